package emoji

import ir.melvono.baham.model.CustomAttr
import media.MediaApi

/**
 * Turns a custom emoji into the document its views load. A custom emoji lies in its pack's
 * folder on the server: the animation as "2_<id>.bae" and the still image as "-<id>_<pid>.png",
 * the addresses the chat bubbles use too.
 */
object EmojiDocuments {
    /** File name prefix of the emoji animations. */
    private const val ANIMATION_NAME = "2"
    private const val ANIMATION_MIME_TYPE = "application/x-bae"
    private const val THUMB_SIDE = 100

    /** Null when the emoji has no id or no pack id. */
    @JvmStatic
    fun toDocument(attr: CustomAttr): MediaApi? {
        val id = attr.id ?: return null
        val pid = attr.pid ?: return null
        return MediaApi(
            id = id,
            name = ANIMATION_NAME,
            mimeType = ANIMATION_MIME_TYPE,
            format = 0,
            size = 0,
            thumbs = listOf(MediaApi.Thumb(MediaApi.Location(pid.toString()), THUMB_SIDE, THUMB_SIDE))
        )
    }
}
