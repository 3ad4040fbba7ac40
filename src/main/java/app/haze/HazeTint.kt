/*
 * Holds tint settings of color, blend mode and an optional brush. isTinted is true when the color
 * differs from the unset value or a brush is present.
 */
package app.haze

import r1.e1_2
import r1.m1_2
import r1.x1_2

data class HazeTint(
    val color: Long,
    val blendMode: Int,
    val brush: m1_2?
) {
    /**
     * This constructor leaves the brush null, so isTinted then depends on the color alone.
     */
    constructor(color: Long, blendMode: Int = DEFAULT_BLEND_MODE) : this(color, blendMode, null)

    // 16L stands for an unset color value
    val isTinted: Boolean
        get() = this.color != 16L || this.brush != null

    override fun toString(): String =
        "HazeTint(color=" + x1_2.v(color) + ", blendMode=" + e1_2.G(blendMode) + ", brush=" + brush + ")"

    companion object {
        val DEFAULT = HazeTint(
            color = x1_2.b.g(),
            blendMode = e1_2.a.B()
        )
        val DEFAULT_BLEND_MODE = e1_2.a.B()
    }
}
