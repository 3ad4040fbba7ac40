/*
 * Holds the payment-choice state behind BuyChatroomDialog and runs its steps in coroutines on the
 * IO dispatcher, which is why every LiveData write here uses postValue. loadData starts the flow.
 * The coin balance comes from the request or from UserIdFetcher, and updateAmount compares it with
 * the item price to set amountStatus and post a SelectTab state. The dialog's tab change comes
 * back as SelectType, which sets actionType. A later Buy action reads actionType to buy with coins
 * through ChatroomShopItemUseCase, post a Market state for a money payment, or post OpenCoinShop.
 */
package app.chatroom.buytype

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.ScreenState
import app.paging.adapter.UiEvent
import buystate.BuyChatroomAction
import buystate.BuyChatroomEvent
import buystate.BuyChatroomState
import ir.melvono.baham.model.Coin
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.ActionBuyChatroomType
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.AmountCoinStatus
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType
import ir.melvono.baham.ui.chatting.shop.buyType.state.SelectBuyTypeRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.chatroom.shop.ChatroomShopItemUseCase
import app.userfetch.UserIdFetcher

class BuyChatroomViewModel : BaseViewModel() {

    /**
     * True only while purchase is running.
     */
    val isLoading = MutableLiveData(false)
    /**
     * Starts as MONEY, so the non-null read in emitBuyAction holds before any tab is chosen.
     */
    val actionType = MutableLiveData(ActionBuyChatroomType.MONEY)
    /**
     * Stays UNKNOW until updateAmount runs, and while it does, picking COIN_PAY maps to NONE.
     */
    val amountStatus = MutableLiveData(AmountCoinStatus.UNKNOW)
    val selectedBuyType = MutableLiveData<BuyChatroomType>()
    /**
     * Null until the balance is known.
     */
    val coinAmount = MutableLiveData<Long?>(null)

    private val coinProvider = UserIdFetcher()
    private val purchaseRepository = ChatroomShopItemUseCase()

    fun onAction(action: BuyChatroomAction) {
        // Runs on IO, so results reach observers only through the posted events.
        viewModelScope.launch(Dispatchers.IO) {
            when (action) {
                is BuyChatroomAction.Buy -> emitBuyAction()
                is BuyChatroomAction.Dismiss -> pendingEvents.postValue(BuyChatroomState.Dismiss)
            }
        }
    }

    private fun emitBuyAction() {
        // COIN buys with existing coins, MONEY goes to a store, SHOP sends the user to top up, and
        // NONE (balance unknown) does nothing.
        when (actionType.value!!) {
            ActionBuyChatroomType.COIN -> handleState(BuyChatroomEvent.Purchase)
            ActionBuyChatroomType.MONEY -> {
                val request = request as SelectBuyTypeRequest
                // The Coin carries the item's coin price as a string together with its sku, and
                // MarketFlavorType.detect picks the store.
                val coin = Coin(request.item.priceCoin.toString(), request.item.sku)
                pendingEvents.postValue(BuyChatroomState.Market(MarketFlavorType.detect(), coin))
            }
            ActionBuyChatroomType.SHOP -> pendingEvents.postValue(BuyChatroomState.OpenCoinShop)
            ActionBuyChatroomType.NONE -> {}
        }
    }

    /**
     * Shows the raw response in a JSON dialog whose callback posts Dismiss. Any failure becomes an
     * error toast, and the loading flag is cleared either way.
     */
    private suspend fun purchase(event: BuyChatroomEvent.Purchase) {
        try {
            isLoading.postValue(true)
            val request = request as SelectBuyTypeRequest
            val response = purchaseRepository.execute(
                ChatroomShopItemUseCase.Request(request.item.id, request.item.itemType, request.callFromChatroom)
            )

            uiEvents.postValue(UIEvent.JsonDialog(response.toString(), {
                pendingEvents.postValue(BuyChatroomState.Dismiss)
            }))
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
        } finally {
            isLoading.postValue(false)
        }
    }

    private fun applyBuyType(event: BuyChatroomEvent.SelectType) {
        selectedBuyType.postValue(event.type)
        // COIN_PAY depends on amountStatus: too few coins leads to SHOP, enough leads to COIN, and
        // unknown leads to NONE. DIRECT_PAY always means MONEY.
        when (event.type) {
            BuyChatroomType.COIN_PAY -> actionType.postValue(when (amountStatus.value) {
                AmountCoinStatus.NEED_COIN -> ActionBuyChatroomType.SHOP
                AmountCoinStatus.HAS_COIN -> ActionBuyChatroomType.COIN
                else -> ActionBuyChatroomType.NONE
            })

            BuyChatroomType.DIRECT_PAY -> actionType.postValue(ActionBuyChatroomType.MONEY)
        }
    }

    /**
     * Uses the coin balance passed in the request; without one, asks for the balance to be fetched.
     */
    private suspend fun resolveAmount() {
        val request = request as SelectBuyTypeRequest
        val existingCoin = request.coinCount
        // A balance carried by the request skips the fetch.
        if (existingCoin != null) {
            updateAmount(existingCoin)
        } else {
            handleState(BuyChatroomEvent.CheckBalance)
            delay(100L)
        }
    }

    private suspend fun checkBalance(event: UiEvent) {
        try {
            val coin = coinProvider.execute(Unit)
            updateAmount(coin)
        } catch (e: Exception) {
            uiEvents.postValue(UIEvent.ToastErrorHandle(e))
            delay(100L)
            uiEvents.postValue(UIEvent.Finish(false))
        }
    }

    private fun updateAmount(coin: Long) {
        coinAmount.postValue(coin)
        val request = request as SelectBuyTypeRequest

        // Example: a balance of 40 with a priceCoin of 50 gives NEED_COIN and DIRECT_PAY, while a
        // balance of 50 gives HAS_COIN and COIN_PAY, because an equal balance counts as enough.
        val defaultTab = if (coin < request.item.priceCoin) {
            amountStatus.postValue(AmountCoinStatus.NEED_COIN)
            BuyChatroomType.DIRECT_PAY
        } else {
            amountStatus.postValue(AmountCoinStatus.HAS_COIN)
            BuyChatroomType.COIN_PAY
        }

        // A payment type named in the request overrides the balance-based default, while
        // amountStatus still reflects the balance.
        val tab = request.defaultPayment ?: defaultTab

        // Only the ordinal is sent, and the dialog uses it as a tab index because its tabs follow
        // entries order.
        pendingEvents.postValue(BuyChatroomState.SelectTab(tab.ordinal))
    }

    override fun handleState(event: ScreenState) {
        // Each event gets its own IO coroutine, so events sent one after another are not
        // guaranteed to finish in that order.
        viewModelScope.launch(Dispatchers.IO) {
            when (event) {
                is BuyChatroomEvent.CheckBalance -> checkBalance(event)
                is BuyChatroomEvent.Purchase -> purchase(event)
                is BuyChatroomEvent.SelectType -> applyBuyType(event)
                is BuyChatroomEvent.ResolveAmount -> resolveAmount()
            }
        }
    }

    override fun loadData() {
        // Starts the flow by resolving the coin balance.
        handleState(BuyChatroomEvent.ResolveAmount)
    }
}
