package channel

import app.api.ErrorCallback
import ir.melvono.baham.ui.conversation.channel.CreateChannelActivity

/** Passes a failed create-channel request's error to the screen that sent it. */
class CreateRequestErrorHandler(private val activity: CreateChannelActivity) : ErrorCallback {
    override fun onError(throwable: Throwable) {
        CreateChannelActivity.handleCreateError(activity, throwable)
    }
}
