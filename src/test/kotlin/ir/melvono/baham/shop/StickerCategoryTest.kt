package ir.melvono.baham.shop

import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.shop.sticker.StickerSearchViewModel
import app.shop.sticker.StickersState
import app.sticker.category.StickerCategoryIntent
import app.sticker.category.StickerCategoryState
import app.sticker.category.StickerCategoryViewModel
import app.sticker2.toShopItemUiModel
import ir.melvono.baham.model.Sticker
import shop.sticker.components.StickerPriceTag
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.chat.views
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.compose.ComposeHostActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A category of the sticker shop, opened from its row, lists the category's packs from the server. */
@RunWith(RobolectricTestRunner::class)
class StickerCategoryTest : WithStandIn() {
    @Test
    fun aCategoryListsItsPacks() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signUpAndSignIn("sara", "09121234567")
        val shop = Robolectric.buildActivity(ComposeHostActivity::class.java, ComposeHostActivity.createIntent(app, ComposeScreen.StickerShop())).setup().get()
        val categories = ViewModelProvider(shop)[StickerCategoryViewModel::class.java]
        val category = waitFor("the shop's categories") { (categories.stateFlow.value as StickerCategoryState).categories.firstOrNull() }
        // what the category's row sends when tapped
        categories.handleIntent(StickerCategoryIntent.OpenCategory(category.id.toString(), category.title))
        val list = ViewModelProvider(shop)[StickerSearchViewModel::class.java]
        val packs = waitFor("the category's packs") { (list.stateFlow.value as StickersState).stickers.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Pack 7"), packs.map { it.name })
        assertEquals("All packs", (list.stateFlow.value as StickersState).title)
    }

    /** A pack's card tells a discounted pack's new price beside its old one, and a free pack as free. */
    @Test
    fun aPacksCardShowsItsDiscountOrThatItIsFree() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val discounted = Sticker(7, "Pack 7", 30, 12, "", "", "pack7", 0, 12).toShopItemUiModel()
        val free = Sticker(8, "Pack 8", 0, 12, "", "", "pack8", 0, 0).toShopItemUiModel()
        screen.setContent { Column { for (it in listOf(discounted, free)) StickerPriceTag(it.hasDiscount, it.isFree, it.priceText, it.discountText) } }
        val texts = waitFor("the cards") { views(screen.window.decorView).filterIsInstance<ViewRootForTest>().firstOrNull()?.semanticsOwner?.getAllSemanticsNodes(true)
            ?.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }?.map { it.text }?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("12", "30", screen.getString(R.string.free)), texts)
    }

    /** A category with no packs (the only one withdrawn), opened by a finger on its row, says so once its search ends. */
    @Test
    fun aCategoryWithNoPacksSaysSo() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        server.signUpAndSignIn("sara", "09121234567")
        server.withdrawStickerPack(7)
        val window = Robolectric.buildActivity(ComposeHostActivity::class.java, ComposeHostActivity.createIntent(app, ComposeScreen.StickerShop())).setup().get().window.decorView
        // where [text] shows in the window, once laid out as a frame lays it out (Robolectric draws none, and Compose lays its lists out as it draws)
        fun shown(text: String) = views(window).filterIsInstance<ViewRootForTest>().firstNotNullOfOrNull { root -> root.measureAndLayoutForTest()
            root.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }?.boundsInWindow?.center }
        val row = waitFor("the category's row") { shown("All packs") }
        val now = SystemClock.uptimeMillis()
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to now, MotionEvent.ACTION_UP to now + 50))
            window.dispatchTouchEvent(MotionEvent.obtain(now, time, action, row.x, row.y, 0))
        // the loading cards give way to the empty result and its retry button (a snackbar says "No results" too, with no button)
        waitFor("the empty result in place of the loading cards") { shown(app.getString(R.string.no_result))?.let { shown(app.getString(R.string.retry)) } }
    }
}
