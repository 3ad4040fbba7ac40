package filechooser

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/** Turns a picked document into a file in the cache, named as the document, and hands its path on (null when it can't be read). */
class FileChooser(private val context: Context, private val onPath: (String?) -> Unit, private val activity: Activity) {
    fun processFile(uri: Uri?, sdkInt: Int) {
        if (uri == null) return onPath(null)
        if (uri.scheme == "file") return onPath(uri.path)
        val name = activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: (uri.lastPathSegment ?: "file")
        val file = File(context.cacheDir, name.substringAfterLast('/'))
        val copied = try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        } catch (e: Exception) {
            null
        }
        onPath(if (copied != null) file.path else null)
    }
}
