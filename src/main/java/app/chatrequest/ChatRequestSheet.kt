/*
 * A bottom-sheet dialog fragment for a chat request that works with ChatRequestViewModel and
 * reacts to RequestState values passed in through handleSharedEvent. setupWithActivity expands the
 * sheet and sets up the text switcher's view factory and slide animations. handleState plays a
 * shake on the edit text when the state asks for it. finishWithResult runs the optional callback
 * from setOnDismissAction only on success, then always dismisses.
 */
package app.chatrequest

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.paging.adapter.BaseStateFragment
import app.databinding.SearchBarBinding
import app.paging.adapter.UiState
import chatrequest.RequestState
import compat.ColorResolver
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.melvono.baham.R
import ir.melvono.baham.ui.dialogs.chatRequest.state.SendRequestChatRequest

class ChatRequestSheet : BaseStateFragment(R.layout.dialog_chat_request) {
    override val viewModelClass = ChatRequestViewModel::class.java
    /**
     * The request payload type this sheet expects; the view model casts its request to the same
     * SendRequestChatRequest.
     */
    override val dataClass: Class<*>
        get() = SendRequestChatRequest::class.java

    /**
     * Stays null until setOnDismissAction is called, and then nothing runs when the sheet
     * finishes.
     */
    private var onDismissAction: (() -> Unit)? = null

    // Builds the right-aligned text view shown inside the text switcher
    @SuppressLint("RtlHardcoded")
    private fun createSwitcherTextView(safeActivity: FragmentActivity): View {
        // Uses COMPLEX_UNIT_PX because getDimension already returns pixels, so passing the value
        // as sp would scale it a second time.
        return TextView(safeActivity).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen._14sdp)
            )
            setTextColor(ColorResolver.getColor(safeActivity, R.color.green_500))
            gravity = Gravity.RIGHT
        }
    }


    override fun handleSharedEvent(state: UiState, safeActivity: FragmentActivity) {
        // The cast is unconditional, so any UiState that is not a RequestState throws a
        // ClassCastException here.
        handleState(state as RequestState, safeActivity = safeActivity)
    }

    override fun finishWithResult(success: Boolean) {
        if (success) {
            // Invoke the action only when dialog was closed successfully
            onDismissAction?.invoke()
        }
        // dismissAllowingStateLoss still closes the sheet if the instance state has already been
        // saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }


    /**
     * Forces a BottomSheetDialog fully expanded, then gives the switcher its factory before the
     * animations. A TextSwitcher needs a factory before it can show any text.
     */
    override fun setupWithActivity(safeActivity: FragmentActivity) {


        (dialog as? BottomSheetDialog)?.behavior?.state = (BottomSheetBehavior.STATE_EXPANDED)

        (binding as SearchBarBinding).textSwitcher.setFactory { createSwitcherTextView(safeActivity) }
        (binding as SearchBarBinding).textSwitcher.inAnimation =
            AnimationUtils.loadAnimation(safeActivity, android.R.anim.slide_in_left)
        (binding as SearchBarBinding).textSwitcher.outAnimation =
            AnimationUtils.loadAnimation(safeActivity, android.R.anim.slide_out_right)
    }

    fun handleState(state: RequestState, safeActivity: FragmentActivity) {
        // Idle does nothing. ShakeInputText shakes the input field for 800 ms to flag text that
        // the view model rejected.
        when (state) {
            is RequestState.Idle -> {
            }

            is RequestState.ShakeInputText -> {
                YoYo.with(Techniques.Shake)
                    .duration(800).playOn((binding as SearchBarBinding).editText)
            }

        }
    }

    /**
     * Passing null clears a callback that was set earlier.
     */
    fun setOnDismissAction(action: (() -> Unit)?) {
        this.onDismissAction = action
    }
}
