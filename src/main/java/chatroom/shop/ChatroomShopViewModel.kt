/*
 * Drives the shop screen by routing every event through handleState onto a main-thread coroutine,
 * which either starts loading, re-runs the ShopInteractor request, or answers a purchase tap.
 * Paging state and live data come straight from the interactor. The fragment reads buyType and
 * chatroomPrice when it builds the buy dialog.
 */
package chatroom.shop

import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import ir.melvono.baham.R
import ir.melvono.baham.model.UIEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.chatroom.shop.ShopInteractor
import app.paging.adapter.ScreenState
import ir.melvono.baham.ui.chatting.shop.detail.state.ChatroomShopRequest
import jalvivel.ChatroomShopState
import jalvivel.ShopEvent
import app.ui.viewext.getStringRes

class ChatroomShopViewModel : BaseViewModel() {
    private val repository = ShopInteractor(viewModelScope)
    val stateHolder = repository.pagingManager
    val stateLiveData = repository.chatListLiveData

    val buyType get() = repository.selectedBuyType
    val chatroomPrice get() = repository.chatroomId

    override fun loadData() {
        stateHolder.prefetchDistance = 3
        stateHolder.placeholdersEnabled = false
        handleState(ShopEvent.Loading)
    }

    override fun handleState(event: ScreenState) {
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                is ShopEvent.Loading -> showLoadingAndWait()
                is ShopEvent.Idle, is ShopEvent.Refresh -> purchase()
                is ShopEvent.PurchaseItem -> handlePurchaseResult(event)
            }

        }
    }

    /** The card's icon asks for the items again. */
    fun onActionClick() = handleState(ShopEvent.Refresh)

    private suspend fun showLoadingAndWait() {
        // This handleState call launches its own coroutine queued on Main, so finishSetup runs
        // before the interactor request starts.
        handleState(ShopEvent.Idle)
        finishSetup()
    }

    private suspend fun purchase() {
        val factor = ShopInteractor.Request(
            (request as ChatroomShopRequest).callFromChatroom,
            true
        ) {
            // The request calls this back, and sending Idle executes a fresh request.
            handleState(ShopEvent.Idle)
        }
        repository.execute(factor)
    }

    private fun handlePurchaseResult(item: ShopEvent.PurchaseItem) {
        // Keys are item ids as strings, so id 42 looks up "42". A missing or blank entry means
        // there is no message, and the fragment gets ShowFactor and opens the buy dialog.
        // Otherwise the text is shown in a cancelable confirm dialog.
        val s = repository.chatroomItems[item.item.id.toString()]
        if (s.isNullOrBlank())
            pendingEvents.value = ChatroomShopState.ShowFactor(item.item)
        else
            uiEvents.value = UIEvent.Dialog(
                title = R.string.confirm.getStringRes(),
                message = s,
                cancelButton = R.string.close.getStringRes(),
                cancelable = true
            )
    }
}
