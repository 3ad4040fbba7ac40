package ir.melvono.baham.channels

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.dialog.MessageDialog
import app.helpers.AppHelper
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.supervision.confrimsupport.ConfirmSupportChannelActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A moderator confirms a channel's support request on the support screen, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChannelSupportReviewTest : WithStandIn() {
    @Test fun confirmingAWaitingChannelRecordsItsSupport() {
        server.signUpAndSignIn("sara", "09121234567")
        // parseMid turns the server's reply text into the new channel's id, which the support
        // request refers to.
        val channel = AppHelper.parseMid(runBlocking { ApiService.createChannel("saranews", "", "Sara news", "").executeSuspend() }.text)
        // The returned request handle is what channelSupportConfirmed checks at the end.
        val request = server.askChannelSupport(channel.toLong(), "Daily news")

        val screen = Robolectric.buildActivity(ConfirmSupportChannelActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerGroups)
        // Retries until the screen's list has a first row to read.
        val row = waitFor("the waiting channel") { list.getChildAt(0) }
        assertEquals("Sara news", row.findViewById<TextView>(R.id.grp_name).text.toString())
        assertEquals("Daily news", row.findViewById<TextView>(R.id.grp_reason).text.toString())

        row.findViewById<android.view.View>(R.id.btn_yes).performClick()
        waitFor("the confirm dialog") { screen.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().firstOrNull { it.isResumed } }
            .positiveButton.performClick()
        // Polls until the server reports the review; by then the confirmed request has left the
        // list, so the adapter holds no rows.
        assertEquals(true, waitFor("the review") { server.channelSupportConfirmed(request) })
        assertEquals(0, list.adapter!!.itemCount)
    }
}
