package helpers

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

object VideoFrames {
    /** The frame of the video at [path] nearest to [timeUs] microseconds, or null if none can be read. */
    fun getVideoFrame(path: String?, timeUs: Long): Bitmap? {
        if (path.isNullOrEmpty()) return null
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.getFrameAtTime(timeUs)
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
    }
}
