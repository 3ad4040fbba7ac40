package ir.melvono.baham.support

import android.app.Application
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.RefreshThrottle
import app.databinding.NotificationItemBinding
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.notification.NotificationActivity
import ir.melvono.baham.ui.notification.state.NotificationRequest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The notifications list fetches the user's events from the backend stand-in, stores them and shows them. */
@RunWith(RobolectricTestRunner::class)
class NotificationListTest : WithStandIn() {
    @Before fun start() {
        RefreshThrottle.reset()
    }

    @Test fun aFollowShowsAsARowOfTheList() {
        server.form("fnname" to "check_mobile", "mobile" to "09127654321", "countryCode" to "98")
        val omid = server.form("fnname" to "signup", "username" to "omid", "password" to "secret1", "mobile" to "09127654321",
            "countryCode" to "98", "verificationCode" to server.lastCodeFor("09127654321")).getAsJsonObject("return")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        server.form("fnname" to "addrequest", "username" to "omid", "password" to omid.get("PWD").asString, "accepterid" to sara.get("MID").asString)

        val context = ApplicationProvider.getApplicationContext<Application>()
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, NotificationRequest().createIntent(context)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        fun row() = list.getChildAt(0)?.let { DataBindingUtil.getBinding<ViewDataBinding>(it) } as? NotificationItemBinding
        val end = System.currentTimeMillis() + 10_000
        while (row() == null) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the row" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(1, list.childCount)
        assertEquals("omid", row()!!.titleText.text.toString().trim('\u200f'))
    }
}
