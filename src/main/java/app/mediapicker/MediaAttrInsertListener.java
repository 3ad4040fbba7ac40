package app.mediapicker;

import app.lornelio.SearchAdapter;

import ir.melvono.baham.model.CustomAttr;

/**
 * Routes emoji picker selections into the owning page's caption through onAttrInserted.
 */
public final class MediaAttrInsertListener implements SearchAdapter.SearchCallback {

    public final MediaPageFragment owner;

    public MediaAttrInsertListener(MediaPageFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onEmojiSelected(CustomAttr attr) {
        MediaPageFragment.onAttrInserted(owner, attr);
    }
}
