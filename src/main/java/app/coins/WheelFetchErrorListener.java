/*
 * Adapts LuckyWheelFragment to ApiService's ErrorCallback, routing wheel load failures through
 * onFetchErrorAction to onWheelLoadError.
 */
package app.coins;

import app.api.ErrorCallback;

public final class WheelFetchErrorListener implements ErrorCallback {
    public final LuckyWheelFragment owner;

    public WheelFetchErrorListener(LuckyWheelFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable error) {
        LuckyWheelFragment.onFetchErrorAction(owner, error);
    }
}
