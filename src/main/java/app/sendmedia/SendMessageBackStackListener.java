/*
 * Listens for fragment back-stack changes and calls restoreFragment on the SendMessageActivity it
 * was built with each time the stack is pushed or popped.
 */
package app.sendmedia;

import androidx.fragment.app.FragmentManager;

import ir.melvono.baham.ui.feed.send.SendMessageActivity;

public final class SendMessageBackStackListener implements FragmentManager.OnBackStackChangedListener {

    /**
     * Activity notified on each change.
     */
    public final SendMessageActivity activity;

    public SendMessageBackStackListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        activity.restoreFragment();
    }
}
