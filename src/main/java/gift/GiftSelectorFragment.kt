/*
 * Bottom-sheet fragment that turns gift-flow states into navigation. Each shared event is cast to
 * GiftFlowState and passed to handleState. handleState starts the golden-user, sticker-shop or
 * gift-pocket screen, passing the user (and, for pockets, the area type) from the view model's
 * SelectorGiftRequest, and then dismisses the sheet. setupWithActivity prepares the text switcher
 * with centered TextViews and slide animations.
 */
package gift

import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.paging.adapter.BaseStateFragment
import app.paging.adapter.UiState
import app.databinding.GiftSheetBinding
import app.gift.GiftFlowState
import ir.melvono.baham.R
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.conversation.gift.pocket.GiftPocketCreatorActivity
import ir.melvono.baham.ui.dialogs.gift.state.SelectorGiftRequest
import ir.melvono.baham.ui.shop.GoldenUserActivity

class GiftSelectorFragment : BaseStateFragment(R.layout.dialog_gift_selector) {

    override val viewModelClass = GiftSelectorViewModel::class.java
    override val dataClass = SelectorGiftRequest::class.java

    /**
     * The cast assumes every shared event for this fragment is a GiftFlowState; any other UiState
     * type throws ClassCastException.
     */
    override fun handleSharedEvent(state: UiState, activity: FragmentActivity) {
        handleState(state as GiftFlowState, activity)
    }

    /**
     * isOk is ignored, so success and failure both just dismiss the sheet and no result is
     * delivered to the caller from here.
     */
    override fun finishWithResult(isOk: Boolean) {
        dismiss()
    }

    override fun setupWithActivity(safeActivity: FragmentActivity) {
        (binding as GiftSheetBinding).textSwitcher.setFactory { createTextView(safeActivity) }
        (binding as GiftSheetBinding).textSwitcher.setInAnimation(safeActivity, android.R.anim.slide_in_left)
        (binding as GiftSheetBinding).textSwitcher.setOutAnimation(safeActivity, android.R.anim.slide_out_right)
    }

    fun handleState(state: GiftFlowState, safeActivity: FragmentActivity) {
        // Idle does nothing, so the sheet stays open when a send arrives with no gift selected.
        when (state) {
            is GiftFlowState.Idle -> {}
            is GiftFlowState.Finish -> finishWithResult(true)
            is GiftFlowState.OpenGiftGolden -> {
                val intent = Intent(context, GoldenUserActivity::class.java)
                intent.putExtra("User", ((viewModel as GiftSelectorViewModel).request as SelectorGiftRequest).user)
                intent.putExtra("activeSubs", false)
                startActivity(intent)
                finishWithResult(true)
            }
            is GiftFlowState.OpenGiftSticker -> {
                // If the fragment has no context, the sticker shop is not opened, but the sheet is
                // still dismissed below.
                context?.let { ctx ->
                    val giftUser = ((viewModel as GiftSelectorViewModel).request as SelectorGiftRequest).user
                    ComposeHostActivity.launch(
                        context = ctx,
                        screen = ComposeScreen.StickerShop(
                            giftUser = giftUser
                        )
                    )
                }
                finishWithResult(true)
            }
            is GiftFlowState.OpenGiftPocket -> {
                GiftPocketCreatorActivity.launch(
                    safeActivity,
                    ((viewModel as GiftSelectorViewModel).request as SelectorGiftRequest).areaType,
                    ((viewModel as GiftSelectorViewModel).request as SelectorGiftRequest).user
                )
                finishWithResult(true)
            }
        }
    }

    private fun createTextView(activity: FragmentActivity): View {
        return TextView(activity).apply {
            // getDimension returns a value already converted to pixels for the display, so it is
            // applied as COMPLEX_UNIT_PX to avoid scaling it a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.rubik_medium)
            )
            setTextColor(resources.getColor(R.color.black_font))
            gravity = Gravity.CENTER
        }
    }
}
