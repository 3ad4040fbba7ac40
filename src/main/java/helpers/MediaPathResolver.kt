package helpers

import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ir.melvono.baham.util.Public_Data
import java.io.File

/** Where a chat media item's finished download lies on the device. */
object MediaPathResolver {
    /**
     * The file that AppHelper.enqueueDownload writes for this item (named by its file name, else its id,
     * in the folder of its kind), or null while it is not there.
     */
    @JvmStatic
    fun resolveDownloadedMediaPath(mediaUrl: String?, mediaId: String?, fileName: String?, artist: String?, type: ChatMediaContentType): String? {
        val folder = when (type) {
            ChatMediaContentType.IMAGE -> Public_Data.getImageFolder(true)
            ChatMediaContentType.VIDEO -> Public_Data.getVideoFolder(true)
            ChatMediaContentType.AUDIO -> Public_Data.getAudioFolder(true)
            ChatMediaContentType.FILE -> Public_Data.getFileFolder(true)
        }
        return (folder + (fileName?.takeIf { it.isNotEmpty() } ?: mediaId ?: return null)).takeIf { File(it).exists() }
    }
}
