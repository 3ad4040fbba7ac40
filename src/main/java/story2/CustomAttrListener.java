/*
 * Adapts a SendStoryFragment to SearchAdapter.SearchCallback. Only emoji selection carries its own
 * behaviour: the chosen CustomAttr is passed with the held fragment to the static
 * SendStoryFragment.handleCustomAttr. Query text, the enabled check and focus changes are each
 * delegated to the matching SearchCallbacks default helper, with this listener as first argument.
 */
package story2;

import android.widget.EditText;

import app.lornelio.SearchAdapter;
import app.lornelio.SearchCallbacks;

import ir.melvono.baham.model.CustomAttr;

public final class CustomAttrListener implements SearchAdapter.SearchCallback {
    public final SendStoryFragment host;

    public CustomAttrListener(SendStoryFragment host) {
        this.host = host;
    }

    @Override
    public final void onEmojiSelected(CustomAttr attr) {
        SendStoryFragment.handleCustomAttr(host, attr);
    }

    @Override
    public void onQuery(CharSequence charSequence) {
        SearchCallbacks.onQueryDefault(this, charSequence);
    }

    @Override
    public boolean isEnabled() {
        return SearchCallbacks.isEnabledDefault(this);
    }

    @Override
    public void onFocusChanged(boolean hasFocus, EditText editText) {
        SearchCallbacks.onFocusChangedDefault(this, hasFocus, editText);
    }
}
