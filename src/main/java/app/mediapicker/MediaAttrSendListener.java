/*
 * Search callback for the emoji popup that hands query, enabled-state and focus events to the
 * SearchCallbacks defaults. It routes each picked emoji attribute to
 * MediaPageFragment.onAttrInsertedFromPopup, which inserts it into the caption.
 */
package app.mediapicker;

import android.widget.EditText;

import app.lornelio.SearchAdapter;
import app.lornelio.SearchCallbacks;

import ir.melvono.baham.model.CustomAttr;

public final class MediaAttrSendListener implements SearchAdapter.SearchCallback {

    /**
     * Page whose caption editor receives the picked attributes.
     */
    public final MediaPageFragment owner;

    public MediaAttrSendListener(MediaPageFragment owner) {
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
        MediaPageFragment.onAttrInsertedFromPopup(owner, attr);
    }
}
