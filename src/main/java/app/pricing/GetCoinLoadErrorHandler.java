/*
 * Error callback for the coin shop screen's other request. The two handleError variants delegate
 * to ErrorCallbacks, and onError passes the activity and throwable to GetCoinActivity's static
 * onBalanceError hook.
 */
package app.pricing;

import ir.melvono.baham.ui.shop.GetCoinActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class GetCoinLoadErrorHandler implements ErrorCallback {
   public final GetCoinActivity activity;

   public GetCoinLoadErrorHandler(GetCoinActivity var1) {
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
      GetCoinActivity.onBalanceError(this.activity, var1);
   }
}
