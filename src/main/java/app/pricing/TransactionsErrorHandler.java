/*
 * Error callback for the transactions screen. The two handleError variants delegate to
 * ErrorCallbacks, and onError forwards the throwable to the activity's errorCallback field, which
 * is read at the time of the error.
 */
package app.pricing;

import ir.melvono.baham.ui.shop.TransactionsActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class TransactionsErrorHandler implements ErrorCallback {
   public final TransactionsActivity activity;

   public TransactionsErrorHandler(TransactionsActivity var1) {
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
      this.activity.errorCallback.onError(var1);
   }
}
