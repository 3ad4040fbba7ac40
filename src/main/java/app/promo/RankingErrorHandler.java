/*
 * Connects a RankingFragment to the ErrorCallback contract. onError calls the static
 * RankingFragment.onLoadFailed, which hides the progress view and shows a quiz HTTP error toast if
 * the fragment is still added.
 */
package app.promo;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class RankingErrorHandler implements ErrorCallback {
    public final RankingFragment fragment;

    public RankingErrorHandler(RankingFragment rankingFragment) {
        fragment = rankingFragment;
    }

    @Override
    public void handleError(Throwable th, Object obj) {
        ErrorCallbacks.handleError(this, th, obj);
    }

    @Override
    public void handleErrorChecked(Throwable th, Object obj) {
        ErrorCallbacks.handleErrorChecked(this, th, obj);
    }

    @Override
    public final void onError(Throwable th) {
        RankingFragment.onLoadFailed(fragment, th);
    }
}
