/*
 * Error callback for a message screen. The two handleError variants pass this instance, the
 * throwable and the tag to the shared ErrorCallbacks helpers, and onError forwards the throwable
 * to the activity's onHttpError.
 */
package app.loading;

import ir.melvono.baham.ui.feed.message.MessageActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class MessageErrorHandler2 implements ErrorCallback {
   public final MessageActivity activity;

   public MessageErrorHandler2(MessageActivity activity) {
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
      this.activity.onHttpError(e);
   }
}
