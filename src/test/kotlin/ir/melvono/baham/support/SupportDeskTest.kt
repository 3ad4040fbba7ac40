package ir.melvono.baham.support

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.config.DeveloperOptionValue
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.ui.SupportMainActivity
import com.example.myquizesupport.ui.support.SupportFragment
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.views
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.extra.LinkActivity
import ir.shahab_zarrin.support.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The support desk, opened from the app's support link, logs the user in at the developer options' support address. */
@RunWith(RobolectricTestRunner::class)
class SupportDeskTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The desk's process-wide state, as a new process finds it: no session, not set up, no tickets seen. */
    @After fun forgetTheDesk() {
        Support.token = null
        Support.initialized = false
        SupportFragment.getTicketIds().clear()
    }

    @Test fun theSupportLinkOpensTheDeskLoggedInWithTheUsersTickets() {
        val sara = server.signUpAndSignIn("sara", "09121234567")
        server.form("fnname" to "sendticket_v2", "username" to "sara", "password" to sara["PWD"].asString,
            "subject" to "Payment failed", "text" to "My card was charged twice")
        DeveloperOptionValue.setSupportUrl(server.supportUrl())

        val link = Robolectric.buildActivity(LinkActivity::class.java, Intent(context, LinkActivity::class.java).putExtra("goToSupport", true)).setup().get()
        val desk = open(SupportMainActivity::class.java, next(link))
        val tickets = waitFor("the desk's ticket list") {
            views(desk.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.childCount > 0 } }
        assertEquals(desk.getString(R.string.s_title_support), desk.binding.titleText.text.toString())
        assertEquals("Payment failed", (tickets.getChildAt(0) as TextView).text.toString())
    }
}
