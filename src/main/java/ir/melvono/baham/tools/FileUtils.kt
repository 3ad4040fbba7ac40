package ir.melvono.baham.tools

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File

/** The music player's look at an audio file, given as a path or a file uri: whether it stands, and its tags. */
object FileUtils {
    private fun path(uri: String?): String? = uri?.let { Uri.parse(it).path ?: it }

    fun isValid(uri: String?): Boolean = path(uri)?.let { File(it).isFile } == true

    fun getTitle(uri: String?): String? = readTag(uri, MediaMetadataRetriever.METADATA_KEY_TITLE)

    fun getArtist(uri: String?): String? = readTag(uri, MediaMetadataRetriever.METADATA_KEY_ARTIST)

    /** Length in milliseconds; 0 when it can't be read. */
    fun getDuration(context: Context, uri: String?): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, Uri.parse(uri))
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            retriever.release()
        }
    }

    fun getFileName(path: String): String = AppUtils2.fileUtils.getDisplayFileName(path)

    private fun readTag(uri: String?, key: Int): String? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path(uri))
            retriever.extractMetadata(key)
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }
}
