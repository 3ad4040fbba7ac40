/*
 * Draws an oval background in circleColor with a centered icon. When a loading animation resource
 * is given, it also adds a tinted, auto-repeating animation that replaces the icon while `loading`
 * is true. XML attributes set the colors and resources once, in init. Child sizes are fixed only
 * after the first layout pass that gives the view a non-zero size. Taps reach `clickListener` only
 * while not loading.
 */
package ir.melvono.baham.tools.button

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import ir.melvono.baham.R
import ir.melvono.baham.util.components.RLottieImageView
import kotlin.math.min

class CircleActionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var loadingView: RLottieImageView? = null

    private var loadingColor : Int = 0
    /** Background circle color. */
    private var circleColor : Int = ContextCompat.getColor(context, android.R.color.holo_blue_light)
    private var iconResId : Int = 0
    private var loadingResId : Int = 0
    private val iconView : ImageView = ImageView(context)
    var clickListener: OnClickListener? = null
    /**
     * Without a loading resource, loadingView is null and the safe calls do nothing, so setting
     * true only hides the icon.
     */
    var loading = false
        set(value) {
            field = value
            if (value) {
                loadingView?.visibility = VISIBLE
                loadingView?.start()
                iconView.visibility = GONE
            } else {
                loadingView?.stopAnimation()
                loadingView?.visibility = GONE
                iconView.visibility = VISIBLE
            }
        }

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.CircleActionView, 0, 0)
                .run {
                    // Indices follow the order read here: 0 is the circle color, 1 the icon, 2 the
                    // loading animation and 3 the loading tint. Missing resources read as 0, which
                    // later skips setting the icon and skips creating the loading view.
                    loadingColor = getColor(3, 0)
                    circleColor = getColor(0, circleColor)
                    iconResId = getResourceId(1, 0)
                    loadingResId = getResourceId(2, 0)
                    recycle()
                }
        }
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(circleColor)
        }
        if (iconResId != 0) iconView.setImageResource(iconResId)
        iconView.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(iconView)
        // The loading view exists only for a non-zero loadingResId. Its animation is not loaded
        // here but in layoutChildren, once the view's measured size is known.
        loadingView = (if (loadingResId != 0) {
            RLottieImageView(context).apply {
                setColorFilter(loadingColor)
                setAutoRepeat(true)
            }
        } else null)?.also {
            it.visibility = GONE
            addView(it)
        }

        setOnClickListener {
            if (!loading) clickListener?.onClick(it)
        }

        // Child sizes depend on this view's measured size, so they are set after the first layout
        // pass that gives this view a size. The listener then removes itself, so later size changes
        // do not resize the children.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A zero-sized pass leaves the listener registered, so sizing waits for a pass
                // with a real size.
                if (width == 0 || height == 0) return
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                layoutChildren()
            }
        })
    }

    /** Layouts icon and loading to occupy the larges circle.*/
    private fun layoutChildren() {
        // Uses the smaller padded side, so both children fit the largest circle inside the view.
        // For example, 100x80 with 10 px padding on every side gives min(80, 60) = 60, so the icon
        // becomes 36 px and the loading view 48 px.
        val diameter = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toDouble()

        // Icon
        val iconSize = (diameter * 0.6).toInt()
        iconView.layoutParams = FrameLayout.LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER
        }

        // Loading
        val loadingSize = (diameter * 0.8).toInt()
        loadingView?.layoutParams = FrameLayout.LayoutParams(loadingSize, loadingSize).apply { gravity = Gravity.CENTER }
        // The animation is loaded at the same pixel size as its view, after the layout params are
        // set.
        loadingView?.setAnimationSized(loadingResId, loadingSize, loadingSize)

        iconView.requestLayout()
        loadingView?.requestLayout()
    }

    /**
     * The color is applied only while the background is still a GradientDrawable; otherwise just
     * the field changes.
     */
    fun setCircleColor(color: Int) {
        circleColor = color
        (background as? GradientDrawable)?.setColor(color)
    }

    /**
     * The icon is swapped at once and keeps the size set by layoutChildren.
     */
    fun setIcon(resId: Int) {
        iconResId = resId
        iconView.setImageResource(resId)
    }
}
