/*
 * Waits for the owner dialog's answer on one message row and, only when that answer is Boolean
 * true, deletes the row by its id and position through the adapter.
 */
package app.media;

import app.callbacks.ActionCallback;

public class DeleteConfirmListener implements ActionCallback {
    public final MessageAdapter adapter;
    public final String currly;
    public final int position;

    public DeleteConfirmListener(MessageAdapter adapter, String currly, int pos) {
        this.adapter = adapter;
        this.currly = currly;
        this.position = pos;
    }

    @Override
    public void onAction(Object s) {
        boolean confirmed = (Boolean) s;
        if (confirmed) {
            MessageAdapter.removeMessage(adapter, currly, position);
        }
    }
}
