/*
 * Stacks a WheelDisk that draws the slices under a frameView image; only the disk rotates. setData
 * hands the prize list to the disk, and setRound and setBorderWidth set the spin length and the
 * ring width. spinToIndex animates the disk to an absolute angle and calls the listener when the
 * animation ends. While touch is disabled, the view takes every touch before its children see it.
 */
package ir.melvono.baham.tools.luckywheel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import ir.melvono.baham.tools.luckywheel.model.LuckyItem

/**
 * The lucky wheel: one slice per prize with the prize's loaded icon, under a frame image the
 * screen swaps. [spinToIndex] turns the wheel [setRound] full turns and stops with that prize at
 * the top, then tells the listener its index.
 */
class LuckyWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    fun interface LuckyRoundItemSelectedListener {
        fun onLuckyRoundItemSelected(index: Int)
    }

    private val wheel = WheelDisk(context)
    val frameView: ImageView = ImageView(context)
    private var touchEnabled = true
    private var rounds = 1
    private var listener: LuckyRoundItemSelectedListener? = null

    init {
        addView(wheel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        frameView.scaleType = ImageView.ScaleType.FIT_XY
        addView(frameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    /**
     * With touch disabled, intercepting and then consuming every event keeps all touches from the
     * children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !touchEnabled || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean = !touchEnabled || super.onTouchEvent(event)

    fun setData(items: List<LuckyItem>) {
        wheel.items = items
        wheel.invalidate()
    }

    fun setRound(round: Int) {
        rounds = round
    }

    fun setBorderWidth(width: Int) {
        wheel.border.strokeWidth = width.toFloat()
        wheel.invalidate()
    }

    fun setLuckyRoundItemSelectedListener(listener: LuckyRoundItemSelectedListener?) {
        this.listener = listener
    }

    /** Spins to the slice of [index]; the listener hears the index when the wheel stops. */
    fun spinToIndex(index: Int) {
        val count = wheel.items.size
        // An empty wheel does not spin, and the listener is not called.
        if (count == 0) return
        val sweep = 360f / count
        // Slice i is drawn from i * sweep, clockwise from the top; its middle comes to the top.
        val target = 360f * rounds + (360f - (index * sweep + sweep / 2))
        // Dropping the whole turns left from the last spin makes each spin cover about the set
        // number of rounds from where the wheel now looks.
        wheel.rotation = wheel.rotation % 360f
        // The duration grows with the rounds (3 rounds take 2200 ms), and the decelerating
        // interpolator slows the wheel into its stop.
        wheel.animate()
            .rotation(target)
            .setDuration(rounds * 400L + 1000L)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // A view's property animator keeps its listener for later animations, so the
                    // listener is cleared before the index is reported.
                    wheel.animate().setListener(null)
                    listener?.onLuckyRoundItemSelected(index)
                }
            })
            .start()
    }

    private class WheelDisk(context: Context) : View(context) {
        var items: List<LuckyItem> = emptyList()
        val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
        }
        private val slice = Paint(Paint.ANTI_ALIAS_FLAG)
        private val oval = RectF()
        private val iconRect = RectF()

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val count = items.size
            if (count == 0) return
            // Insetting by half the stroke keeps the border ring inside the view.
            val inset = border.strokeWidth / 2
            oval.set(inset, inset, width - inset, height - inset)
            val radius = oval.width() / 2
            val sweep = 360f / count
            for (i in 0 until count) {
                // Drawing angles start at three o'clock, so -90 puts slice 0 at the top.
                val start = -90f + i * sweep
                slice.color = if (i % 2 == 0) Color.rgb(255, 193, 7) else Color.rgb(255, 152, 0)
                canvas.drawArc(oval, start, sweep, true, slice)
                val icon = items[i].icon ?: continue
                val angle = Math.toRadians((start + sweep / 2).toDouble())
                // Icons sit at 65% of the radius on each slice's middle line, in a square a third
                // of the radius wide: a radius of 300 gives a 100px icon centred 195px out.
                val cx = oval.centerX() + (radius * 0.65f * Math.cos(angle)).toFloat()
                val cy = oval.centerY() + (radius * 0.65f * Math.sin(angle)).toFloat()
                val half = radius / 6
                iconRect.set(cx - half, cy - half, cx + half, cy + half)
                canvas.drawBitmap(icon, null, iconRect, null)
            }
            // Drawn last, so the ring covers the outer edges of the slices.
            canvas.drawOval(oval, border)
        }
    }
}
