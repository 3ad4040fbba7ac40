/*
 * Error callback bound to one StickerAdapter. handleError and handleErrorChecked pass this
 * callback, the throwable and the tag to the shared ErrorCallbacks helpers, while onError reaches
 * the adapter through its static failure hook.
 */
package app.pricing;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Error callback that forwards failures to StickerAdapter.onRequestFailed along with its owning
 * adapter.
 */
public final class ActivityErrorHandler implements ErrorCallback {
   /**
    * Set once at construction, so every failure this callback sees goes to the same adapter.
    */
   public final StickerAdapter owner;

   public ActivityErrorHandler(StickerAdapter var1) {
      this.owner = var1;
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
      StickerAdapter.onRequestFailed(this.owner, var1);
   }
}
