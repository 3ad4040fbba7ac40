package chatroom.shop

import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import ir.melvono.baham.R
import ir.melvono.baham.model.UIEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shopdomain.ShopInteractor
import jalvivel.ChatroomShopState
import jalvivel.ShopEvent
import app.ui.viewext.getStringRes

class ChatroomShopViewModel : BaseViewModel() {
    private val repository = ShopInteractor(viewModelScope)
    val stateHolder = repository.pagingData
    val stateLiveData = repository.stateLiveData

    val buyType get() = repository.buyType
    val chatroomPrice get() = repository.chatroomPrice

    override fun initialize() {
        stateHolder.displayMode = 3
        stateHolder.isLoadingEnabled = false
        sendEvent(ShopEvent.Loading)
    }

    /**
     * Every event is handled in a new coroutine on the main thread, so a call returns before the
     * event is processed.
     */
    override fun sendEvent(event: UiEvent) {
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                is ShopEvent.Loading -> showLoadingAndWait()
                is ShopEvent.Idle -> purchase()
                is ShopEvent.PurchaseItem -> handlePurchaseResult(event)
            }

        }
    }

    private suspend fun showLoadingAndWait() {
        // Idle is dispatched in its own coroutine, so loading waits in parallel with the request
        // rather than after it.
        sendEvent(ShopEvent.Idle)
        waitForLoading()
    }

    private suspend fun purchase() {
        val factor = ShopInteractor.PurchaseRequest(
            chatroomId = this@ChatroomShopViewModel.request().chatroomId,
            showItems = true
        ) {
            // The request's callback sends Idle again, which issues another purchase request with
            // the same chatroom.
            sendEvent(ShopEvent.Idle)
        }
        repository.purchase(factor)
    }

    private fun handlePurchaseResult(item: ShopEvent.PurchaseItem) {
        // A non-blank price text for the item opens a confirmation dialog instead of the purchase
        // factor.
        val s = repository.prices[item.item.id]
        if (s.isNullOrBlank())
            mutableState.value = ChatroomShopState.ShowFactor(item.item)
        else
            uiEvent.value = UIEvent.Dialog(
                title = R.string.confirm.getStringRes(),
                textDialog = s,
                negativeBtn = R.string.close.getStringRes(),
                cancelable = true
            )
    }
}
