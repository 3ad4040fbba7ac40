/*
 * Wraps a non-clickable text button and a loading animation in one frame that fades between them
 * when `loading` changes. Taps go to `clickListener` only while not loading. The loading animation
 * comes from the view's styled attribute when one is set, and otherwise from a fixed resource. It
 * starts hidden and is added after the button, so it is drawn on top.
 */
package ir.melvono.baham.tools.button

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import app.ui.viewext.intDpToPx
import ir.melvono.baham.R
import ir.melvono.baham.tools.BahamViewUtils
import ir.melvono.baham.util.lottie.BahamAnimationView

class ActionButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Shares the frame's attrs, so XML text and styling apply to it. It is neither clickable nor
     * given a background, so taps fall through to the frame's listener and the frame's own
     * background shows.
     */
    val actionView = AppCompatButton(context, attrs).apply {
        isClickable = false
        setBackgroundDrawable(null)
    }

    private val loadingView : BahamAnimationView

    var clickListener : OnClickListener? = null

    /**
     * The setter fades the two children in opposite directions. Setting the same value again
     * repeats both animation calls.
     */
    var loading : Boolean = false
        set(showLoading) {
            field = showLoading
            if (showLoading) {
                BahamViewUtils.animateVisibility(loadingView, true)
                BahamViewUtils.animateVisibility(actionView, false)
            } else {
                BahamViewUtils.animateVisibility(loadingView, false)
                BahamViewUtils.animateVisibility(actionView, true)
            }
        }

    init {
        val loadingRes = if (attrs != null) {
            context.obtainStyledAttributes(
                attrs, R.styleable.ActionButton,
                0, 0
            ).run {
                // Reads the first attribute of R.styleable.ActionButton. A missing value reads as
                // 0 and becomes null, which selects the fallback below. The typed array is
                // recycled before the value is returned.
                getResourceId(0, 0).takeIf { it != 0 }.also {
                    recycle()
                }
            }
        } else null
        // Falls back to the default loading animation when no resource is given
        loadingView = BahamAnimationView(context).apply {
            setAnimationFromRowRes(loadingRes ?: 2131886090)
            layoutParams = FrameLayout.LayoutParams(intDpToPx(64), ViewGroup.LayoutParams.MATCH_PARENT)
                .apply { gravity = Gravity.CENTER }
            visibility = View.GONE
        }

        addView(actionView)
        addView(loadingView)

        // Taps are dropped while loading, so the action cannot fire again until `loading` is set
        // back to false.
        setOnClickListener {
            if (!loading) clickListener?.onClick(it)
        }
    }

    fun setText(text: String?){
        Log.i("TAG/String", "setText: ${text}")
        actionView.text = text
    }
}
