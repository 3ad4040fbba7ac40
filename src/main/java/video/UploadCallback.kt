package video

import app.api.GsonHolder
import java.io.Serializable

/**
 * What is known of a video to upload: its size, rotation and length as read from the file, the
 * trim (start/end, in microseconds) the user chose, and where its compressed copy and thumbnail go.
 * It travels between screens and the upload service as a serialized JSON string.
 */
class UploadCallback : Serializable {
    @JvmField var originalWidth = 0
    @JvmField var originalHeight = 0
    @JvmField var editedWidth = 0
    @JvmField var editedHeight = 0
    @JvmField var rotation = 0
    @JvmField var startTime = -1L
    @JvmField var endTime = -1L
    @JvmField var duration = 0L
    @JvmField var fileSize = 0L
    @JvmField var outputPath: String? = null
    @JvmField var thumbnailPath: String? = null

    /** True once the video's own size and length have been read. */
    fun isValid(): Boolean = originalWidth > 0 && originalHeight > 0 && duration > 0

    fun serialize(): String = GsonHolder.gson.toJson(this)

    /** Takes every field from a string that serialize() wrote. */
    fun parse(info: String) {
        val other = GsonHolder.gson.fromJson(info, UploadCallback::class.java) ?: return
        originalWidth = other.originalWidth
        originalHeight = other.originalHeight
        editedWidth = other.editedWidth
        editedHeight = other.editedHeight
        rotation = other.rotation
        startTime = other.startTime
        endTime = other.endTime
        duration = other.duration
        fileSize = other.fileSize
        outputPath = other.outputPath
        thumbnailPath = other.thumbnailPath
    }
}
