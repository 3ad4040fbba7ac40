package app.loading;

import ir.melvono.baham.ui.feed.message.MessageActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Error callback that hands failures to the message activity's dismiss-failure handler.
 * handleError and handleErrorChecked defer to the shared ErrorCallbacks helpers.
 */
public final class MessageFailureHandler implements ErrorCallback {
   public final MessageActivity activity;

   public MessageFailureHandler(MessageActivity var1) {
      this.activity = var1;
   }

   @Override
   public void handleError(Throwable var1, Object var2) {
      ErrorCallbacks.handleError(this, var1, var2);
   }

   @Override
   public void handleErrorChecked(Throwable var1, Object var2) {
      ErrorCallbacks.handleErrorChecked(this, var1, var2);
   }

   @Override
   public final void onError(Throwable var1) {
      this.activity.dismissWithHttpError(var1);
   }
}
