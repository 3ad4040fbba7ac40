/*
 * Swaps the image of a SelectableOptionView around a scale animation. A non-null drawable is set
 * as the scale-up starts, while a null one clears the image only when the scale-down ends.
 */
package ir.melvono.baham.tools

import android.graphics.drawable.Drawable
import android.view.animation.Animation

class ImageSwapListener(private val drawable: Drawable?, private val view: SelectableOptionView)
    : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        if (drawable != null) view.imageView.setImageDrawable(drawable)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (drawable == null) view.imageView.setImageDrawable(drawable)
    }

}
