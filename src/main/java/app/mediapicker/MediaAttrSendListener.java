package app.mediapicker;

import app.lornelio.SearchAdapter;

import ir.melvono.baham.model.CustomAttr;

/**
 * Routes picker selections through onAttrInsertedFromPopup; setupEmojiPopup registers this
 * callback after MediaAttrInsertListener.
 */
public final class MediaAttrSendListener implements SearchAdapter.SearchCallback {

    public final MediaPageFragment owner;

    public MediaAttrSendListener(MediaPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onEmojiSelected(CustomAttr attr) {
        MediaPageFragment.onAttrInsertedFromPopup(owner, attr);
    }
}
