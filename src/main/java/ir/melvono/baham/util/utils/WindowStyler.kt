package ir.melvono.baham.util.utils

import android.graphics.drawable.GradientDrawable

/** Builds the backgrounds that screens draw their panels with. */
class WindowStyler {

    /** A left-to-right gradient of [colors] with the four corner radii given clockwise from top-left, outlined by a stroke. */
    fun createGradient(
        colors: IntArray,
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float,
        strokeColor: Int,
        strokeWidth: Int
    ): GradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
        cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        setStroke(strokeWidth, strokeColor)
    }
}
