/*
 * Shows a bottom sheet where the user picks how to pay for a chatroom shop item, with one tab per
 * BuyChatroomType, and turns states from BuyChatroomViewModel into screen actions. Tab picks go to
 * the view model as SelectType events. States coming back through handleSharedEvent can start a
 * store purchase, open the Bazaar or coin-shop activity, move the selected tab, or close the
 * sheet. Both activity launchers answer RESULT_OK by posting Dismiss to the view model's
 * pendingEvents rather than closing directly, and the sheet is forced fully open each time it is
 * shown.
 */
package app.chatroom.buytype

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.paging.adapter.BaseStateFragment
import app.paging.adapter.UiState
import app.payment.Cache
import buystate.BuyChatroomEvent
import buystate.BuyChatroomState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import app.databinding.ChatroomShopBuyBinding
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.enums.CoinType
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType
import ir.melvono.baham.ui.chatting.shop.buyType.state.SelectBuyTypeRequest
import ir.melvono.baham.ui.shop.GetBazaarActivity
import ir.melvono.baham.ui.shop.GetCoinActivity
import kotlin.math.abs
import app.ui.viewext.getStringRes

class BuyChatroomDialog : BaseStateFragment(R.layout.bottom_sheet_select_buy_type) {

    override val viewModelClass = BuyChatroomViewModel::class.java
    override val dataClass = SelectBuyTypeRequest::class.java

    /**
     * Runs after the sheet closes through a Dismiss state; it is set by setOnFinishedCallback and
     * may stay null.
     */
    private var onFinishedCallback: (() -> Unit)? = null

    /** Opens [GetCoinActivity]; dismisses the sheet when it returns RESULT_OK. */
    private val coinLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Posting Dismiss, rather than closing here, sends the close through the same Dismiss
            // handling as every other close, so onFinishedCallback also runs.
            viewModel.pendingEvents.postValue(BuyChatroomState.Dismiss)
        }
    }

    /** Opens [GetBazaarActivity]; dismisses the sheet when it returns RESULT_OK. */
    private val bazaarLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.pendingEvents.postValue(BuyChatroomState.Dismiss)
        }
    }

    /**
     * Every shared state is cast to BuyChatroomState, so any other UiState subtype would throw
     * ClassCastException here.
     */
    override fun handleSharedEvent(state: UiState, activity: FragmentActivity) =
        handleState(state as BuyChatroomState, activity)

    /**
     * The result flag is ignored. State loss is allowed because Dismiss can arrive from activity
     * results or background posts.
     */
    override fun finishWithResult(isOk: Boolean) = dismissAllowingStateLoss()

    override fun setupWithActivity(safeActivity: FragmentActivity) {
        val tabsBinding = binding as ChatroomShopBuyBinding
        val tabs = tabsBinding.tabLayout

        // Clears existing tabs so a repeated setupWithActivity call does not add every type twice.
        tabs.removeAllTabs()
        BuyChatroomType.entries.forEach { buyType ->
            val isSelected = buyType == (viewModel as BuyChatroomViewModel).selectedBuyType.value
            val tab = tabs.newTab()
                .setText(getStringRes(buyType.resTitle))
                .setTag(buyType)
            // Tabs are added in BuyChatroomType.entries order, so each tab's index equals its
            // type's ordinal, which the SelectTab branch relies on.
            tabs.addTab(tab, isSelected)
        }

        // The listener is attached after the tabs are added, so the initial selection sends no
        // SelectType event, but later picks do, including those made by SelectTab.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tab without a BuyChatroomType tag is ignored.
                val type = tab.tag as? BuyChatroomType ?: return
                viewModel.handleState(BuyChatroomEvent.SelectType(type))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    fun handleState(state: BuyChatroomState, safeActivity: FragmentActivity) {
        when (state) {
            is BuyChatroomState.Market -> when (state.flavor) {
                MarketFlavorType.PLAY_STORE -> {
                    Cache.launchPurchase(safeActivity, state.coin)
                    finishWithResult(true)
                }

                else -> {
                    // The cast throws if the sheet was opened with a request of another type.
                    val request = viewModel.request as SelectBuyTypeRequest
                    val intent = Intent(safeActivity, GetBazaarActivity::class.java)
                    intent.putExtra("SKU", state.coin.sku)
                    intent.putExtra("Type", 21)
                    intent.putExtra("Coin", state.coin.coin)
                    intent.putExtra("UName", UserSession.userName)
                    intent.putExtra("UName", UserSession.userName)
                    intent.putExtra("Price", state.coin.price)
                    intent.putExtra("Title", request.item.title)
                    intent.putExtra("CoinType", CoinType.CHAT_ROOM)
                    intent.putExtra("Gift", "")
                    // The sheet stays open until bazaarLauncher receives RESULT_OK.
                    bazaarLauncher.launch(intent)
                }
            }
            is BuyChatroomState.OpenCoinShop -> {
                val request = viewModel.request as SelectBuyTypeRequest
                val getCoinActivity = Intent(safeActivity, GetCoinActivity::class.java)

                getCoinActivity.putExtra("type", request.item.itemType.key)
                getCoinActivity.putExtra("id", request.item.id.toString())

                // A balance that has not loaded yet counts as zero.
                val currentCoin = (viewModel as BuyChatroomViewModel).coinAmount.value ?: 0L
                // Example: a balance of 30 and a priceCoin of 100 give a shortfall of -70, so 70
                // is passed as the "coin" extra.
                val shortfall = currentCoin - request.item.priceCoin
                getCoinActivity.putExtra("coin", abs(shortfall))

                // The sheet stays open until coinLauncher receives RESULT_OK.
                coinLauncher.launch(getCoinActivity)
            }

            BuyChatroomState.Dismiss -> {
                // The sheet closes first, then onFinishedCallback runs if one is set.
                finishWithResult(true)
                onFinishedCallback?.invoke()
            }

            is BuyChatroomState.SelectTab -> {
                // Selecting with the second argument true fires onTabSelected, which sends
                // SelectType back to the view model, so actionType follows the tab chosen from the
                // balance.
                val tabsBinding = binding as ChatroomShopBuyBinding
                val tabs = tabsBinding.tabLayout
                // state.index is a BuyChatroomType ordinal and matches the tab order set up in
                // setupWithActivity.
                tabs.selectTab(tabs.getTabAt(state.index), true)
            }
        }
    }

    fun setOnFinishedCallback(callback: (() -> Unit)?) {
        onFinishedCallback = callback
    }

    /**
     * Expands the sheet every time it is shown and skips the collapsed state, so it never rests
     * half-open.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { di ->
            val sheet = (di as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // If the standard bottom-sheet container is not found, the default sheet behaviour is
            // kept.
            if (sheet != null) {
                val behavior = BottomSheetBehavior.from(sheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                sheet.requestLayout()
            }
        }
        return dialog
    }

}
