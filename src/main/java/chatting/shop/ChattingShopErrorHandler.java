/*
 * Adapts the shared ErrorCallback contract to the shop activity. The two handleError variants pass
 * this handler to the matching ErrorCallbacks helpers, and onError hands the throwable to the
 * activity's static handleError together with the activity stored at construction.
 */
package chatting.shop;

import ir.melvono.baham.ui.chatting.shop.oldShop.ChattingShopActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

/**
 * Forwards errors to {@link ChattingShopActivity}.
 */
public final class ChattingShopErrorHandler implements ErrorCallback {
  /**
   * Fixed when the handler is built and never null-checked, so a null activity reaches the
   * activity's handleError unchanged.
   */
  public final ChattingShopActivity activity;

  public ChattingShopErrorHandler(ChattingShopActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleError(Throwable error, Object extras) {
    ErrorCallbacks.handleError(this, error, extras);
  }

  @Override
  public void handleErrorChecked(Throwable error, Object extras) {
    ErrorCallbacks.handleErrorChecked(this, error, extras);
  }

  @Override
  public final void onError(Throwable error) {
    ChattingShopActivity.handleError(activity, error);
  }
}
