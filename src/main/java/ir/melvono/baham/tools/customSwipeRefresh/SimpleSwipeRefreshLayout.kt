/*
 * Lays out one content child filling the padded area and one indicator child hidden above the top
 * edge, and turns a downward drag into indicator movement. onInterceptTouchEvent takes the gesture
 * only while the content is at its top and the finger has moved past the touch slop. onTouchEvent
 * then moves the indicator through moveTo and reports progress. Letting go at or past
 * triggerDistance fires the trigger listener, sets isRefreshing and runs the refresh listeners;
 * the indicator stays put and touches are ignored until isRefreshing is set back to false.
 */
package ir.melvono.baham.tools.customSwipeRefresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.max

/**
 * Pull-to-refresh container. The first child added in code is the indicator, drawn above the
 * content; the other child is the content. Pulling the content down while it is scrolled to its top
 * moves the indicator down and reports the pull as a fraction of [triggerDistance]; letting go past
 * it starts a refresh.
 */
open class SimpleSwipeRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    class LayoutParams(source: ViewGroup.LayoutParams) : MarginLayoutParams(source)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Pull distance in pixels that starts a refresh: 64dp, so 128px at density 2.
     */
    private val triggerDistance = 64 * resources.displayMetrics.density
    private var indicator: View? = null
    private var downY = 0f
    private var dragging = false
    private var offset = 0f

    private var progressListener: ((Float) -> Unit)? = null
    private var triggerListener: (() -> Unit)? = null
    private val refreshListeners = ArrayList<() -> Unit>()

    var isRefreshing = false
        set(value) {
            // Writes of the same value are ignored, so the start and stop hooks run once per
            // change.
            if (field == value) return
            field = value
            if (value) onRefreshStarted() else onRefreshStopped()
        }

    fun setOnProgressListener(listener: (Float) -> Unit) {
        progressListener = listener
    }

    fun setOnTriggerListener(listener: () -> Unit) {
        triggerListener = listener
    }

    fun setOnRefreshListener(listener: () -> Unit) {
        refreshListeners.add(listener)
    }

    fun removeOnRefreshListener(listener: () -> Unit) {
        refreshListeners.remove(listener)
    }

    /** The indicator rests at its trigger position while refreshing. */
    open fun onRefreshStarted() {
        moveTo(triggerDistance)
    }

    open fun onRefreshStopped() {
        moveTo(0f)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        // Only the first child whose params are this class's LayoutParams becomes the indicator;
        // any later one counts as an ordinary child.
        if (indicator == null && child.layoutParams is LayoutParams) indicator = child
    }

    /**
     * Picked by identity, not by index, so the reordering done by bringToFront does not change
     * which child is the content.
     */
    private fun content(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== indicator }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val height = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        content()?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        indicator?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        content()?.let { it.layout(paddingLeft, paddingTop, paddingLeft + it.measuredWidth, paddingTop + it.measuredHeight) }
        indicator?.let {
            val left = (width - it.measuredWidth) / 2
            // With its bottom edge at 0 the indicator sits just above the visible area until
            // moveTo translates it.
            it.layout(left, -it.measuredHeight, left + it.measuredWidth, 0)
            it.bringToFront()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While the content can still scroll up, the drag is left to the content.
        if (!isEnabled || isRefreshing || content()?.canScrollVertically(-1) == true) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (ev.y - downY > touchSlop) dragging = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false while refreshing lets touches pass on and blocks a second pull.
        if (!isEnabled || isRefreshing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                // The indicator follows half the finger's travel.
                moveTo(max(0f, (ev.y - downY) / 2))
                // Can exceed 1 past the trigger: a finger travel of 200px gives an offset of 100,
                // which is 0.78 of 128.
                progressListener?.invoke(offset / triggerDistance)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (offset >= triggerDistance) {
                    triggerListener?.invoke()
                    isRefreshing = true
                    // Iterates over a copy, so a listener may remove itself while it is being
                    // called.
                    refreshListeners.toList().forEach { it() }
                } else {
                    moveTo(0f)
                }
            }
        }
        return true
    }

    private fun moveTo(y: Float) {
        offset = y
        // Any positive offset shifts the indicator by its full height plus the offset, bringing it
        // wholly into view; zero puts it back above the top edge.
        indicator?.translationY = y + (indicator?.measuredHeight ?: 0)
        if (y == 0f) indicator?.translationY = 0f
    }
}
