package prompt

import android.graphics.Point

/** The area a prompt covers and the colour it dims that area with. */
abstract class DialogConfig {
    var color: Int = 0xCC000000.toInt()

    /** The covered size in pixels. */
    abstract fun coverSize(): Point
}
