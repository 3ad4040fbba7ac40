package ir.melvono.baham.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.api.RefreshThrottle
import app.coins.GiftResultDialog
import app.coins.LuckyWheelFragment
import app.preferences.AppPreferences
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.R
import ir.melvono.baham.enums.HelpType
import ir.melvono.baham.tools.GridRecyclerView
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.shop.GetBazaarActivity
import ir.melvono.baham.ui.shop.GetCoinActivity
import ir.melvono.baham.ui.shop.StoreActivity
import ir.melvono.baham.ui.shop.suggestedApps.AppsAdapter
import ir.melvono.baham.ui.shop.suggestedApps.SuggestedAppsFragment
import android.webkit.WebView
import app.media.MessageAdapter
import androidx.fragment.app.FragmentActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The coin shop, the lucky wheel and the suggested apps, started as the app starts them, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ShopJobsTest : WithStandIn() {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before fun start() {
        RefreshThrottle.reset()
        // "sara" signs up through the app's own requests and is signed in as the login stores it
        server.signUpAndSignIn("sara", "09121234567")
        server.setCoins("sara", 120)
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * The coin shop, opened from the quiz zone, shows the balance and the packs; a tap on a pack goes to the store's payment
     * screen, whose billing stand-in answers unpaid: the shop is not told of a purchase and the
     * balance stays as it was.
     */
    @Test fun anUnpaidCoinPurchaseLeavesTheBalanceUnchanged() {
        // the quiz zone shows the server's balance, keeps it and the help prices, and opens the coin shop
        val zone = Robolectric.buildActivity(ActivityWithFragment::class.java, ActivityWithFragment.newIntent(app)).setup().get()
        waitFor("the quiz zone and the help prices") {
            zone.findViewById<TextView>(R.id.tvCoins)?.text?.toString() == "120" &&
                AppPreferences.getInstance().getHelpCount(HelpType.Bomb) == 40
        }
        assertEquals(120, AppPreferences.getInstance().getCoinBalance())
        zone.findViewById<View>(R.id.btnGetMoreCoins).performClick()
        val opened = shadowOf(zone).nextStartedActivity!!
        assertEquals(GetCoinActivity::class.java.name, opened.component!!.className)

        val shop = Robolectric.buildActivity(GetCoinActivity::class.java, opened).setup().get()
        val packs = shop.findViewById<GridRecyclerView>(R.id.coinrecycler)
        waitFor("the balance and the packs") { shop.title.endsWith(": 120") && packs.childCount == 2 }
        val row = packs.getChildAt(1)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val now = SystemClock.uptimeMillis()
        packs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        packs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        val purchase = shadowOf(shop).nextStartedActivityForResult!!
        assertEquals(GetBazaarActivity::class.java.name, purchase.intent.component!!.className)
        assertEquals("coins_500", purchase.intent.getStringExtra("SKU"))
        assertEquals(20000, purchase.intent.getIntExtra("Price", 0))

        val payment = Robolectric.buildActivity(GetBazaarActivity::class.java, purchase.intent).setup().get()
        assertTrue(payment.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).resultCode)
        shadowOf(shop).receiveResult(purchase.intent, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).resultCode)
        assertEquals(120, server.coinsOf("sara"))
        assertTrue(shop.title.endsWith(": 120"))
    }

    /** The wheel loads its prizes and chances; a spin stops on the prize the server drew, which the result dialog shows. */
    @Test fun theWheelStopsOnThePrizeTheServerDrew() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val wheel = LuckyWheelFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, wheel).commitNow()
        waitFor("the wheel") { shadowOf(wheel.playButton).onClickListener != null }
        assertEquals(host.getString(R.string.userchances, "3"), wheel.chancesText.text.toString())
        wheel.playButton.performClick()
        waitFor("the wheel to stop") { host.supportFragmentManager.findFragmentByTag(GiftResultDialog.TAG) != null }
        assertEquals(host.getString(R.string.userchances, "2"), wheel.chancesText.text.toString())
        val result = host.supportFragmentManager.findFragmentByTag(GiftResultDialog.TAG) as GiftResultDialog
        assertEquals(server.lastPrizeOf("sara"), result.gift.id)
        assertTrue(wheel.canClick)
        assertTrue(result.requireView().findViewById<TextView>(R.id.msgTextView).text.isNotEmpty())
    }

    /** A system post whose link kind is -2 (the store) opens the in-app store page on the post's link. */
    @Test fun aStoreLinkOpensTheStorePage() {
        val feed = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val link = server.apiUrl() + "store/coins"
        MessageAdapter(feed, null, null).openLink(-2, link, null)
        val opened = shadowOf(feed).nextStartedActivity!!
        assertEquals(StoreActivity::class.java.name, opened.component!!.className)
        val store = Robolectric.buildActivity(StoreActivity::class.java, opened).setup().get()
        val page = store.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(link, shadowOf(page).lastLoadedUrl)
    }

    /** The suggested apps list shows the apps the server suggests; a tap on one that is not installed opens its link. */
    @Test fun aSuggestedAppOpensItsLink() {
        server.suggestApp("com.example.puzzle", "https://market.example/app/com.example.puzzle", "#334455", "Puzzle", "A daily puzzle")
        server.suggestApp("com.example.chess", "https://market.example/app/com.example.chess", "#223344", "Chess", "Play chess")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val apps = SuggestedAppsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, apps).commitNow()
        waitFor("the apps") { apps.binding.recycler.childCount == 2 }
        val row = apps.binding.recycler.findViewHolderForAdapterPosition(1) as AppsAdapter.AppViewHolder
        assertEquals("Chess", row.binding.titleText.text.toString())
        assertEquals("Play chess", row.binding.actionText.text.toString())
        row.binding.container.performClick()
        val opened = shadowOf(host).nextStartedActivity!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://market.example/app/com.example.chess", opened.dataString)
    }
}
