/*
 * Provides a pull-to-refresh layout whose indicator is a looping vector animation drawn inside a
 * circular, elevated badge. While the user pulls, the drag progress scrubs through the opening
 * frames. Once the pull triggers or a refresh starts, frames 111 to 175 play on repeat until the
 * refresh stops. Registered refresh callbacks are forwarded to refreshListener.
 */
package ir.melvono.baham.tools.customSwipeRefresh

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.ui.viewext.intDpToPx
import ir.melvono.baham.R
import ir.melvono.baham.util.components.RLottieImageView
import ir.melvono.baham.util.utils.AppUtils2

class LottieSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SimpleSwipeRefreshLayout(context, attrs, defStyle) {

    private val indicatorSizeDp = 48
    /**
     * Computed once from the dp size and used for the layout params, while the animation itself is
     * sized in dp.
     */
    private val indicatorSizePx = indicatorSizeDp.intDpToPx()
    private val animationView: RLottieImageView

    var refreshListener: (() -> Unit)? = null

    /**
     * The setter is private, so the animation can only be chosen inside this class.
     */
    private var animationResId = R.raw.loading
        private set(@RawRes value) {
            field = value
        }

    init {

        val animationView = RLottieImageView(context).apply {
            if (animationResId == -1) {
                throw IllegalStateException("Could not resolve an animation for your pull to refresh layout")
            }
            setColorFilter(ContextCompat.getColor(context, R.color.common_color_blue_green))

            setAutoRepeat(true)
            setAnimationSized(animationResId, indicatorSizeDp, indicatorSizeDp)
            layoutParams = SimpleSwipeRefreshLayout.LayoutParams(ViewGroup.LayoutParams(indicatorSizePx, indicatorSizePx))

            setBackground(ShapeDrawable(OvalShape()).apply {
                paint.color = ContextCompat.getColor(context, R.color.common_cueta)
            })
            ViewCompat.setElevation(this, 8.intDpToPx().toFloat())
        }

        this.animationView = animationView
        animationResId = R.raw.loading
        addView(animationView)
        // The base layout reports pull progress, trigger and refresh through these callbacks.
        setOnProgressListener { weight -> updateProgress(weight) }
        setOnTriggerListener { startAnimation() }
        setOnRefreshListener { onRefresh() }

    }

    /**
     * Any nonzero value ends refreshing. Zero leaves the current state as it is, so this method
     * can never start a refresh.
     */
    fun setState( isLoading: Int) {
        if (isLoading != 0) {
            isRefreshing = false
        }
    }

    // Maps the pull progress onto the first 90 frames of the animation
    private fun updateProgress(progress: Float) {
        // Clamping keeps an over-pull on the last frame. For example, progress 0.5 maps to frame
        // 45, and 1.4 clamps to 1 and maps to frame 90.
        val p = progress.coerceAtMost(1F)
        val frame = AppUtils2.randomHelper.remap(p, 0F, 1f, 0f, 90f).toInt()
        animationView.setFrame(frame)
    }

    /**
     * Uses the same frame range as onRefreshStarted, so the loop is already playing when the
     * refresh begins. Repeat was enabled in init.
     */
    private fun startAnimation() {
        animationView.getAnimatedDrawable().setCurrentFrame(111, false)
        animationView.getAnimatedDrawable().setEndFrame(175)
        animationView.start()
    }

    private fun onRefresh() {
        refreshListener?.invoke()
    }

    override fun onRefreshStarted() {
        super.onRefreshStarted()
        animationView.getAnimatedDrawable().setCurrentFrame(111, false)
        animationView.getAnimatedDrawable().setEndFrame(175)
        animationView.setAutoRepeat(true)
        animationView.start()
    }

    /**
     * The animation is stopped before the base class finishes its stop handling.
     */
    override fun onRefreshStopped() {
        animationView.stopAnimation()
        super.onRefreshStopped()
    }
}
