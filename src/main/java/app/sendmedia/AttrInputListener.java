/*
 * Relays picks from a search UI to a SendMediaFragment. Query, enablement and focus events go to
 * the shared SearchCallbacks default helpers. A selected CustomAttr is handed straight to the
 * owner's applyAttrToEditor.
 */
package app.sendmedia;

import android.widget.EditText;

import app.lornelio.SearchAdapter;
import app.lornelio.SearchCallbacks;

import ir.melvono.baham.model.CustomAttr;

/**
 * Search callback that passes selected custom attributes to {@link SendMediaFragment}.
 */
public final class AttrInputListener implements SearchAdapter.SearchCallback {
    public final SendMediaFragment owner;

    public AttrInputListener(SendMediaFragment owner) {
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
        // No filtering or copying happens here, so whatever the search adapter reports is applied
        // to the owner's editor as is.
        owner.applyAttrToEditor(attr);
    }
}
