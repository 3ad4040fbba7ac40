/*
 * Shows a white loading icon centred in a FrameLayout, grows it with an elastic 500 ms animation,
 * then shrinks it over 300 ms and removes it from the layout. Each call adds a new ImageView under
 * one shared id. Before adding, it removes the view found under that id. showSpinner(layout,
 * false) removes the view found under the id at once, with no animation.
 */
package app.loading

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.animation.ElasticInterpolator
import compat.ColorResolver
import ir.melvono.baham.R
import app.ui.viewext.intDpToPx

class LoadingSpinner(private val appContext: Context) {

    /**
     * Starts transparent and at zero scale, so nothing shows until an animator drives these
     * values. The 96 dp size is converted to pixels for the screen density.
     */
    private fun createSpinnerView() = ImageView(appContext).apply {
        id = R.id.spinner
        layoutParams = FrameLayout.LayoutParams(96.intDpToPx(), 96.intDpToPx()).apply {
            gravity = Gravity.CENTER
        }
        setImageDrawable(ColorResolver.getDrawable(context, R.drawable.ic_loading))
        setColorFilter(ColorResolver.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)
        alpha = 0f
        scaleX = 0f
        scaleY = 0f
    }

    private fun addSpinner(mediaLayout: FrameLayout): ImageView {
        // Removing the earlier spinner first means a later lookup by this id finds the new view
        // and not a stale one.
        val oldSpinner = mediaLayout.findViewById<ImageView>(R.id.spinner)
        oldSpinner?.let { mediaLayout.removeView(oldSpinner) }
        return createSpinnerView().apply {
            mediaLayout.addView(this)
            bringToFront()
        }
    }

    private fun removeSpinner(mediaLayout: FrameLayout) {
        mediaLayout.findViewById<ImageView>(R.id.spinner)?.let { mediaLayout.removeView(it) }
    }

    /**
     * Only scale is animated here, so alpha stays where animateIn left it. When the animation
     * ends, the view is removed by the reference it was given. A newer spinner added under the
     * same id in the meantime is not touched.
     */
    private fun animateOut(spinner: ImageView?, mediaLayout: FrameLayout) {
        AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(spinner, View.SCALE_X, 0f),
                    ObjectAnimator.ofFloat(spinner, View.SCALE_Y, 0f)
            )
            duration = 300
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Removes the spinner by reference, not by id.
                    spinner?.let { mediaLayout.removeView(it) }
                }
            })
        }.start()
    }

    /**
     * Scale goes from 0 to 1 with an elastic curve, and alpha goes from 0.6 to 1, all over 500 ms.
     * The end listener then chains straight into animateOut, so the spinner appears briefly and
     * leaves on its own without any further call.
     */
    fun animateIn(mediaLayout: FrameLayout) {
        val spinner = showSpinner(mediaLayout)
        AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(spinner, View.SCALE_Y, 0f, 1f).apply {
                        interpolator = ElasticInterpolator(0.2, 10.0)
                    },
                    ObjectAnimator.ofFloat(spinner, View.SCALE_X, 0f, 1f).apply {
                        interpolator = ElasticInterpolator(0.2, 10.0)
                    },
                    ObjectAnimator.ofFloat(spinner, View.ALPHA, 0.6f, 1f)
            )
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    animateOut(spinner, mediaLayout)
                }
            })
        }.start()
    }

    /**
     * Shows by default and returns the newly added view. Passing false removes the spinner found
     * by id and returns null.
     */
    fun showSpinner(mediaLayout: FrameLayout, show: Boolean = true): ImageView? {
        return if (show) addSpinner(mediaLayout)
        else {
            removeSpinner(mediaLayout)
            null
        }
    }

}
