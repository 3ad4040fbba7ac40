/*
 * Shows a floating tooltip: a RelativeLayout with an arrow-shaped drawable as its background and
 * one centred text view, added to a parent the caller gives and placed beside an anchor view.
 * show() adds it to the parent in the attached state. The next onLayout measures the anchor
 * against the parent, sets margins or layout rules, moves to showing and posts a scale-in
 * animation 400 ms later. When that animation ends the state becomes shown and a dismiss is
 * scheduled after dismissDelay; dismiss() scales the tooltip out and removes it from the parent.
 * The state field orders these steps: onLayout acts only when attached, the delayed show runs only
 * while still showing, and a touch dismisses only when shown.
 */
package ir.melvono.baham.tools.tooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import ui.bubble.ShadowArrowDrawable

import ir.melvono.baham.R


import app.ui.viewext.floatDpToPx
import app.ui.viewext.getColorCompat
import app.ui.viewext.intDpToPx

class BahamTooltip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set as the view background in init. setPosition gives it the gravity, onLayout the arrow
     * fraction and setArrowOffset the colour.
     */
    private var arrowDrawable: ShadowArrowDrawable
    private var textView: AppCompatTextView

    /**
     * show() sets both references and each removal path clears them. onLayout measures against
     * them, and they decide whether a repeated show() only swaps the text.
     */
    private var parentView: ViewGroup? = null
    private var anchorView: View? = null

    private var arrowColor: Int = getColorCompat(context, R.color.bg_tooltip)
    private var textColor: Int = Color.WHITE
    private var textSize: Float = 15.0F
    private var textStyle: Int = Typeface.BOLD
    /**
     * Milliseconds from the end of the show animation to the automatic dismiss; zero or less turns
     * it off.
     */
    private var dismissDelay: Long = 10000
    /**
     * In onLayout only BOTTOM places the tooltip below the anchor; any other value, including the
     * CENTER default, places it above. Only TOP pivots the animations at the bottom edge.
     */
    private var gravity: Int = Gravity.CENTER
    var dismissOnTouch = true

    /**
     * Lifecycle order: idle, attached by show(), showing once onLayout has placed it, shown when
     * the scale-in ends, hiding during the scale-out, hidden after removal.
     */
    private val STATE_IDLE = 1
    private val STATE_ATTACHED = 2
    private val STATE_SHOWING = 3
    private val STATE_SHOWN = 4
    private val STATE_HIDING = 5
    private val STATE_HIDDEN = 6
    var state = STATE_IDLE
        private set

    /**
     * Private field that shadows the View property; onLayout applies its value, which no shown
     * code changes from 0, as the view's translation.
     */
    private var translationY = 0.0F
    /**
     * Margins chosen by onLayout; the unused side is reset to 0, and rightOffset also feeds the
     * arrow fraction.
     */
    private var leftOffset = 0
    private var rightOffset = 0

    /**
     * Must be set before show(), because show() registers scrollListener on it and dismiss()
     * removes it.
     */
    var listChain: RecyclerView? = null
    val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Moves the tooltip against the horizontal scroll so it keeps its place over the
                // list content; vertical scrolling is ignored. Example: dx = 30 moves x 30 px
                // left.
                x -= dx
            }
        }

    /**
     * Horizontal pivot for both scale animations and the arrow position, as a 0 to 1 fraction of
     * the tooltip width.
     */
    private var pivotX = 0.5f

    init {
        // dismiss and animateHide remove the tooltip by finding this id in the parent, so the
        // first view with this id in the parent's tree is the one removed.
        id = R.id.bahambgtooltip
        // A ViewGroup skips its own draw by default; this keeps the draw pass on.
        setWillNotDraw(false)
        arrowDrawable = ShadowArrowDrawable(arrowColor)

        textView = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_IN_PARENT)
            }
            this.gravity = Gravity.CENTER
            setTextColor(textColor)
            // A float passed to setTextSize is read as sp, so this is 15 sp.
            textSize = this@BahamTooltip.textSize
            // Default padding; setPosition replaces it for TOP and BOTTOM.
            setPadding(floatDpToPx(13.0F), floatDpToPx(10.0F), floatDpToPx(13.0F), intDpToPx(13))
            setTypeface(typeface, textStyle)
        }

        background = arrowDrawable
        addView(textView)
        // Stays invisible so the first layout, before onLayout has placed it, is never seen.
        visibility = INVISIBLE
    }


    fun withListChain(listChain: RecyclerView?): BahamTooltip {
        this.listChain = listChain
        return this
    }

    /**
     * With animation, removal waits for the end callback of animateHide; without it, the view is
     * removed and both references are cleared at once. If a hide is already running, only the
     * state changes and that animation finishes the removal. Errors are printed, not thrown.
     */
    fun dismiss(withAnim: Boolean = true) {
        try {
            listChain?.removeOnScrollListener(scrollListener)
            // Forcing hidden here also stops a pending startShowAnimation from running.
            val isHiding = state == STATE_HIDING
            state = STATE_HIDDEN
            if (!isHiding) {
                if (withAnim)
                    animateHide()
                else {
                    visibility = INVISIBLE
                    clearAnimation()
                    parentView?.let {
                        it.removeView(it.findViewById(id))
                    }
                    parentView = null
                    anchorView = null
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Does nothing unless the view is visible and not already hiding; otherwise it shrinks the
     * view to nothing over 160 ms around the pivot the show used and removes it from the parent
     * when the animation ends.
     */
    private fun animateHide() {
        try {
            if (visibility != View.VISIBLE || state == STATE_HIDING) return

            state = STATE_HIDING
            val animation = ScaleAnimation(
                    1.0f, 0f, 1.0f, 0f,
                    ScaleAnimation.RELATIVE_TO_SELF, pivotX,
                    ScaleAnimation.RELATIVE_TO_SELF,
                    if (gravity == Gravity.TOP) 1.0f else 0.0f)
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.duration = 160L
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    visibility = INVISIBLE
                    state = STATE_HIDDEN
                    parentView?.let {
                        it.removeView(it.findViewById(id))
                    }
                    parentView = null
                    anchorView = null
                }

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationStart(animation: Animation?) {}

            })
            startAnimation(animation)
        } catch (e: Exception) {
            // If setting up the animation fails, the state and references are reset without
            // removing the view.
            visibility = INVISIBLE
            state = STATE_HIDDEN
            parentView = null
            anchorView = null
        }
    }

    fun setArrowOffset(color: Int): BahamTooltip {
        arrowDrawable.applyColor(color)
        return this
    }


    /**
     * Stores the side used by onLayout and the animations and passes it to the drawable. It also
     * puts the larger padding on the arrow side: 10 dp below for TOP, 14 dp above for BOTTOM.
     * Other gravities keep the current padding.
     */
    fun setPosition(gravity: Int): BahamTooltip {
        this.gravity = gravity
        when (gravity) {
            Gravity.TOP -> textView.setPadding(floatDpToPx(13.0F), floatDpToPx(2.0F), floatDpToPx(13.0F), intDpToPx(10))
            Gravity.BOTTOM -> textView.setPadding(floatDpToPx(13.0F), floatDpToPx(14.0F), floatDpToPx(13.0F), intDpToPx(2))
        }
        arrowDrawable.setGravity(gravity)
        return this
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        try {
            val parentView = parentView
            // Acts once per show: it moves to showing below, so the relayouts its own changes
            // cause return here.
            if (state != STATE_ATTACHED || parentView == null) {
                return
            }

            val anchorView = anchorView
            if (anchorView == null) {
                return
            }
            state = STATE_SHOWING
            val width = right - left
            val height = bottom - top
            val anchorCoordinates = intArrayOf(0, 0)
            anchorView.getLocationInWindow(anchorCoordinates)
            val anchorWidth = anchorView.measuredWidth
            val anchorHeight = anchorView.measuredHeight
            val parentCoordinates = intArrayOf(0, 0)
            parentView.getLocationInWindow(parentCoordinates)
            // Anchor position relative to the parent; the y value points at the anchor's bottom edge
            anchorCoordinates[0] -= parentCoordinates[0]
            // Example: anchor y 500 in the window, parent y 100, anchor height 60 gives 500 - (100
            // - 60) = 460.
            anchorCoordinates[1] -= parentCoordinates[1] - anchorHeight
            // A hidden anchor, one left of the parent, or one whose top is above the parent's top
            // ends the show with no animation.
            if (anchorView.visibility != View.VISIBLE || anchorCoordinates[0] < 0 || anchorCoordinates[1] < anchorHeight)
                return dismiss(false)

            // Uses a left margin when the anchor's centre is in the parent's left half; otherwise
            // it uses a right margin.
            val isTooltipToRight = anchorWidth / 2 + anchorCoordinates[0] <= parentView.measuredWidth / 2
            val layoutParams = layoutParams
            if (layoutParams is MarginLayoutParams) {
                if (isTooltipToRight) {
                    rightOffset = 0
                    // Centres the tooltip on the anchor, keeping at least 4 dp from the edge.
                    // Example: anchor x 100, width 80, tooltip 300 gives -10, so the 4 dp minimum
                    // wins.
                    leftOffset = maxOf(floatDpToPx(4.0F), anchorCoordinates[0] + anchorWidth / 2 - width / 2)
                    layoutParams.leftMargin = leftOffset
                } else {
                    leftOffset = 0
                    // Puts the right edge at the anchor's centre plus half the tooltip width.
                    // Example: parent 1080, anchor x 800, width 200, tooltip 300 gives 1080 - (800
                    // + 100 + 150) = 30.
                    rightOffset = maxOf(floatDpToPx(4.0F),
                            parentView.measuredWidth - (anchorCoordinates[0] + anchorWidth - anchorWidth / 2 + width / 2))
                    layoutParams.rightMargin = rightOffset
                }
                // BOTTOM sits 6 dp below the anchor's bottom; otherwise the tooltip's bottom sits
                // 6 dp above the anchor's top.
                layoutParams.topMargin = if (gravity == Gravity.BOTTOM) anchorCoordinates[1] + floatDpToPx(6.0F)
                else anchorCoordinates[1] - anchorHeight - floatDpToPx(6.0F) - height
                setTranslationY(this.translationY)
            }
            // A right margin needs the parent to align the child to its right edge, so each known
            // parent type gets the matching rule. On the left side only ConstraintLayout gets
            // constraints.
            if (!isTooltipToRight) {
                val lp = getLayoutParams()
                val lp2 = getLayoutParams()
                when (lp) {
                    is ConstraintLayout.LayoutParams -> {
                        lp2 as ConstraintLayout.LayoutParams
                        lp2.topToTop = parentView.id
                        lp2.rightToRight = parentView.id
                        setLayoutParams(lp2)
                    }
                    is RelativeLayout.LayoutParams -> {
                        lp2 as RelativeLayout.LayoutParams
                        lp2.addRule(RelativeLayout.ALIGN_RIGHT)
                    }
                    is FrameLayout.LayoutParams -> {
                        lp2 as FrameLayout.LayoutParams
                        lp2.gravity = Gravity.RIGHT
                    }
                    is CoordinatorLayout.LayoutParams -> {
                        lp2 as CoordinatorLayout.LayoutParams
                        lp2.gravity = Gravity.RIGHT
                    }
                }
            } else {
                val lp = getLayoutParams()
                val lp2 = getLayoutParams()
                when (lp) {
                    is ConstraintLayout.LayoutParams -> {
                        lp2 as ConstraintLayout.LayoutParams
                        lp2.topToTop = parentView.id
                        lp2.leftToLeft = parentView.id
                        setLayoutParams(lp2)
                    }
                }
            }

            // Fraction from a left edge at parentWidth - (rightOffset + width). Example: parent
            // 1080, rightOffset 30, width 300 gives an edge at 750, and an anchor centre at 900
            // gives (900 - 750) / 300 = 0.5.
            val centerX = (anchorCoordinates[0] + anchorWidth / 2.0f - (parentView.measuredWidth - (rightOffset + width))) / width
            pivotX = centerX
            if (pivotX < 0 || pivotX > 1) pivotX = 0.5f
            arrowDrawable.setFraction(pivotX)

            // Kept hidden during the delay; the show animation's start callback makes it visible.
            visibility = GONE

            // The delayed call checks the state, so a dismiss during the wait cancels it.
            postDelayed({ startShowAnimation() }, 400)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The event still goes on to RelativeLayout's own handling.
        if (dismissOnTouch && state == STATE_SHOWN) dismiss()
        return super.onTouchEvent(event)
    }


    fun setDismissDelay(delay: Long): BahamTooltip {
        this.dismissDelay = delay
        return this
    }

    /**
     * A null parent or anchor changes nothing. A repeat call with the same parent and anchor while
     * attached, showing or shown only swaps the text. Any other call detaches the tooltip first,
     * then adds it to the new parent.
     */
    fun show(parentView: ViewGroup?, anchorView: View?, text: CharSequence): BahamTooltip {
        if (parentView == null || anchorView == null)
            return this
        try {
            if (((state == STATE_SHOWN || state == STATE_ATTACHED || state == STATE_SHOWING) && this.parentView == parentView && anchorView == this.anchorView)) {
                // Already shown for the same parent and anchor: only update the text
                textView.let {
                    it.setText(text, TextView.BufferType.SPANNABLE)
                }
            } else {
                dismiss(false)
                state = STATE_ATTACHED
                visibility = INVISIBLE
                this.parentView = parentView
                this.anchorView = anchorView
                textView.let {
                    it.setText(text, TextView.BufferType.SPANNABLE)
                }
                // Adding the view brings the layout pass in which onLayout places it.
                parentView.addView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            listChain?.addOnScrollListener(scrollListener)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return this
    }

    private fun startShowAnimation() {
        if (state != STATE_SHOWING) return

        // Grows from nothing to full size over 220 ms around the arrow point.
        val animation = ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, pivotX,
                ScaleAnimation.RELATIVE_TO_SELF,
                if (gravity == Gravity.TOP) 1.0f else 0.0f)
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.duration = 220L
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                state = STATE_SHOWN
                // The automatic dismiss is animated and goes through dismiss's usual checks.
                if (dismissDelay > 0) postDelayed({ dismiss() }, dismissDelay)
            }

            override fun onAnimationStart(animation: Animation?) {
                visibility = View.VISIBLE
            }
        })
        startAnimation(animation)
    }

    /**
     * Draws a drawable in place of its characters. The width it reserves is the drawable's bounds
     * width plus spacing, and it leaves the font metrics as they are. The bounds must be set
     * before use, because both size and drawing read them.
     */
    class DrawableSpan(
            private val drawable: Drawable,
            private val spacing: Int) : ReplacementSpan() {

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int,
                             fm: Paint.FontMetricsInt?): Int {

            return drawable.bounds.width() + spacing
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                          top: Int, y: Int, bottom: Int, paint: Paint) {

            // Calculate the centered top position
            val textHeight = bottom - top
            val imageHeight = drawable.bounds.height()
            // Example: a line with top 0 and bottom 40 and a 24 px image gives diff 8, so the
            // image spans 8 to 32.
            val diff = (textHeight - imageHeight) / 2
            val vtop = top + diff
            canvas.save()
            // The drawable is drawn at its bounds from x, so the spacing falls after it.
            canvas.translate(x, vtop.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

    }
}
