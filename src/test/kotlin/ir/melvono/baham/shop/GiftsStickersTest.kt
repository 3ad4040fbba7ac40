package ir.melvono.baham.shop

import adapter.ViewState
import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.ChannelDetailBinding
import app.databinding.GiftSheetBinding
import app.databinding.ProfileHeaderBinding2
import app.sticker.category.StickerCategoryIntent
import app.sticker.category.StickerCategoryState
import app.sticker.category.StickerCategoryViewModel
import garlalix.GarlaLixFragment
import gift.GiftSelectorFragment
import ir.melvono.baham.auth.open
import ir.melvono.baham.ui.chatting.chatroom.ChatroomActivity
import ir.melvono.baham.ui.chatting.chatroom.state.ChatRoomRequest
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import app.dialog.MessageDialog
import app.api.RefreshThrottle
import app.pricing.CoinPurchaseDialog
import ir.melvono.baham.ui.conversation.gift.pocket.GiftPocketCreatorActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ir.melvono.baham.ui.shop.GoldenUserActivity
import app.preferences.AppPreferences
import app.sticker.StickerPurchase
import app.shop.model.CoinBalanceUiModel
import ir.melvono.baham.navigation.ComposeScreen
import app.sticker.detail.StickerDetailViewModel
import app.sticker.detail.StickerStoreEvent
import app.sticker.detail.StickerStoreState
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.R
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.compose.ComposeHostActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.faintTexts
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The sticker shop's pack page (StickerDetailScreen in ComposeHostActivity, as the sticker lists and the gift
 * sheet open it): buying a pack with coins, and sending one as a gift. Its buttons are pressed by sending the
 * actions they send to its view model.
 */
@RunWith(RobolectricTestRunner::class)
class GiftsStickersTest : WithStandIn() {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var rezaId = 0
    private var saraId = 0

    @Before fun start() {
        RefreshThrottle.reset()
        rezaId = server.signUpAndSignIn("reza", "09121111111")["MID"].asInt
        saraId = server.signUpAndSignIn("sara", "09121234567")["MID"].asInt
        server.setCoins("sara", 120)
    }

    /** The pack page (pack 7, 30 coins) [opened]; its view model once the pack is shown. */
    private fun packPage(opened: Intent): StickerDetailViewModel {
        val host = Robolectric.buildActivity(ComposeHostActivity::class.java, opened).setup().get()
        val model = ViewModelProvider(host)[StickerDetailViewModel::class.java]
        waitFor("the pack") { state(model).sticker }
        assertEquals(30, state(model).sticker!!.price)
        return model
    }

    private fun state(model: StickerDetailViewModel) = model.stateFlow.value as StickerStoreState

    /** The sticker list shows the packs on sale; a tap opens the pack's page, where buying it pays its coins and installs it. */
    @Test fun buyingAPackPaysItsCoinsAndInstallsIt() {
        val list = Robolectric.buildActivity(StickersList::class.java, Intent(app, StickersList::class.java).putExtra("CatID", "0")).setup().get()
        val packs = list.findViewById<RecyclerView>(R.id.my_recycler_view)
        waitFor("the packs") { packs.getChildAt(0) }
        val row = packs.getChildAt(0)
        val (x, y) = row.left + row.width / 2f to row.top + row.height / 2f
        val now = SystemClock.uptimeMillis()
        packs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        packs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        val detail = Robolectric.buildActivity(StickerDetail::class.java, next(list)).setup().get()
        val page = packPage(next(detail))
        assertFalse(state(page).sticker!!.isInstalled)
        page.handleIntent(StickerStoreEvent.ConfirmPurchase)
        waitFor("the purchase") { state(page).sticker!!.isInstalled.takeIf { it } }
        assertEquals(90, server.coinsOf("sara"))
        assertTrue(server.ownsSticker("sara", 7))
    }

    /** The sticker shop (as the chat's sticker panel opens it) reads the user's coins; a pack's page shows the server's balance, and after a purchase what is left. */
    @Test fun thePackPageShowsTheServersBalance() {
        val shop = Robolectric.buildActivity(ComposeHostActivity::class.java, ComposeHostActivity.createIntent(app, ComposeScreen.StickerShop())).setup().get()
        val categories = ViewModelProvider(shop)[StickerCategoryViewModel::class.java]
        val pack = waitFor("the shop's categories") { (categories.stateFlow.value as StickerCategoryState).categories.firstOrNull()?.stickers?.firstOrNull() }
        categories.handleIntent(StickerCategoryIntent.OpenStickerDetail(pack.sticker))
        val page = ViewModelProvider(shop)[StickerDetailViewModel::class.java]
        waitFor("the pack") { state(page).sticker }
        assertEquals(CoinBalanceUiModel(120, 0), state(page).coinBalance)
        page.handleIntent(StickerStoreEvent.ConfirmPurchase)
        waitFor("the purchase") { state(page).sticker!!.isInstalled.takeIf { it } }
        assertEquals(CoinBalanceUiModel(server.coinsOf("sara"), 0), state(page).coinBalance)
    }

