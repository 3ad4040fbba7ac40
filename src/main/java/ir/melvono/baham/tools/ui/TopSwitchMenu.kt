/*
 * A LinearLayout that draws a drop-down panel with a curved tab hanging below it, and hosts a
 * horizontal RecyclerView whose adapter is a PickerCallbacks. A tap inside the tab's bounds
 * toggles state between 0 and 1 through changeState, which starts a timed countdown. On each
 * frame, dispatchDraw advances that countdown by wall-clock time, draws the panel, tab, border and
 * title, and posts another invalidation while an animation runs. The tab rectangle drawn each
 * frame becomes the touch area, and postTranslationUpdate uses it to set the list's translationY
 * so the list follows the panel edge.
 */
package ir.melvono.baham.tools.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Pair
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sendmedia.PickerCallbacks
import ir.melvono.baham.R
import ir.melvono.baham.model.PhonePhoto
import ir.melvono.baham.util.utils.AppUtils2

class TopSwitchMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var mPaint: Paint
    private lateinit var mPath: Path

    /**
     * The tab's last drawn rectangle, used both as the touch area and as the reference for the
     * list's vertical offset.
     */
    private var bounds: RectF? = null
    private var viewWidth = 0
    private var viewHeight = 0
    private var initialized = false
    private var arcRadius = 0f
    private var maxTranslation = 0f

    private var animationStartTime = 0L
    private val animationDuration: Long = 220

    /**
     * Countdown in milliseconds, positive while an animation runs; changeState ignores every call
     * while it is positive.
     */
    private var animationRemaining: Long = 0
    private var pressed = false
    private var lightColor = -0x333334
    private var darkColor = -0x777778
    private var borderColor = -0x333334
    private var titleColor = -0x1
    private var textSize = 0f
    /**
     * Extra depth given to the tab, as a fraction of its normal depth.
     */
    private var expandFactor = 0.25f
    private var recyclerView: RecyclerView = RecyclerView(this.context)
    /**
     * True while the title pulse owns the countdown; dispatchDraw then skips the panel slide.
     */
    private var animating = false
    var state = 0

    var title = ""
    var adapter: PickerCallbacks? = PickerCallbacks(this.context, null, AppUtils2.instance.dp(110f))

    val selectedItem: Int
        get() {
            // -1 once the adapter has been released.
            return adapter?.currentIndex ?: -1
        }

    /**
     * Public panel progress, from 0 when collapsed to 1 when expanded; the local ratio in
     * dispatchDraw is a different value.
     */
    var ratio = 0f

    interface StateChangeListener {
        fun onStateChanged(newState: Int)
    }

    var stateChangeListener: StateChangeListener? = null


    init {
        recyclerView.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            13f, getResources().getDisplayMetrics()
        )
    }

    fun changeState(state: Int, animOnly: Boolean) {
        if (this.state == state || animationRemaining > 0) return

        this.state = state
        animationRemaining = animationDuration
        animationStartTime = System.currentTimeMillis()

        // With animOnly true nothing is invalidated here; the touch path posts its own
        // invalidation.
        if (!animOnly) invalidate()

        stateChangeListener?.onStateChanged(state)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Sizes are read on the first draw, once the view is laid out; mPaint and mPath are
        // lateinit and unusable before this runs.
        if (!initialized) initLayout()

        mPaint.color = if (pressed && state == 0) lightColor else darkColor
        mPath.reset()

        var deltaTime: Long = 0
        val currentTime = System.currentTimeMillis()
        // On the first frame deltaTime stays 0; later frames subtract the time since the previous
        // draw, then reset animationStartTime to now.
        if (animationStartTime != 0L) deltaTime = currentTime - animationStartTime

        animationRemaining -= deltaTime

        if (animationRemaining < 0) {
            animationRemaining = 0
        }

        animationStartTime = currentTime
        var expansionAnimationActive = false
        var ratio = 1 + expandFactor
        var minHeight = 0f

        // Title animation: the text size grows and shrinks back over twice the duration
        if (animationRemaining > 0 && animating) {
            var value: Float
            // The pulse counts down from twice the duration, so value goes 0 → 2 → 0. Example with
            // 220: remaining 330 gives (440 − 330) / 220 × 2 = 1.0, so the text is 1.1 × textSize.
            if (animationRemaining > animationDuration) {
                value = (2 * animationDuration - animationRemaining).toFloat()
            } else {
                value = animationRemaining.toFloat()
            }

            value /= animationDuration.toFloat()
            value *= 2f

            mPaint.setTextSize(textSize + textSize * 0.1f * value)
            expansionAnimationActive = true
        } else animating = false

        // State animation: the background panel slides in or out
        if (animationRemaining > 0 && !animating) {
            // Expanding: this.ratio rises from 0 to 1 while the local ratio falls from 1 +
            // expandFactor to 1. Example: 110 of 220 remaining gives a half-height panel and a
            // local ratio of 1.125.
            if (state == 1) {
                this.ratio =
                    1 - animationRemaining.toFloat() / animationDuration.toFloat()

                minHeight = maxTranslation * this.ratio

                expansionAnimationActive = true
                val progress =
                    animationRemaining.toFloat() / animationDuration.toFloat()

                ratio = 1 + progress * expandFactor
            } else {
                this.ratio =
                    animationRemaining.toFloat() / animationDuration.toFloat()

                minHeight = maxTranslation * this.ratio

                expansionAnimationActive = true
                val progress =
                    animationRemaining.toFloat() / animationDuration.toFloat()

                ratio = 1 + (1 - progress) * expandFactor
            }

            val translateX: Float = 0f
            val translateY: Float = 0f
            canvas.drawRect(
                translateX, translateY,
                translateX + viewWidth, translateY + minHeight, mPaint
            )
        } else if (state == 1) {
            // Expanded at rest: full panel height and the tab at its normal depth.
            minHeight = maxTranslation
            canvas.drawRect(0f, 0f, viewWidth.toFloat(), minHeight, mPaint)
            ratio = 1f
            this.ratio = 1f
        } else {
            this.ratio = 0f
            // Collapsed at rest, the local ratio stays at 1 + expandFactor, so the tab hangs
            // deeper than when expanded.
            minHeight = 0f
        }

        // Curved handle below the panel, drawn as a quadratic bezier
        val translateX: Float = 0f
        val translateY: Float = 0f
        val pathLeft = translateX + viewWidth / 2.0f - arcRadius
        val pathRight: Float = translateX + viewWidth / 2.0f + arcRadius
        // Example: an arcRadius of 68px gives a tab depth of 68 × 1.3 × 1.25 = 110.5 when
        // collapsed and 88.4 when expanded.
        val pathBottom = translateY + arcRadius * 1.3f * ratio + minHeight
        mPath.moveTo(pathLeft, minHeight)
        mPath.quadTo(translateX + viewWidth / 2.0f, pathBottom, pathRight, minHeight)

        // pathBottom is the bezier's control point, so the curve itself only reaches halfway down,
        // while the touch rectangle extends to pathBottom.
        bounds?.set(pathLeft, minHeight, pathRight, pathBottom)
        canvas.drawPath(mPath, mPaint)

        mPaint.color = borderColor
        mPaint.setStrokeWidth(AppUtils2.instance.dp(0.5f).toFloat())
        mPaint.style = Paint.Style.STROKE
        mPath.reset()
        mPath.moveTo(pathLeft, minHeight)
        mPath.quadTo(translateX + viewWidth / 2.0f, pathBottom, pathRight, minHeight)
        canvas.drawPath(mPath, mPaint)

        if (state == 1) {
            canvas.drawLine(translateX, minHeight, pathLeft, minHeight, mPaint)
            canvas.drawLine(
                pathRight, minHeight, translateX + viewWidth.toFloat(),
                minHeight, mPaint
            )
        }

        // Restores the fill style, so the next frame's panel and tab are filled rather than
        // stroked.
        mPaint.strokeWidth = 0.0f
        mPaint.style = Paint.Style.FILL
        mPaint.color = titleColor
        val titleY =
            translateY + minHeight + (pathBottom - minHeight) / (if (title.length > 3) 3.5f else 3f)
        // The title position is estimated from its character count times the text size, not from a
        // measured width; titles longer than 3 characters use different divisors.
        val textX = if (title.length > 3) pathLeft + (pathRight - pathLeft) / 2.0f - (textSize * title.length) / 6f else pathLeft + (pathRight - pathLeft) / 2.0f - (textSize * title.length) / 4f

        canvas.drawText(title, textX, titleY, mPaint)
        postTranslationUpdate()

        // Keeps frames coming while an animation runs, since each frame moves the countdown
        // forward only by the time that has passed.
        if (expansionAnimationActive) postInvalidate()

        // Children are drawn last, so the RecyclerView appears over the panel.
        super.dispatchDraw(canvas)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        var viewChanged = false
        val isInsideBounds =
            isInside(event.getX(), event.getY())
        // Down and move only update the pressed highlight, which dispatchDraw shows as lightColor
        // while collapsed.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            viewChanged = isInsideBounds != pressed
            pressed = isInsideBounds
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP && isInsideBounds) {
                viewChanged = true
                val newState =
                    if (state == 1) 0 else 1
                changeState(newState, true)
            }

            if (pressed) {
                pressed = false
                viewChanged = true
            }
        }

        if (viewChanged) postInvalidate()

        if (isInsideBounds) {
            return true
        } else if (state == 1 && recyclerView.getTranslationY() == 0f && event.getY() <= maxTranslation) {
            recyclerView.dispatchTouchEvent(event)
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    fun clearPhotos() {
        adapter?.getPhotoList()?.clear()
        adapter?.notifyDataSetChanged()
    }

    fun findPhotoPosition(phonePhoto: PhonePhoto): Pair<*, *> {
        return adapter?.addPhoto(phonePhoto) ?: Pair(-1, false)
    }

    private fun initLayout() {
        viewWidth = getWidth()
        viewHeight = getHeight()

        darkColor = getResources().getColor(R.color.topmenu_back)
        lightColor = getResources().getColor(R.color.topmenu_back2)

        mPaint = Paint()
        mPaint.isAntiAlias = true

        mPaint.color = darkColor
        mPaint.textSize = textSize

        mPath = Path()
        bounds = RectF(0f, 0f, 0f, 0f)

        arcRadius = AppUtils2.instance.dp(34f).toFloat()
        // Example: a height of 400 with arcRadius 68 gives a panel height of 400 − 163.2 = 236.8.
        maxTranslation = (viewHeight - 2 * arcRadius * 1.2f)

        addView(
            recyclerView,
            viewWidth,
            AppUtils2.instance.dp(110f)
        )
        // The list starts shifted up by the full panel height.
        recyclerView.translationY = -maxTranslation
        recyclerView.adapter = adapter
        initialized = true
    }

    private fun isInside(x: Float, y: Float): Boolean {
        return bounds != null && x >= bounds!!.left && x <= bounds!!.right && y >= bounds!!.top && y <= bounds!!.bottom
    }

    fun postTranslationUpdate() {
        recyclerView.post(
            Runnable {
                bounds?.let {
                    // The tab top is the panel edge, so the offset is −maxTranslation when
                    // collapsed and 0 when fully expanded.
                    recyclerView.setTranslationY(it.top - maxTranslation)
                }
            }
        )
    }

    fun refreshPhotos() {
        adapter?.clear()
    }

    fun releaseAdapter() {
        adapter?.setListener(null)
        // After this, the adapter-backed methods do nothing and findPhotoPosition returns (-1,
        // false).
        adapter = null
        stateChangeListener = null
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun setAdapterListener(listener: PickerCallbacks.BackPressListener?) {
        adapter?.setListener(listener)
    }

    fun setTitleWithAnimation(newTitle: String) {
        this.post(
            Runnable {
                this@TopSwitchMenu.title = newTitle

                // The title always changes; the pulse starts only when no animation is running.
                if (!animating && animationRemaining <= 0) {
                    animating = true
                    animationRemaining = this@TopSwitchMenu.animationDuration * 2
                    animationStartTime = System.currentTimeMillis()
                }

                this@TopSwitchMenu.invalidate()
            }
        )
    }

}
