package emojispans

import ir.melvono.baham.model.CustomAttr

/** Marks a custom emoji in text by its attribute (id and pack id); a hidden one is left out of copied HTML. */
class EmojiSpan(@JvmField val data: CustomAttr?) {
    @JvmField var hidden = false
}
