/*
 * Two sticker kinds, NORMAL and ANIMATED, with no extra data attached.
 */
package ir.melvono.baham.enums

enum class StickerType {
    NORMAL,
    ANIMATED
}
