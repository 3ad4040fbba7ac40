package app.upload

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.util.Application
import java.util.concurrent.ConcurrentHashMap

/**
 * The state of each media upload by id: 0 to 100 percent sent, 101 done, -1 cancelled, -2 failed.
 * Each change goes out on the local "MESSAGE_ACTION" broadcast that the upload notification and
 * the backup screen listen to.
 */
object UploadProgressTracker {

    @JvmStatic
    val progressMap: MutableMap<Long, Int> = ConcurrentHashMap()

    /**
     * Whether the upload was cancelled.
     */
    @JvmStatic
    fun isTracked(id: Long): Boolean = progressMap[id] == -1

    /**
     * Records the state unless the upload was cancelled, and broadcasts it with the uploaded
     * file's url when there is one.
     */
    @JvmStatic
    fun update(id: Long, progress: Int, url: String?) {
        if (!isTracked(id)) progressMap[id] = progress
        val intent = Intent("MESSAGE_ACTION").putExtra("Action", BahamChatState.UploadProgress)
            .putExtra("Value", progress).putExtra("id", id)
        if (url != null) intent.putExtra("url", url)
        LocalBroadcastManager.getInstance(Application.getContext()).sendBroadcast(intent)
    }
}
