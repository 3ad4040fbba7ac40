/*
 * Adapts SearchAdapter.SearchCallback to a StoriesFragment. The query, enabled and focus callbacks
 * pass this listener to the matching static defaults in SearchCallbacks. A selected CustomAttr
 * goes to StoriesFragment.insertAttr together with the held fragment.
 */
package app.stories;

import android.widget.EditText;

import app.lornelio.SearchAdapter;
import app.lornelio.SearchCallbacks;

import ir.melvono.baham.model.CustomAttr;

public final class StoryAttrListener implements SearchAdapter.SearchCallback {

    public final StoriesFragment fragment;

    public StoryAttrListener(final StoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQuery(final CharSequence queryText) {
        SearchCallbacks.onQueryDefault(this, queryText);
    }

    @Override
    public boolean isEnabled() {
        return SearchCallbacks.isEnabledDefault(this);
    }

    @Override
    public void onFocusChanged(final boolean isFocus, final EditText view) {
        SearchCallbacks.onFocusChangedDefault(this, isFocus, view);
    }

    @Override
    public final void onEmojiSelected(final CustomAttr emoji) {
        StoriesFragment.insertAttr(this.fragment, emoji);
    }
}
