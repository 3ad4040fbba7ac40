/*
 * Adapts CoinShopSheet to the ErrorCallback that ApiService takes, passing each coin load failure
 * to the sheet's onLoadError bridge.
 */
package app.coins;

import app.api.ErrorCallback;

public final class GiftSheetErrorListener implements ErrorCallback {
    public final CoinShopSheet owner;

    public GiftSheetErrorListener(CoinShopSheet owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable error) {
        CoinShopSheet.onLoadError(owner, error);
    }
}