    /** In the chat room (reza in sara's city) sara taps the gift on reza's card: the room and the gift sheet it opens. */
    private fun giftSheetFromTheChatRoom(): Pair<ChatroomActivity, GiftSheetBinding> {
        server.setCity("reza", "1")
        AppPreferences.getInstance().setCityItem(CityItem("Tehran", "1", "Tehran"))
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ChatRoomRequest().start(host)
        val room = open(ChatroomActivity::class.java, next(host))
        val users = room.supportFragmentManager.fragments.filterIsInstance<GarlaLixFragment>().single()
        val pager = (users.binding as ProfileHeaderBinding2).pager
        val cards = pager.getChildAt(0) as RecyclerView
        val card = waitFor("reza's card") {
            pager.setCurrentItem(users.pagerAdapter.getPagingData().pages.indexOfFirst { it is ViewState.DataState }, false)
            pager.measure(800, 1600); pager.layout(0, 0, 800, 1600)
            (0 until cards.childCount).firstNotNullOfOrNull { DataBindingUtil.getBinding<ViewDataBinding>(cards.getChildAt(it)) as? ChannelDetailBinding }
        }
        card.icon.performClick()
        val sheet = waitFor("the gift sheet") { users.childFragmentManager.fragments.filterIsInstance<GiftSelectorFragment>().singleOrNull() }
        return room to sheet.binding as GiftSheetBinding
    }

    /**
     * The gift sheet's sticker gift opens the sticker shop for reza, whose categories (getstickerscat) lead to the pack
     * page: the pack sent is reza's, paid by sara.
     */
    @Test fun aPackSentAsAGiftFromTheChatRoomIsTheReceiversAndPaidByTheSender() {
        val (room, choices) = giftSheetFromTheChatRoom()
        choices.thirdLayout.performClick() // the sticker gift
        choices.button.performClick()
        val shop = Robolectric.buildActivity(ComposeHostActivity::class.java, next(room)).setup().get()
        val categories = ViewModelProvider(shop)[StickerCategoryViewModel::class.java]
        val pack = waitFor("the shop's categories") { (categories.stateFlow.value as StickerCategoryState).categories.firstOrNull()?.stickers?.firstOrNull() }
        assertEquals(rezaId, (categories.stateFlow.value as StickerCategoryState).giftUser!!.get_user_id())
        categories.handleIntent(StickerCategoryIntent.OpenStickerDetail(pack.sticker))
        val page = ViewModelProvider(shop)[StickerDetailViewModel::class.java]
        waitFor("the pack") { state(page).sticker }
        page.handleIntent(StickerStoreEvent.ConfirmGift)
        waitFor("the gift") { server.ownsSticker("reza", 7).takeIf { it } }
        assertEquals(90, server.coinsOf("sara"))
        assertFalse(server.ownsSticker("sara", 7))
    }

