package ir.melvono.baham.shop

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.api.GsonHolder
import app.api.RefreshThrottle
import app.config.DeveloperOptionValue
import app.preferences.AppPreferences
import app.sticker.StickerPurchase
import app.sticker.detail.StickerDetailViewModel
import app.sticker.detail.StickerStoreEvent
import app.sticker.detail.StickerStoreState
import backend.BackendStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.R
import ir.melvono.baham.model.User
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.compose.ComposeHostActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The sticker shop's pack page (StickerDetailScreen in ComposeHostActivity, as the sticker lists and the gift
 * sheet open it): buying a pack with coins, and sending one as a gift. Its buttons are pressed by sending the
 * actions they send to its view model.
 */
@RunWith(RobolectricTestRunner::class)
class GiftsStickersTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: BackendStandIn
    private var rezaId = 0

    @Before fun start() {
        server = BackendStandIn(0).start()
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
        AppPreferences.getInstance().clear()
        RefreshThrottle.reset()
        rezaId = server.signUpAndSignIn("reza", "09121111111")["MID"].asInt
        server.signUpAndSignIn("sara", "09121234567")
        server.setCoins("sara", 120)
    }
    @After fun stop() = server.stop()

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

    @Test fun aPackSentAsAGiftIsTheReceiversAndPaidByTheSender() {
        val reza = GsonHolder.gson.fromJson("""{"user_id":$rezaId,"username":"reza"}""", User::class.java)
        val page = packPage(ComposeHostActivity.createIntent(app, ComposeScreen.StickerDetail(stickerId = "7", giftUser = reza)))
        page.handleIntent(StickerStoreEvent.ConfirmGift)
        waitFor("the gift") { server.ownsSticker("reza", 7).takeIf { it } }
        assertEquals(90, server.coinsOf("sara"))
        assertFalse(server.ownsSticker("sara", 7))
    }

    /** With fewer coins than the price the server refuses the purchase: it fails with the server's word, nothing is paid or owned. */
    @Test fun aPackIsRefusedWhenTheCoinsAreShort() {
        server.setCoins("sara", 10)
        val bought = runBlocking { StickerPurchase().sendPurchase(7, null, 0, 12, 30) }
        assertEquals("Not enough coins, or the pack is already owned", bought.exceptionOrNull()!!.message)
        assertEquals(10, server.coinsOf("sara"))
        assertFalse(server.ownsSticker("sara", 7))
    }
}
