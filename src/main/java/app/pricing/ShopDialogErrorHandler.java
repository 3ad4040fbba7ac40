package app.pricing;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Error callback for coupon requests. It forwards failures to CoinPurchaseDialog.handleError,
 * which shows an HTTP error toast and restores the apply button.
 */
public final class ShopDialogErrorHandler implements ErrorCallback {
   public final CoinPurchaseDialog dialog;

   public ShopDialogErrorHandler(CoinPurchaseDialog var1) {
      this.dialog = var1;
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
      CoinPurchaseDialog.handleError(this.dialog, var1);
   }
}
