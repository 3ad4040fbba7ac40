/*
 * Adapts ErrorCallback for BlockUsersActivity by forwarding each reported error, along with the
 * stored activity, to its static onLoadFailed method.
 */
package app.search.results;

import ir.melvono.baham.ui.search.BlockUsersActivity;

import app.api.ErrorCallback;

public final class BlockUsersErrorHandler2 implements ErrorCallback {
    public final BlockUsersActivity activity;

    public BlockUsersErrorHandler2(BlockUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Throwable err) {
        BlockUsersActivity.onLoadFailed(activity, err);
    }
}
