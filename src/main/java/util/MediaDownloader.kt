package util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import ir.shahab_zarrin.support.R

/**
 * The support screens' one failure dialog: the server's message (or a connection error), with a
 * button that leaves and one that tries again. One stands at a time; it goes with its screen.
 */
object MediaDownloader {
    private var dialog: AlertDialog? = null

    fun download(context: Context, owner: LifecycleOwner, message: String?, onClose: () -> Unit, onRetry: () -> Unit) {
        dismiss()
        val shown = AlertDialog.Builder(context)
            .setMessage(message ?: context.getString(R.string.error_connection))
            .setCancelable(false)
            .setNegativeButton(R.string.close) { _, _ -> onClose() }
            .setPositiveButton(R.string.retry) { _, _ -> onRetry() }
            .show()
        dialog = shown
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                shown.dismiss()
                if (dialog === shown) dialog = null
            }
        })
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
