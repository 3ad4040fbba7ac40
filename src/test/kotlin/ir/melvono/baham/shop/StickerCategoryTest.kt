package ir.melvono.baham.shop

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.shop.sticker.StickerSearchViewModel
import app.shop.sticker.StickersState
import app.sticker.category.StickerCategoryIntent
import app.sticker.category.StickerCategoryState
import app.sticker.category.StickerCategoryViewModel
import ir.melvono.baham.WithStandIn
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
}
