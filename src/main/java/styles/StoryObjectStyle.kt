package styles

import android.graphics.Bitmap

/** A story object as drawn on screen: its rendered bitmap, its top-left corner, size and rotation, in layout pixels. */
class StoryObjectStyle(
    val bitmap: Bitmap,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val angle: Float
)
