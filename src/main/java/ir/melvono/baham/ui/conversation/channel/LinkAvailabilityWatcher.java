/*
 * Watches the link field of an EditChanelActivity and asks the server whether the typed link is
 * free. It reads and writes the owner's public fields directly and shows progress and results in
 * the owner's statusText. Replies go to the owner's linkCheckCallback, and errors reach
 * showLinkCheckError through LinkCheckErrorHandler.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.text.Editable;
import android.text.TextWatcher;

import app.api.ApiService;
import app.channel.ui.LinkCheckErrorHandler;

public class LinkAvailabilityWatcher implements TextWatcher {
    private final EditChanelActivity owner;

    public LinkAvailabilityWatcher(EditChanelActivity activity) {
        owner = activity;
    }

    public static void onLinkCheckError(LinkAvailabilityWatcher watcher, Throwable t) {
        watcher.showLinkCheckError(t);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the same length rule as validateChannelInput: "abcd" shows the LinkLength hint,
        // while "abcde" is checked.
        if (owner.linkEdit.getText().toString().trim().length() > 4) {

            // A link equal to the current one clears the status and sends no request; the
            // comparison is case-sensitive even though requests are lowercased.
            if (owner.linkEdit.getText().toString().trim().equals(owner.channelLink)) {
                owner.statusText.setText("");

                return;
            }
            // While this Wait text is shown, the owner's save button does nothing.
            owner.statusText.setText(ir.melvono.baham.R.string.Wait);
            owner.statusText.setTextColor(owner.getBaseContext().getResources().getColor(ir.melvono.baham.R.color.gray));

            ApiService.INSTANCE
                    .checkChannelLink(owner.linkEdit.getText().toString().trim().toLowerCase())
                    .executeWithErrorHandler(owner,
                            owner.linkCheckCallback,
                            new LinkCheckErrorHandler(this));

        } else {

            owner.statusText.setText(ir.melvono.baham.R.string.LinkLength);
            owner.statusText.setTextColor(owner.getBaseContext().getResources().getColor(ir.melvono.baham.R.color.colorPrimary));
        }
    }

    /**
     * Shows a server error in statusText unless the owner is finishing; any exception is only
     * printed.
     */
    public final void showLinkCheckError(Throwable t) {

        try {
            if (!owner.isFinishing()) {
                owner.statusText.setText(ir.melvono.baham.R.string.serverError);
                owner.statusText.setTextColor(owner.getBaseContext().getResources().getColor(ir.melvono.baham.R.color.colorPrimary));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
