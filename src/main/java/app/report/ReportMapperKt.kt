/*
 * Converts reported items into ReportMessageUi rows, each wrapped as a ViewState.DataState. The
 * extra data decides whether an entry is a file with a caption; otherwise the picture path's
 * extension picks sound, video, image or no media.
 */
package app.report

import adapter.ViewState
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.enums.MediaTypes
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.ReportItem
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2

 fun List<ReportItem>.toReportItemUiList(): List<ViewState.DataState> =
    map {
        ViewState.DataState(it.toReportMessageUi())
    }

 fun ReportItem.toReportMessageUi(): ReportMessageUi {
    // Parse extra JSON safely
    val extra: String? = extraData?.replace("@V1", "")

    // The @V1 marker is removed before parsing, and a null extraData leaves extraInfo null, which
    // sends the item down the non-file paths.
    val extraInfo: Extra_Data? = extra?.fromJsonSafe(Extra_Data::class.java)
    // -------- Text --------
    val textMsg: String? =
        if (extraInfo != null && extraInfo.info?.isFile == true)
            extraInfo.fileExtra?.caption
        else {
            // For non-file items a non-empty gift message wins over the plain text, and a null
            // result becomes an empty string when the row is built.
            val giftMsg = extraInfo?.giftPocketExtra?.message
            if (giftMsg.isNullOrEmpty()) text
            else extraInfo?.giftPocketExtra?.message
        }

    // -------- Media --------
    val mediaPath: String?
    val thumbnailPath: String?
    val mediaType: MediaTypes?

    if (extraInfo != null && extraInfo.info?.isFile == true) {
        mediaPath = extraInfo.fileExtra?.mediaUrl
        mediaType = MediaTypes.File
        thumbnailPath = null
    } else {
        // An empty picture path means the item has no media at all.
        if (picture.isNotEmpty()) {
            val exsitingExtension: String =
                AppUtils2.fileUtils.getFileExtension(picture)

            // Audio is checked before video, so an extension found in both lists is treated as
            // Sound.
            val hasAudio =
                Public_Data.audioExtensions.contains(exsitingExtension)
            val hasVideo =
                Public_Data.videoExtensions.contains(exsitingExtension)

            when {
                // For a picture x/clip.mp3 with extension mp3, the thumbnail becomes x/clip.jpg;
                // replace changes every occurrence of .mp3 in the path.
                hasAudio -> {
                    mediaType = MediaTypes.Sound
                    mediaPath = picture
                    thumbnailPath =
                        picture.replace(".$exsitingExtension", ".jpg")
                }

                hasVideo -> {
                    mediaType = MediaTypes.Video
                    mediaPath = picture
                    thumbnailPath =
                        picture.replace(".$exsitingExtension", ".jpg")
                }

                // Only the exact lowercase extension jpg counts as an image, so png or JPG fall
                // through to the no-media branch.
                exsitingExtension == "jpg" -> {
                    mediaType = MediaTypes.Image
                    mediaPath = picture
                    thumbnailPath = null
                }

                else -> {
                    mediaType = null
                    mediaPath = null
                    thumbnailPath = null
                }
            }
        } else {
            mediaType = null
            mediaPath = null
            thumbnailPath = null
        }
    }

    return ReportMessageUi(
        id = id,
        message_id = messageId,
        reporter_description = reporterDescription ,
        report_time = reportTime,
        text = textMsg.orEmpty(),
        mediaUrl = mediaPath,
        thumbnail = thumbnailPath,
        mediaType = mediaType,
        SenderID = senderId,
        GID = gid,
        CID = cid
    )
}
