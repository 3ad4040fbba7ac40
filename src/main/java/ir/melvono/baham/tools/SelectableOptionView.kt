/*
 * A round, selectable answer badge with four looks: a plain outlined circle, a green circle with a
 * tick, a red circle with a cross, or a plain circle holding a text avatar. applyState picks the
 * look, then swaps the image with a scale animation and the background with a cross-fade, or sets
 * both at once. The three background drawables are built once and changed in place by the update
 * methods.
 */
package ir.melvono.baham.tools

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import app.ui.viewext.floatDpToPx
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx
import app.ui.viewext.translate
import ir.melvono.baham.R
import app.animation.ViewAnimations
import avatar.AvatarLoader

@SuppressLint("ViewConstructor")
class SelectableOptionView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {



    val imageView = ImageView(context)

    /**
     * Both icons are tinted white and built on first use.
     */
    val tickImage by lazy { loadTickImage(context) }
    val closeImage by lazy { loadCloseImage(context) }
    var currentState = STATE_NORMAL

    val strokeWidth = intDpToPx(1)
    val numberFont: Typeface by lazy { loadNumberFont(context) }

    var selectedStrokeColor = Color.WHITE
    /**
     * The stroke colours and the normal fill act only through the drawables below, so setting
     * these fields directly changes nothing on screen; use the update methods.
     */
    var normalStrokeColor = Color.parseColor("#D1D5D8")
    var normalBgColor = Color.WHITE

    /**
     * Last padding passed to setImagePadding, reapplied on every image change.
     */
    var mPadding: Int = 0

    val corectBg = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(getColorCompat(context, R.color.green_300))
        setStroke(strokeWidth, selectedStrokeColor, 0f, 0f)
    }

    val failBg = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(getColorCompat(context, R.color.red_300))
        setStroke(strokeWidth, selectedStrokeColor, 0f, 0f)
    }

    val normalBg = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(normalBgColor)
        setStroke(strokeWidth, normalStrokeColor, 0f, 0f)
    }

    init {
        imageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView)
        background = normalBg
    }

    private fun setBackgroundWithTransition(drawable: Drawable, animate: Boolean) {
        if (animate) ViewAnimations.crossFadeBackground(this, drawable, 350) else background = drawable
    }

    private fun setImageAnimated(drawable: Drawable?, animate: Boolean) {
        // Reapplies padding for the state already stored by applyState, since the padding differs
        // for STATE_OTHER.
        setImagePadding(mPadding)
        if (animate) {
            // Clearing shrinks the current image to nothing around its centre, and showing grows
            // the new image from nothing. ImageSwapListener sets or clears the drawable at the
            // matching end of the animation.
            val scale = if (drawable == null) {
                ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
            } else {
                ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
            }
            scale.interpolator = AccelerateDecelerateInterpolator()
            scale.duration = 280
            scale.setAnimationListener(ImageSwapListener(drawable, this))
            imageView.startAnimation(scale)
        } else {
            imageView.setImageDrawable(drawable)
        }
    }

    fun setImagePadding(padding: Int) {
        this.mPadding = padding
        // STATE_OTHER uses only the stroke width as padding, so the text avatar sits just inside
        // the 1dp outline.
        if (currentState != STATE_OTHER) {
            imageView.setPadding(padding, padding, padding, padding)
        } else {
            imageView.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth)
        }
    }

    fun applyState(state: Int, animate: Boolean = true,text : String?=null) {
        // Re-applying the current state does nothing, even for STATE_OTHER with new text.
        // currentState is set before the image change so that setImagePadding sees the new state.
        if (state == currentState) return
        currentState = state
        if (state == STATE_NORMAL) {
            setImageAnimated(null, animate)
            setBackgroundWithTransition(normalBg, animate)
        } else if (state == STATE_CORRECT) {
            setImageAnimated(tickImage, animate)
            setBackgroundWithTransition(corectBg, animate)
        } else if (state == STATE_FAIL) {
            setImageAnimated(closeImage, animate)
            setBackgroundWithTransition(failBg, animate)
        } else {
            // Any state other than 0, 1 or 2 takes this branch and draws the text as a 25dp avatar
            // with 12dp type; null text becomes empty.
            val productImage = AvatarLoader.createTextAvatar(context, (text?.translate() ?: ""), intDpToPx(25), floatDpToPx(12f).toInt())
            setImageAnimated(productImage, animate)
            setBackgroundWithTransition(normalBg, animate)
        }
    }

    fun updateNormalBgColor(color: Int) {
        normalBgColor = color
        // Mutates normalBg itself, so later states that use it pick up the new colour without
        // rebuilding it.
        normalBg.setColor(normalBgColor)
    }

    fun updateNormalStrokeColor(color: Int) {
        normalStrokeColor = color
        normalBg.setStroke(strokeWidth, normalStrokeColor, 0f, 0f)
    }

    fun updateSelectedStrokeColor(color: Int) {
        selectedStrokeColor = color
        // Both result backgrounds share the selected stroke colour.
        corectBg.setStroke(strokeWidth, selectedStrokeColor, 0f, 0f)
        failBg.setStroke(strokeWidth, selectedStrokeColor, 0f, 0f)
    }

    companion object{
        val STATE_NORMAL = 0
        val STATE_CORRECT = 1
        val STATE_FAIL = 2
        val STATE_OTHER = 3

        private fun loadNumberFont(context: Context) =
                Typeface.createFromAsset(context.assets, "Jersey.ttf")

        private fun loadCloseImage(context: Context) = context.getDrawableCompat(R.drawable.ic_close_outline, tintColor = Color.WHITE)

        private fun loadTickImage(context: Context) = context.getDrawableCompat(R.drawable.ic_shopping_cart_check, tintColor = Color.WHITE)

    }
}
