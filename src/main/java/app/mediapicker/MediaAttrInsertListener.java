/*
 * Search callback for the emoji popup. It hands query, enabled-state and focus events to the
 * default helpers in SearchCallbacks. When an emoji attribute is picked, it passes that attribute
 * to the owning MediaPageFragment, which inserts it at the caption cursor.
 */
package app.mediapicker;

import android.widget.EditText;

import app.lornelio.SearchAdapter;
import app.lornelio.SearchCallbacks;

import ir.melvono.baham.model.CustomAttr;

public final class MediaAttrInsertListener implements SearchAdapter.SearchCallback {

    /**
     * Page whose caption editor receives the picked attributes.
     */
    public final MediaPageFragment owner;

    public MediaAttrInsertListener(MediaPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onQuery(CharSequence sequence) {
        SearchCallbacks.onQueryDefault(this, sequence);
    }

    @Override
    public boolean isEnabled() {
        return SearchCallbacks.isEnabledDefault(this);
    }

    @Override
    public void onFocusChanged(boolean focused, EditText text) {
        SearchCallbacks.onFocusChangedDefault(this, focused, text);
    }

    @Override
    public final void onEmojiSelected(CustomAttr attr) {
        MediaPageFragment.onAttrInserted(owner, attr);
    }
}
