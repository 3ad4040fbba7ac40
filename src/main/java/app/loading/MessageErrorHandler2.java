package app.loading;

import ir.melvono.baham.ui.feed.message.MessageActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Error callback for message requests. onError passes the failure to the activity's HTTP error
 * handler, and the other two methods defer to ErrorCallbacks.
 */
public final class MessageErrorHandler2 implements ErrorCallback {
   public final MessageActivity activity;

   public MessageErrorHandler2(MessageActivity var1) {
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
      this.activity.onHttpError(var1);
   }
}
