/*
 * Sends failures of the link-availability check back to the watcher captured at construction,
 * through a static method on LinkAvailabilityWatcher that takes the watcher as an argument. The
 * two other ErrorCallback methods pass this handler to ErrorCallbacks.
 */
package app.channel.ui;

import ir.melvono.baham.ui.conversation.channel.LinkAvailabilityWatcher;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * onError forwards to LinkAvailabilityWatcher.onLinkCheckError with the held watcher.
 * handleError and reportError delegate to ErrorCallbacks, passing this handler.
 */
public final class LinkCheckErrorHandler implements ErrorCallback {
    /**
     * Set once in the constructor and handed unchanged to onLinkCheckError on every error; a null
     * watcher is passed on as null.
     */
    public final LinkAvailabilityWatcher linkWatcher;

    public LinkCheckErrorHandler(LinkAvailabilityWatcher linkWatcher) {
        this.linkWatcher = linkWatcher;
    }

    @Override
    public final void onError(Throwable th) {
        LinkAvailabilityWatcher.onLinkCheckError(this.linkWatcher, th);
    }

    @Override
    public void handleError(Throwable t, Object context) {
        ErrorCallbacks.handleError(this, t, context);
    }

    @Override
    public void handleErrorChecked(Throwable t, Object context) {
        ErrorCallbacks.handleErrorChecked(this, t, context);
    }
}
