/*
 * An ErrorCallback tied to one ChannelProfileActivity, which the constructor stores in a final
 * field. Both handle methods delegate to the shared ErrorCallbacks helper with this callback, and
 * onError passes the stored activity and the throwable to handleProfileError.
 */
package app.channel.ui;

import ir.melvono.baham.channel.ChannelProfileActivity;

import app.api.ErrorCallback;
import app.api.ErrorCallbacks;

public final class ChannelProfileErrorHandler2 implements ErrorCallback {
    public final ChannelProfileActivity activity;

    public ChannelProfileErrorHandler2(ChannelProfileActivity channelProfileActivity) {
        this.activity = channelProfileActivity;
    }

    @Override
    public void handleError(Throwable t, Object obj) {
        ErrorCallbacks.handleError(this, t, obj);
    }

    @Override
    public void handleErrorChecked(Throwable t, Object obj) {
        ErrorCallbacks.handleErrorChecked(this, t, obj);
    }

    @Override
    public final void onError(Throwable th) {
        ChannelProfileActivity.handleProfileError(this.activity, th);
    }
}
