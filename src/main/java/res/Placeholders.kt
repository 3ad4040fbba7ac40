package res

/** Outlines drawn while an image loads, as SVG path data in a 512 x 512 box. */
object Placeholders {
    /** A full circle, the shape of an emoji. */
    const val emojiPlaceholder = "M256,0A256,256 0 1,1 256,512A256,256 0 1,1 256,0Z"
}
