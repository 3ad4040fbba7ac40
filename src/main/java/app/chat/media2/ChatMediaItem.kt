/*
 * Holds one chat media entry and turns it into display text. Size, duration and extension strings
 * are formatted once, on first access, and reused afterwards. buildSubtitle picks which of these
 * pieces to show based on the content type, and while a download is running it replaces the total
 * size with a current-over-total figure.
 */
package app.chat.media2

import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Every subtitle part is wrapped with BidiMarks marks before joining, so the mixed number
 * and name pieces keep their order when shown in right-to-left text.
 */
data class ChatMediaItem(
    val mediaId: String,
    val mediaUrl: String,
    val thumbnailUrl: String?,
    val text: String?,
    val ownerName: String?,
    val fileName: String?,
    val artist: String?,
    val fileSize: Long,
    val duration: Long,
    val timestamp: Long,
    val downloadPath: String?,
    val extraData: String?,
    val contentType: ChatMediaContentType,
    val isSecret: Boolean
) {
    val fileSizeText: String by lazy {
        AppUtils2.fileUtils.formatSize(fileSize)
    }
    val durationText: String by lazy {
        AppUtils2.instance.formatDuration(duration, false)
    }

    val fileExtension: String by lazy {
        // The file name is used only when mediaUrl is an empty string.
        AppUtils2.fileUtils.getFileExtension(mediaUrl.ifEmpty { fileName })
    }

    /**
     * تولید متن فرعی (زیر عنوان) بر اساس نوع محتوا و وضعیت دانلود.
     */
    fun buildSubtitle(downloadState: MediaDownloadState, progress: Float): String {
        val prefixText: String? = if (downloadState == MediaDownloadState.DOWNLOADING) {
            // Progress scales the total size, and toLong drops the fraction. For example, a
            // fileSize of 2000 with a progress of 0.25 gives 500.
            val currentSize = (fileSize * progress).toLong()
            "${BidiMarks.startMark()}${AppUtils2.fileUtils.formatSize(currentSize)} / ${fileSizeText}${BidiMarks.endMark()}"
        } else null

        return when (contentType) {
            ChatMediaContentType.AUDIO -> {
                val parts = mutableListOf<String>()
                // A fileSize of 0 hides both the size and the download progress.
                if (fileSize > 0L) parts.add(prefixText ?: (BidiMarks.wrapText(fileSizeText)))
                if (duration > 0L) parts.add(BidiMarks.wrapText(durationText))
                if (!ownerName.isNullOrEmpty()) parts.add(BidiMarks.wrapName(ownerName))
                // With no parts, the subtitle is an empty string.
                parts.joinToString(" · ")
            }

            ChatMediaContentType.FILE -> {
                val parts = mutableListOf<String>()
                if (fileExtension.isNotEmpty()) parts.add(BidiMarks.wrapText(fileExtension.uppercase()))
                if (fileSize > 0L) parts.add(prefixText ?: (BidiMarks.wrapText(fileSizeText)))
                if (!ownerName.isNullOrEmpty()) parts.add(BidiMarks.wrapName(ownerName))
                parts.joinToString(" · ")
            }

            else -> {
                // Other content types show only the progress figure or the duration text, with no
                // check that duration is positive.
                prefixText ?: (BidiMarks.wrapText(durationText))
            }
        }
    }

    fun hasDownloadPath(): Boolean {
        return !downloadPath.isNullOrEmpty()
    }
}
