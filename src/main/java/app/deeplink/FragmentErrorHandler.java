/*
 * Adapts a MessageDialogs fragment to ErrorCallback: both handle methods hand this object to the
 * static ErrorCallbacks helpers, and onError routes the throwable to MessageDialogs.notifyError,
 * which shows an error toast only while the fragment is attached.
 */
package app.deeplink;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class FragmentErrorHandler implements ErrorCallback {
    public final MessageDialogs fragment;

    public FragmentErrorHandler(MessageDialogs fragment) {
        this.fragment = fragment;
    }
    @Override
    public void handleError(Throwable throwable,Object msg) {
        ErrorCallbacks.handleError(this,throwable,msg);
    }

    @Override
    public void handleErrorChecked(Throwable throwable,Object msg) {
        ErrorCallbacks.handleErrorChecked(this,throwable,msg);
    }

    @Override
    public final void onError(Throwable throwable){
        MessageDialogs.notifyError(fragment,throwable);
    }

}
