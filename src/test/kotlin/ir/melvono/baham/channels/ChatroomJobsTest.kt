package ir.melvono.baham.channels

import adapter.ViewState
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.RefreshThrottle
import app.chatroom.buytype.BuyChatroomDialog
import app.dialog.MessageDialog
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.ActionBuyChatroomType
import app.chatroom.ui.UserChatRoomUi
import app.databinding.ChatRoomItemBinding
import app.databinding.ChatroomShopBuyBinding
import app.databinding.ChatroomShopBuyBindingBase
import app.databinding.EditFormBinding
import ui.cityselect.SelectCityDialog
import app.databinding.ProfileHeaderBinding2
import android.view.View.MeasureSpec
import androidx.databinding.DataBindingUtil
import app.preferences.AppPreferences
import chatroom.shop.ChatroomShopFragment
import garlalix.GarlaLixFragment
import ir.melvono.baham.R
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.chatting.chatroom.ChatroomActivity
import ir.melvono.baham.ui.chatting.chatroom.state.ChatRoomRequest
import ir.melvono.baham.ui.chatting.shop.detail.ChatroomShopActivity
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi
import ir.melvono.baham.ui.chatting.shop.detail.state.ChatroomShopRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ir.melvono.baham.WithStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import gift.GiftSelectorFragment
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.faintTexts
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.ui.dialogs.gift.state.SelectorGiftRequest
import ir.melvono.baham.chat.showsWithSize
import androidx.recyclerview.widget.GridLayoutManager
import app.service.adapter.ServiceCardAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.melvono.baham.ui.main.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The public chat room and its shop, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChatroomJobsTest : WithStandIn() {

    @Before fun start() {
        RefreshThrottle.reset()
    }

    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

    /** alireza's and reza's profiles name the cities given; sara, her city stored as Tehran (1), opens the room: its users' page. */
    private fun saraOpensTheRoom(alirezasCity: String, rezasCity: String): Pair<ChatroomActivity, GarlaLixFragment> {
        for ((name, phone) in listOf("alireza" to "09127654321", "reza" to "09125550000")) server.signUpAndSignIn(name, phone)
        server.setCity("alireza", alirezasCity)
        server.setCity("reza", rezasCity)
        server.signUpAndSignIn("sara", "09121234567")
        AppPreferences.getInstance().setCityItem(CityItem("Tehran", "1", "Tehran"))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ChatRoomRequest().start(host)
        val room = open(ChatroomActivity::class.java, next(host))
        return room to room.supportFragmentManager.fragments.filterIsInstance<GarlaLixFragment>().single()
    }

    /**
     * On a phone's screen, the services tab scrolled to its end by a finger shows the online users' tiles whole above the
     * bottom bar, apart, their names readable; a finger on the tab's chat room card opens the room; a finger on each of
     * two users of the online users' card opens the room with that user first (it went to a page no app opens, which
     * stops the app), his card naming his city.
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theServicesTabOpensTheRoomAtAnOnlineUser() {
        for ((name, phone) in listOf("alireza" to "09127654321", "reza" to "09125550000")) server.signUpAndSignIn(name, phone)
        server.addCity("1", "Tehran", "Tehran")
        server.addCity("2", "Shiraz", "Fars")
        server.setCity("alireza", "1")
        server.setCity("reza", "2")
        server.signUpAndSignIn("sara", "09121234567")
        AppPreferences.getInstance().setCityItem(CityItem("Tehran", "1", "Tehran"))
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_bar)
        bar.selectedItemId = R.id.navigation_game
        val grid = waitFor("the services") { views(main.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { (it.adapter as? ServiceCardAdapter)?.items?.isNotEmpty() == true } }
        repeat(10) { if (grid.canScrollVertically(1)) dragUp(grid) }
        assertFalse(grid.canScrollVertically(1))
        val tiles = waitFor("the online users' tiles") { views(grid).filter { it.parent is RecyclerView && it.parent !== grid }.filter { views(it).any { v -> v is TextView && v.text.toString() in listOf("alireza", "reza") } }.toList().takeIf { it.size == 2 } }
        assertApart(*tiles.toTypedArray())
        val names = tiles.map { views(it).filterIsInstance<TextView>().first { v -> v.text.isNotEmpty() } }.sortedBy { it.positionInWindow()[0] }
        val gap = 8 * main.resources.displayMetrics.density // the names read as words apart, the first off the screen's edge
        assertTrue(names[0].positionInWindow()[0] >= gap && names[1].positionInWindow()[0] - names[0].positionInWindow()[0] - names[0].width >= gap)
        for (v in tiles + names) assertTrue("${(v as? TextView)?.text}", v.insideWindow() && v.positionInWindow()[1] + v.height <= bar.positionInWindow()[1])
        assertEquals(emptyList<String>(), faintTexts(main.window.decorView, names))
        // a finger on what shows [text] in the card [title]; the room it opens, and the user its first card shows, with his city
        fun roomsFirstUser(title: String, text: String): String {
            (grid.layoutManager as GridLayoutManager).scrollToPositionWithOffset((grid.adapter as ServiceCardAdapter).items.indexOfFirst { it.title == title }, 0)
            tap(waitFor(text) { views(grid).firstOrNull { it is TextView && it.text.toString() == text && it.insideWindow() } })
            val room = open(ChatroomActivity::class.java, next(main)).supportFragmentManager.fragments.filterIsInstance<GarlaLixFragment>().single()
            val cards = (room.binding as ProfileHeaderBinding2).pager.getChildAt(0) as RecyclerView
            return waitFor("the room's first user") { cards.findViewHolderForAdapterPosition(0)?.itemView?.let { DataBindingUtil.getBinding<ViewDataBinding>(it) as? ChatRoomItemBinding }?.let { "${it.subtitleView.text} of ${it.titleView.text}" } }
        }
        assertEquals("alireza of Tehran", roomsFirstUser("Chat room", "Chat room"))
        assertEquals(listOf("reza of Shiraz", "alireza of Tehran"), listOf("reza", "alireza").map { roomsFirstUser("Online now", it) })
    }

    /** A finger's drag up across the middle of [list], which scrolls it on. */
    private fun dragUp(list: View) {
        val (x, y) = list.positionInWindow().let { it[0] + list.width / 2f to it[1] + list.height * 0.8f }
        val start = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, dy: Float, time: Long) = list.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + time, action, x, y - dy, 0))
        touch(android.view.MotionEvent.ACTION_DOWN, 0f, 0)
        for (step in 1..10) touch(android.view.MotionEvent.ACTION_MOVE, step * list.height * 0.06f, step * 16L)
        touch(android.view.MotionEvent.ACTION_UP, list.height * 0.6f, 200)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    }

    /** With the user's city stored, the room opens on the users whose profile names that city. */
    @Test fun opensTheChatRoomOfTheUsersCity() {
        val (_, fragment) = saraOpensTheRoom("1", "2")
        val users = waitFor("the room's users") { fragment.viewModel.pagingData.pages.filterIsInstance<ViewState.DataState>().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("alireza"), users.map { (it.viewModel as UserChatRoomUi).nameProfile })
        val pager = (fragment.binding as ProfileHeaderBinding2).pager.apply { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        val row = waitFor("the user's row") { ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView) }
        assertEquals("alireza", (DataBindingUtil.getBinding<ChatRoomItemBinding>(row))!!.subtitleView.text.toString())
    }

    /**
     * On a phone's screen a room card shows its reject, chat, gift and report buttons apart, inside the window; a finger
     * on the gift button opens the gift sheet for the card's user, with its gifts.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aCardsGiftButtonOpensTheGiftSheet() {
        val (room, fragment) = saraOpensTheRoom("1", "1")
        val cards = (fragment.binding as ProfileHeaderBinding2).pager.getChildAt(0) as RecyclerView
        val card = waitFor("the first card") { cards.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { DataBindingUtil.getBinding<ViewDataBinding>(it) is ChatRoomItemBinding } }
        val (reject, chat, gift, report) = listOf(R.id.reject, R.id.chat, R.id.icon, R.id.report).map { card.findViewById<View>(it) }
        assertApart(reject, chat, gift, report)
        assertTrue(listOf(reject, chat, gift, report).all { it.insideWindow() && it.contentDescription.isNotEmpty() })
        val user = DataBindingUtil.getBinding<ChatRoomItemBinding>(card)!!.subtitleView.text.toString()
        tap(gift)
        val sheet = waitFor("the gift sheet") { fragment.childFragmentManager.fragments.filterIsInstance<GiftSelectorFragment>().singleOrNull()?.takeIf { it.isResumed } }
        assertEquals(user, sheet.requireArguments().getParcelable<SelectorGiftRequest>("data")!!.user.get_username())
        val gifts = listOf(R.string.gift_pocket, R.string.gift_golden, R.string.gift_sticker).map { room.getString(it) }
        assertTrue(views(sheet.requireView()).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.toList().containsAll(gifts))
    }

    /** Without a stored city the room opens on the city chooser, whose list of cities is bound. */
    @Test fun withoutACityTheRoomAsksForOne() {
        server.signUpAndSignIn("sara", "09121234567")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ChatRoomRequest().start(host)
        val room = open(ChatroomActivity::class.java, next(host))
        val fragment = room.supportFragmentManager.fragments.filterIsInstance<GarlaLixFragment>().single()
        val chooser = waitFor("the city chooser") { fragment.childFragmentManager.fragments.filterIsInstance<SelectCityDialog>().singleOrNull()?.takeIf { it.isResumed } }
        assertTrue((chooser.binding as EditFormBinding).listView.adapter != null)
    }

    /** The shop (as the chat room opens it), which lists the room's plans, and the buy sheet of its first plan once the sheet has the balance. */
    private fun firstPlansBuySheet(): Pair<ChatroomShopActivity, BuyChatroomDialog> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ChatroomShopRequest(true).start(host)
        val shop = open(ChatroomShopActivity::class.java, next(host))
        val fragment = shop.supportFragmentManager.fragments.filterIsInstance<ChatroomShopFragment>().single()
        val plans = waitFor("the shop's plans") {
            fragment.viewModel.stateHolder.pages.filterIsInstance<ViewState.DataState>().map { it.viewModel }.filterIsInstance<ItemCyriLorUi>().takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("5 chat requests", "7 days of more views"), plans.map { it.title })

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        tap(waitFor("the first plan, under its title") { list.findViewHolderForAdapterPosition(1)?.itemView })
        val sheet = waitFor("the buy sheet") { fragment.childFragmentManager.fragments.filterIsInstance<BuyChatroomDialog>().singleOrNull() }
        waitFor("the balance") { (sheet.viewModel as app.chatroom.buytype.BuyChatroomViewModel).coinAmount.value }
        return shop to sheet
    }

    /**
     * On a 360x760 dp screen the shop lists the room's plans; a finger on one, with too few coins, opens its buy sheet,
     * whose texts, ways to pay and pay button show apart in the window (they lay in one row, the button 0 dp wide at its
     * edge); a finger on the button sends the user to the payment page, and nothing is paid.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun listsThePlansAndABuyEndsUnpaid() {
        server.signUpAndSignIn("sara", "09121234567")
        val (shop, sheet) = firstPlansBuySheet()
        val buy = sheet.binding as ChatroomShopBuyBinding
        waitFor("the payment with money") { (sheet.viewModel as app.chatroom.buytype.BuyChatroomViewModel).actionType.value.takeIf { it == ActionBuyChatroomType.MONEY } }
        val texts = views(sheet.requireView()).filter { it is android.widget.TextView && it.showsWithSize() && it.text.isNotBlank() && it !in views(buy.tabLayout) }.toList()
        assertTrue(texts.map { (it as android.widget.TextView).text }.toString(), texts.size >= 5)
        assertApart(*texts.toTypedArray(), buy.tabLayout)
        assertTrue((texts + buy.tabLayout).all { it.insideWindow() })
        tap(buy.actionButton)
        val pay = waitFor("the payment page") { shadowOf(shop).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertTrue(pay.dataString!!, pay.dataString!!.contains("/pay/${app.helpers.UserSession.userId}/chat_request_5"))
        waitFor("the sheet to close") { (!sheet.isAdded).takeIf { it } }
        assertEquals(0, server.coinsOf("sara"))
    }

    /** With coins enough the sheet pays the plan with coins: the server's answer shows, and its price is gone from the coins. */
    @Test fun aPlanIsBoughtWithCoins() {
        server.signUpAndSignIn("sara", "09121234567")
        server.setCoins("sara", 100)
        val (shop, sheet) = firstPlansBuySheet()
        waitFor("the coin payment") { (sheet.viewModel as app.chatroom.buytype.BuyChatroomViewModel).actionType.value.takeIf { it == ActionBuyChatroomType.COIN } }
        (sheet.binding as ChatroomShopBuyBinding).actionButton.performClick()
        val answer = waitFor("the server's answer") { shop.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().firstOrNull { it.isResumed } }
        assertEquals("You bought 5 chat requests", answer.messageText.toString())
        assertEquals(50, server.coinsOf("sara"))
    }

    /**
     * With some coins, the buy sheet that a finger on a plan opens shows the plan's title and, under "My coins", the
     * user's coins; a finger on the sheet's header closes it.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theSheetShowsThePlanAndTheCoinsAndItsHeaderClosesIt() {
        server.signUpAndSignIn("sara", "09121234567")
        server.setCoins("sara", 70)
        val (shop, sheet) = firstPlansBuySheet()
        val buy = sheet.binding as ChatroomShopBuyBinding
        waitFor("the sheet bound") { (!buy.hasPendingBindings()).takeIf { it } }
        val coins = (buy as ChatroomShopBuyBindingBase).titleText
        assertEquals(listOf("5 chat requests", "70"), listOf(buy.titleText.text.toString(), coins.text.toString()))
        assertApart(buy.titleText, coins)
        tap(views(sheet.requireView()).first { it is TextView && it.text.toString() == shop.getString(R.string.shop_dialog_title) })
        waitFor("the sheet to close") { (!sheet.isAdded).takeIf { it } }
    }

    /** A tap on a kind's title row shows what that kind is; a shop with nothing on sale says so. */
    @Test fun aKindsTitleShowsItsDescriptionAndAnEmptyShopSaysSo() {
        server.signUpAndSignIn("sara", "09121234567")
        fun shopList(): Pair<ChatroomShopFragment, RecyclerView> {
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            ChatroomShopRequest(true).start(host)
            val fragment = open(ChatroomShopActivity::class.java, next(host)).supportFragmentManager.fragments.filterIsInstance<ChatroomShopFragment>().single()
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
            waitFor("the shop's rows") { fragment.viewModel.stateHolder.pages.firstOrNull { it is ViewState.DataState || it is ViewState.EmptyState } }
            list.measure(800, 1600); list.layout(0, 0, 800, 1600)
            return fragment to list
        }
        fun texts(v: android.view.View) = ir.melvono.baham.chat.views(v).filterIsInstance<android.widget.TextView>().map { it.text.toString() }.toList()

        val (shop, list) = shopList()
        val title = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf(shop.getString(R.string.chat_request)), texts(title).filter { it.isNotEmpty() })
        title.performClick()
        val sheet = waitFor("the description") { shop.childFragmentManager.fragments.filterIsInstance<shop.buytype.DescriptionDialog>().singleOrNull()?.view }
        assertTrue(texts(sheet).containsAll(listOf(shop.getString(R.string.chat_request), shop.getString(R.string.chat_request_details))))

        server.clearChatroomPlans()
        val (_, empty) = shopList()
        assertEquals(listOf(empty.context.getString(R.string.nothing_here_yet)), texts(empty).filter { it.isNotEmpty() })
    }
}
