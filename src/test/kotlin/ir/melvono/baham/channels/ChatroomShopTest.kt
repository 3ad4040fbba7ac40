package ir.melvono.baham.channels

import adapter.ViewState
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.api.RefreshThrottle
import app.chatroom.buytype.BuyChatroomDialog
import app.config.DeveloperOptionValue
import app.databinding.ChatroomShopBuyBinding
import app.preferences.AppPreferences
import backend.BackendStandIn
import chatroom.shop.ChatroomShopFragment
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.chatting.shop.detail.ChatroomShopActivity
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi
import ir.melvono.baham.ui.chatting.shop.detail.state.ChatroomShopRequest
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chat room shop, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChatroomShopTest {
    private lateinit var server: BackendStandIn

    @Before fun start() {
        server = BackendStandIn(0).start()
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
        AppPreferences.getInstance().clear()
        RefreshThrottle.reset()
    }
    @After fun stop() = server.stop()

    /** The shop lists the room's plans; buying one with too few coins sends the user to the payment page, and nothing is paid. */
    @Test fun listsThePlansAndABuyEndsUnpaid() {
        server.signUpAndSignIn("sara", "09121234567")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ChatroomShopRequest(true).start(host)
        val shop = open(ChatroomShopActivity::class.java, next(host))
        val fragment = shop.supportFragmentManager.fragments.filterIsInstance<ChatroomShopFragment>().single()
        val plans = waitFor("the shop's plans") {
            fragment.viewModel.stateHolder.pages.filterIsInstance<ViewState.DataState>().map { it.viewModel }.filterIsInstance<ItemCyriLorUi>().takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("5 chat requests", "7 days of more views"), plans.map { it.title })

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        list.measure(800, 1600); list.layout(0, 0, 800, 1600)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // the first plan, under its title
        val sheet = waitFor("the buy sheet") { fragment.childFragmentManager.fragments.filterIsInstance<BuyChatroomDialog>().singleOrNull() }
        waitFor("the balance") { (sheet.viewModel as app.chatroom.buytype.BuyChatroomViewModel).coinAmount.value }
        (sheet.binding as ChatroomShopBuyBinding).actionButton.performClick()
        val pay = waitFor("the payment page") { shadowOf(shop).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertTrue(pay.dataString!!, pay.dataString!!.contains("/pay/${app.helpers.UserSession.userId}/chat_request_5"))
        waitFor("the sheet to close") { (!sheet.isAdded).takeIf { it } }
        assertEquals(0, server.coinsOf("sara"))
    }
}
