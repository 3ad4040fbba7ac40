/*
 * Static no-op defaults for SearchCallback methods: the query and focus handlers do nothing, and
 * isEnabledDefault returns false.
 */
package app.lornelio;

import android.widget.EditText;

import app.lornelio.SearchAdapter.SearchCallback;

public abstract class SearchCallbacks {

    public static void onQueryDefault(final SearchCallback callback, CharSequence query) {
    }

    public static void onFocusChangedDefault(final SearchCallback callback, boolean hasFocus, EditText editText) {
    }

    public static boolean isEnabledDefault(final SearchCallback callback) {
        return false;
    }
}
