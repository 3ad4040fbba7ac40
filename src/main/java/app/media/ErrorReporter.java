/*
 * Passes each error given to onError to ReportFragment.handleError together with the fragment it
 * was built with.
 */
package app.media;

import app.api.ErrorCallback;

public final class ErrorReporter implements ErrorCallback {
    public final ReportFragment owner;
    public ErrorReporter(ReportFragment owner) { this.owner = owner; }
    @Override
    public final void onError(Throwable t) {
        ReportFragment.handleError(owner, t);
    }
}
