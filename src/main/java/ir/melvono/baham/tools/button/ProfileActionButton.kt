/*
 * Shows a profile relation action either as a text button with an optional end drawable and
 * background, or as a loading animation, chosen by setState from an ActionType. Taps are routed by
 * the current state to one of four listeners. FOLLOW, FOLLOW_FOLLOWER, FRIEND and FRIEND_FOLLOWER
 * taps switch to LOADING right after notifying, so further taps do nothing until a caller sets a
 * new state. The animation is attached and detached along with the view's window.
 */
package ir.melvono.baham.tools.button

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import app.ui.viewext.intDpToPx
import ir.melvono.baham.tools.BahamViewUtils
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.util.lottie.BahamAnimationView

class ProfileActionButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val label = AppCompatButton(context, attrs).apply {
        isClickable = false
        setBackgroundDrawable(null)
    }
    private val animationView: BahamAnimationView = BahamAnimationView(context).apply {
        updatePlayback(true, true)
        layoutParams = FrameLayout.LayoutParams(intDpToPx(64), ViewGroup.LayoutParams.MATCH_PARENT)
            .apply { gravity = Gravity.CENTER }
        setAnimationFromRowRes(2131886090)
    }

    /**
     * Starts as LOADING, so the animation shows until a caller passes another state.
     */
    private var state: ActionType = ActionType.LOADING
    private var lastNonLoadingState: ActionType? = null

    var manageAccountListener: OnClickListener? = null
    var addRequestListener: OnClickListener? = null
    var removeRequestListener: OnClickListener? = null
    var unblockRequestListener: OnClickListener? = null

    init {
        addView(label)
        addView(animationView)
        // Applies the initial state. This works because state is declared above this block and
        // Kotlin runs initializers in source order.
        setState(state)

        setOnClickListener {
            when (state) {
                ActionType.FOLLOW, ActionType.FOLLOW_FOLLOWER ->
                {
                    addRequestListener?.onClick(this)
                    setState(ActionType.LOADING)
                }
                // Manage-account and unblock taps only notify. The state stays as it is until
                // setState is called, so repeated taps notify again.
                ActionType.MANGE_ACCOUNT -> {
                    manageAccountListener?.onClick(this)
                }
                ActionType.FRIEND_FOLLOWER, ActionType.FRIEND -> {
                    removeRequestListener?.onClick(this)
                    setState(ActionType.LOADING)
                }
                ActionType.I_BLOCKED_USER, ActionType.BLOCKED_EACH_OTHER -> {
                    unblockRequestListener?.onClick(this)
                }
                else -> {}
            }
        }
    }

    /**
     * Paired with onAttachedToWindow: the animation is detached while the view is off the window
     * and attached again when it returns.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animationView.detach()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animationView.attach()
    }

    fun setState(action: ActionType?) {
        if (action == null) return
        // A null action is ignored. LOADING resets the animation before fading it in, and it keeps
        // the label text, drawable and background as they were. lastNonLoadingState is updated
        // only for the other states.
        if (action === ActionType.LOADING) {
            animationView.reset()
            BahamViewUtils.animateVisibility(animationView, true)
            BahamViewUtils.animateVisibility(label, false)
            state = action
        } else {
            // A null resBackground leaves the previous background in place. A null resDrawable
            // clears the label's end drawable.
            action.resBackground?.let { setBackgroundDrawable(ContextCompat.getDrawable(context, it)) }
            label.apply {
                setText(action.resText ?: 0)
                setCompoundDrawablesWithIntrinsicBounds(null, null, action.resDrawable?.let { ContextCompat.getDrawable(context, it) }, null)
            }
            animationView.stop()
            BahamViewUtils.animateVisibility(animationView, false)
            BahamViewUtils.animateVisibility(label, true)
            state = action
            lastNonLoadingState = action
        }
    }
}
