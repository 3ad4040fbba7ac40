package ir.melvono.baham.data.remote

import android.content.Context
import app.upload.UploadManager

object RemoteHelper {

    /**
     * Uploads the compressed backup at [path] through the app's database upload and blocks until it
     * ends. Returns the uploaded file's url, or an empty string when the upload did not succeed.
     */
    @JvmStatic
    fun uploadBackup(context: Context, path: String?): String? {
        val result = UploadManager.uploadDatabase(path).executeBlocking()
        return (result as? UploadManager.UploadResult.Success)?.url ?: ""
    }
}
