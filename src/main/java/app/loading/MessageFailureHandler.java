/*
 * Error callback for a message screen. The two handleError variants delegate to ErrorCallbacks
 * with this instance, and onError sends the throwable to the activity's dismissWithHttpError, so
 * the failure both reports and closes.
 */
package app.loading;

import ir.melvono.baham.ui.feed.message.MessageActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class MessageFailureHandler implements ErrorCallback {
   public final MessageActivity activity;

   public MessageFailureHandler(MessageActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleError(Throwable e, Object tag) {
      ErrorCallbacks.handleError(this, e, tag);
   }

   @Override
   public void handleErrorChecked(Throwable e, Object tag) {
      ErrorCallbacks.handleErrorChecked(this, e, tag);
   }

   @Override
   public final void onError(Throwable e) {
      this.activity.dismissWithHttpError(e);
   }
}
