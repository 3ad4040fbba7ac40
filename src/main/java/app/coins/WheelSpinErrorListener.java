/*
 * Adapts LuckyWheelFragment to ApiService's ErrorCallback, routing spin request failures through
 * onSpinErrorAction to onSpinError.
 */
package app.coins;

import app.api.ErrorCallback;

public final class WheelSpinErrorListener implements ErrorCallback {
    public final LuckyWheelFragment owner;

    public WheelSpinErrorListener(LuckyWheelFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable error) {
        LuckyWheelFragment.onSpinErrorAction(owner, error);
    }
}
