/*
 * Adapts a GiftPocketCreatorFragment to SearchAdapter.SearchCallback. The query, enabled-state and
 * focus callbacks go to the shared defaults in SearchCallbacks, and only the emoji selection is
 * routed to the fragment.
 */
package app.nearby.adapter;

import android.widget.EditText;

import app.lornelio.SearchAdapter;
import app.lornelio.SearchCallbacks;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.ui.conversation.gift.pocket.GiftPocketCreatorFragment;

public final class PocketGiftListener implements SearchAdapter.SearchCallback {
    /**
     * Fragment that receives each selected attribute; it is fixed at construction.
     */
    public final GiftPocketCreatorFragment pocket;

    public PocketGiftListener(GiftPocketCreatorFragment pocketCreatorFragment) {
        pocket = pocketCreatorFragment;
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
    public void onFocusChanged(boolean z, EditText editText) {
        SearchCallbacks.onFocusChangedDefault(this, z, editText);
    }

    @Override
    public final void onEmojiSelected(CustomAttr customAttr) {
        // Passes the chosen attribute to the fragment held here.
        pocket.applyCustomAttr(customAttr);
    }
}
