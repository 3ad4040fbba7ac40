package ir.melvono.baham.services.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import app.chat.ApiServices
import com.google.common.util.concurrent.ListenableFuture

/**
 * Opens the XMPP connection from the background through the app's connection manager; the work
 * succeeds when the connect attempt reports success.
 */
class XmppConnectionWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        ApiServices.getInstance().connect { connected ->
            future.set(if (connected) Result.success() else Result.failure())
        }
        return future
    }
}
