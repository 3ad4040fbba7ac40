package utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.text.format.DateFormat
import java.io.File
import java.net.URLConnection
import java.util.Date

/** Helpers of the support chat: media kinds by file name, message times, caching, clipboard and network state. */
object ChatUtils {
    @JvmStatic
    fun isImage(path: String?): Boolean = path != null && URLConnection.guessContentTypeFromName(path)?.startsWith("image/") == true

    @JvmStatic
    fun isVideo(path: String?): Boolean = path != null && URLConnection.guessContentTypeFromName(path)?.startsWith("video/") == true

    /** The time of day of an epoch-millisecond instant, in the device's 12/24-hour format. */
    @JvmStatic
    fun formatTime(context: Context, millis: Long): String = DateFormat.getTimeFormat(context).format(Date(millis))

    /** Copies the picked media into the cache under its own name and returns the copy's path, or null when it cannot be read. */
    @JvmStatic
    fun copyMediaToCache(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) return null
        val target = File(context.cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: return null)
        return try {
            context.contentResolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return null
            target.path
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun copyToClipboard(text: String, context: Context, label: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
