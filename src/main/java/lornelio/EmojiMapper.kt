package lornelio

import emoji.EmojiDocuments
import ir.melvono.baham.model.CustomAttr
import media.MediaApi

object EmojiMapper {
    /** The document of a custom emoji; null when it has no id or no pack id. */
    @JvmStatic
    fun toMedia(attr: CustomAttr): MediaApi? = EmojiDocuments.toDocument(attr)
}
