package app.chat3;

import app.api.ErrorCallback;

/**
 * Adapts ErrorCallback for GroupJoinAdapter: each error goes to handleJoinError, which dismisses
 * the loading dialog while the adapter's activity is still running.
 */
public final class GroupJoinAdapterErrorHandler implements ErrorCallback {
    public final GroupJoinAdapter adapter;

    public GroupJoinAdapterErrorHandler(GroupJoinAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onError(Throwable throwable) {
        GroupJoinAdapter.handleJoinError(adapter, throwable);
    }
}