    /**
     * The sheet's gift pocket opens the pocket creator for reza with the server's pockets; a coupon the site doesn't
     * have is refused with its sentence, one it has takes its part off; paying goes to the payment page, where the
     * billing stand-in leaves it unpaid: no coins move.
     */
    @Test fun aGiftPocketGoesToThePaymentPage() {
        val (room, choices) = giftSheetFromTheChatRoom()
        choices.firstLayout.performClick() // the gift pocket
        choices.button.performClick()
        val creator = open(GiftPocketCreatorActivity::class.java, next(room))
        val pockets = creator.findViewById<Spinner>(R.id.giftpocket_package_spinner)
        waitFor("the pockets") { pockets.adapter?.takeIf { it.count == 1 } }
        pockets.onItemSelectedListener!!.onItemSelected(pockets, null, 0, 0)
        creator.findViewById<EditText>(R.id.giftpocket_count_field).setText("5") // shared by five of the room's users
        creator.findViewById<EditText>(R.id.message_input_id).setText("A gift for you")
        creator.findViewById<View>(R.id.abb_btn_reply_with_id).performClick()
        val price = waitFor("the price sheet") { creator.supportFragmentManager.findFragmentByTag(CoinPurchaseDialog.TAG) as CoinPurchaseDialog? }
        server.addDiscountCode("spring", 20)
        val sheet = price.requireView()
        sheet.findViewById<View>(R.id.lnIHaveDiscountCode).performClick()
        fun apply(code: String) {
            sheet.findViewById<EditText>(R.id.EdtDiscountCode).setText(code)
            sheet.findViewById<View>(R.id.addDiscountCode).performClick()
        }
        apply("autumn")
        waitFor("the refusal") { creator.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().singleOrNull { it.messageText?.toString() == "This code is not valid" } }
        apply("spring")
        waitFor("the discount") { sheet.findViewById<TextView>(R.id.txtCheckText).text.toString().takeIf { it == app.getString(R.string.DiscountCodeIsSet) } }
        assertTrue(sheet.findViewById<TextView>(R.id.txtPrice).text.startsWith("40,000 50,000"))
        sheet.findViewById<View>(R.id.btnAccept).performClick()
        val pay = waitFor("the payment page") { shadowOf(creator).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertTrue(pay.dataString!!, pay.dataString!!.contains("/pay/$saraId/gift_pocket_1000"))
        assertEquals(120, server.coinsOf("sara"))
    }

    /**
     * The sheet's golden gift opens the golden plans for reza; the plan picked is asked for without a paid store purchase
     * (the billing stand-in pays none): the server refuses, and reza is not golden.
     */
    @Test fun aGoldenPlanAskedForUnpaidIsRefused() {
        val (room, choices) = giftSheetFromTheChatRoom()
        choices.secondLayout.performClick() // the golden gift
        choices.button.performClick()
        val golden = open(GoldenUserActivity::class.java, next(room))
        val plans = golden.findViewById<RecyclerView>(R.id.golden_list)
        val plan = waitFor("the plans") { plans.measure(800, 1600); plans.layout(0, 0, 800, 1600); plans.findViewHolderForAdapterPosition(0) }
        plan.itemView.performClick()
        waitFor("the server's answer") { ShadowToast.getLatestToast() }
        assertFalse(server.isGolden("reza"))
        assertEquals(120, server.coinsOf("sara"))
    }

    /** With fewer coins than the price the server refuses the purchase: it fails with the server's word, nothing is paid or owned. */
    @Test fun aPackIsRefusedWhenTheCoinsAreShort() {
        server.setCoins("sara", 10)
        val bought = runBlocking { StickerPurchase().sendPurchase(7, null, 0, 12, 30) }
        assertEquals("Not enough coins, or the pack is already owned", bought.exceptionOrNull()!!.message)
        assertEquals(10, server.coinsOf("sara"))
        assertFalse(server.ownsSticker("sara", 7))
    }

    /**
     * Drawn natively on a 360x760 dp screen, the gift pocket that the gift sheet opens by a finger reads: its price ("50,000
     * tomans") and how many can open it read at least 4.5:1 on the pocket (1.5:1 and 2.0:1 on its blue), and so does each
     * line of its price sheet, the tax line too (2.2:1 in its yellow green).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theGiftPocketAndItsPriceSheetRead() {
        val (room, choices) = giftSheetFromTheChatRoom()
        tap(choices.firstLayout) // the gift pocket
        tap(choices.button)
        val creator = open(GiftPocketCreatorActivity::class.java, next(room))
        fun texts(root: View) = views(root).filter { it is TextView && it !is EditText && it.isShown && it.text.isNotBlank() }.map { it as TextView }.toList()
        waitFor("the pocket's price") { texts(creator.window.decorView).map { it.text.toString() }.takeIf { it.containsAll(listOf("50,000 tomans", "It can be opened by 10 people")) } }
        assertEquals(emptyList<String>(), faintTexts(creator.window.decorView, texts(creator.window.decorView)))
        creator.findViewById<EditText>(R.id.giftpocket_count_field).setText("5")
        creator.findViewById<EditText>(R.id.message_input_id).setText("A gift for you")
        tap(creator.findViewById(R.id.abb_btn_reply_with_id))
        val sheet = waitFor("the price sheet") { (creator.supportFragmentManager.findFragmentByTag(CoinPurchaseDialog.TAG) as CoinPurchaseDialog?)?.dialog?.window?.decorView }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), faintTexts(sheet, texts(sheet)))
    }
}
