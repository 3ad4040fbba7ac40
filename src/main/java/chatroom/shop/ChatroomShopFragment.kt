/*
 * Shows a paged grid of shop items and turns taps on them into view-model events or dialogs.
 * onViewReady builds the adapter around the view model's stateHolder, wires its purchase and
 * description callbacks, and lays the list out with a centered, wrapping flexbox. The view model
 * answers a purchase tap with a ChatroomShopState that arrives in handleViewModelEvent, which
 * opens the buy dialog, and closing that dialog sends Idle back to the view model.
 */
package chatroom.shop

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.paging.adapter.BaseViewModelFragment
import app.paging.adapter.UiState
import app.chatroom.buytype.BuyChatroomDialog
import shop.buytype.DescriptionDialog
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import ir.melvono.baham.R
import ir.melvono.baham.ui.chatting.shop.buyTypeDescription.model.DescriptionDialogData
import ir.melvono.baham.ui.chatting.shop.detail.state.ChatroomShopRequest
import app.cyrilor.adapter.CyriLorAdapter
import app.cyrilor.adapter.ShopItemEvent
import jalvivel.ChatroomShopState
import jalvivel.ShopEvent
import app.ui.viewext.getStringRes

class ChatroomShopFragment : BaseViewModelFragment<ChatroomShopViewModel>(R.layout.fragment_chatroom_shop) {
    override fun getViewModelClass(): Class<ChatroomShopViewModel> = ChatroomShopViewModel::class.java
    override fun getDataClass(): Class<*> = ChatroomShopRequest::class.java
    lateinit var adapter: CyriLorAdapter
    override fun getResultData(): Parcelable = viewModel.request
    override fun getScreenTitle(): String = "ChatroomShopFragment"

    /**
     * Every state reaching here must be a ChatroomShopState, because the cast throws for any other
     * UiState.
     */
    override fun handleViewModelEvent(
        state: UiState,
        activity: FragmentActivity
    ) = showRequestDialog(state as ChatroomShopState, activity)

    override fun onViewReady(safeActivity: FragmentActivity) {
        // The lambda receives each item event from the adapter. Purchases go to the view model,
        // which chooses between a confirmation message and the buy dialog, while descriptions are
        // opened directly here.
        adapter = CyriLorAdapter(safeActivity) {
            when (it) {
                is ShopItemEvent.Purchase ->
                    viewModel.handleState(ShopEvent.PurchaseItem(it.item))

                is ShopItemEvent.Description -> {
                    // The tag check keeps repeated taps from stacking a second description sheet
                    // while one is still attached.
                    if (childFragmentManager.findFragmentByTag(DescriptionDialogTag) == null)
                        DescriptionDialog.newInstance(
                            dialogData = DescriptionDialogData(
                                it.item.title,
                                it.item.itemType.resDescription.getStringRes(),
                                it.item.icon,
                                null,
                                it.item.itemType.resIcon
                            )
                        ).show(childFragmentManager, DescriptionDialogTag)
                }
            }
        }.apply {
            // The adapter reads its pages from the view model's stateHolder, the paging manager
            // whose prefetch and placeholder settings loadData sets.
            setPagingData(viewModel.stateHolder)
        }
        // Items fill rows that wrap onto new lines, and each line is centered, so a short last row
        // sits in the middle rather than at the start.
        val layoutManager: FlexboxLayoutManager = FlexboxLayoutManager(safeActivity).apply {
            justifyContent = JustifyContent.CENTER
            alignItems = AlignItems.CENTER
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }
        binding.root.findViewById<RecyclerView>(R.id.list).apply {
            this.layoutManager =  layoutManager
            this.adapter=this@ChatroomShopFragment.adapter
        }
    }


    private fun showRequestDialog(state: ChatroomShopState, safeActivity: FragmentActivity) {
        when (state) {
            is ChatroomShopState.ShowFactor -> {
                val factor = state.data
                // The buy request takes the chatroom flag from the screen's request and takes the
                // payment type and count from the view model's repository values.
                val request = factor.toSelectBuyTypeRequest(
                    callFromChatroom = (viewModel.request as ChatroomShopRequest).callFromChatroom,
                    defaultPayment = viewModel.buyType,
                    coinCount = viewModel.chatroomPrice
                )
                val dialog =
                    request.showIfNotShown(childFragmentManager) as BuyChatroomDialog?
                dialog?.setOnFinishedCallback {
                    viewModel.handleState(ShopEvent.Idle)
                }
            }

        }
    }


    companion object {

        /**
         * The lookup and the show call share this tag, so the duplicate check finds the sheet this
         * screen added.
         */
        private const val DescriptionDialogTag = "BuyTypeDescriptionSheetDialog"
    }
}
