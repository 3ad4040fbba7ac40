package ir.melvono.baham.tools

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Layout parameters for views built in code. Sizes and margins are in dp; MATCH_PARENT and
 * WRAP_CONTENT (negative) pass through.
 */
object LayoutFactory {
    /** The app's text font, when one has been loaded; null means the system font. */
    @JvmField var typeface: Typeface? = null

    private fun size(value: Float): Int = if (value < 0) value.toInt() else AppUtils2.instance.dp(value)
    private fun size(value: Int): Int = size(value.toFloat())

    @JvmStatic
    fun createRelative(width: Int, height: Int): RelativeLayout.LayoutParams =
        RelativeLayout.LayoutParams(size(width), size(height))

    @JvmStatic
    fun createRelative(width: Int, height: Int, rule: Int): RelativeLayout.LayoutParams =
        createRelative(width, height).apply { addRule(rule) }

    @JvmStatic
    fun createRelative(width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int): RelativeLayout.LayoutParams =
        createRelative(width, height).apply { setMargins(size(left), size(top), size(right), size(bottom)) }

    @JvmStatic
    fun createRelative(width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int, rule: Int): RelativeLayout.LayoutParams =
        createRelative(width, height, left, top, right, bottom).apply { addRule(rule) }

    /** Placed by [verb] (e.g. RelativeLayout.BELOW) against the view with id [anchor]. */
    @JvmStatic
    fun createRelative(width: Float, height: Float, left: Int, top: Int, right: Int, bottom: Int, verb: Int, anchor: Int): RelativeLayout.LayoutParams =
        RelativeLayout.LayoutParams(size(width), size(height)).apply {
            setMargins(size(left), size(top), size(right), size(bottom))
            addRule(verb, anchor)
        }

    @JvmStatic
    fun createLinear(width: Int, height: Int, gravity: Int, left: Int, top: Int, right: Int, bottom: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(size(width), size(height)).apply {
            this.gravity = gravity
            setMargins(size(left), size(top), size(right), size(bottom))
        }

    @JvmStatic
    fun createFrame(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(size(width), size(height), gravity)

    /** A text view with the given parameters; text size in sp, colour and style only when non-zero. */
    @JvmStatic
    @JvmOverloads
    fun createTextView(context: Context?, params: ViewGroup.LayoutParams, textSize: Int = 0, textColor: Int = 0, style: Int = 0): TextView =
        TextView(requireNotNull(context)).apply {
            layoutParams = params
            if (textSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            if (textColor != 0) setTextColor(textColor)
            if (style != 0) setTypeface(typeface, style)
        }
}
