/*
 * Describes a corner radius fixed in dp whose pixel value ignores the shape's size and depends
 * only on density. Equality compares size through Dp.isEqual, and hashing uses Dp.hashOf.
 */
package rounding

import dimension.Density
import dimension.Dp

/**
 * Corner size given as a fixed [size] in dp.
 */
class CornerSize(val size: Float) : CornerSizeSpec {
    override fun toPx(shapeSize: Long, density: Density): Float {
        return density.toPx(this.size)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CornerSize) return false

        if (!Dp.isEqual(size, other.size)) return false
        return true
    }

    override fun hashCode(): Int {
        return Dp.hashOf(size)
    }

    override fun toString(): String {
        return "CornerSize(size = $size.dp)"
    }
}
