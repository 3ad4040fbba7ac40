package uikit

import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

object Interpolators {
    /** The standard ease curve, cubic-bezier(0.25, 0.1, 0.25, 1). */
    @JvmField
    val DEFAULT: Interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
}
