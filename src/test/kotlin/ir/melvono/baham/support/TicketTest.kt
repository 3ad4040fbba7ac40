package ir.melvono.baham.support

import ir.melvono.baham.WithStandIn
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.helpers.DebugFlags
import app.preferences.AppPreferences
import com.example.myquizesupport.config.Support
import ir.melvono.baham.data.database.BahamContentProvider
import kotlinx.coroutines.runBlocking
import network.PushNotificationApi
import ir.melvono.baham.R
import ir.melvono.baham.ui.ticket.SendTicketActivity
import ir.melvono.baham.ui.ticket.TicketManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A ticket sent from the ticket screens reaches the backend stand-in and is listed. */
@RunWith(RobolectricTestRunner::class)
class TicketTest : WithStandIn() {
    private fun waitFor(what: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!what() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    @Test
    fun aTicketSentFromTheTicketScreenIsListed() {
        server.form("fnname" to "check_mobile", "mobile" to "09121234567", "countryCode" to "98")
        val session = server.form("fnname" to "signup", "username" to "sara", "password" to "secret1", "mobile" to "09121234567",
            "countryCode" to "98", "verificationCode" to server.lastCodeFor("09121234567")).getAsJsonObject("return")
        AppPreferences.getInstance().setLoggedIn(true)
        AppPreferences.getInstance().setUserName("sara")
        AppPreferences.getInstance().setPassword(session.get("PWD").asString)

        val manager = Robolectric.buildActivity(TicketManagerActivity::class.java).setup().get()
        shadowOf(manager).clickMenuItem(R.id.menu_item_sendticket)
        val send = Robolectric.buildActivity(SendTicketActivity::class.java, shadowOf(manager).nextStartedActivity).setup().get()
        send.findViewById<EditText>(R.id.ticket_subject_input).setText("Payment failed")
        send.findViewById<EditText>(R.id.ticket_message_input).setText("My card was charged twice")
        send.typeSpinner.setSelection(4)
        send.sendButton.performClick()
        waitFor { send.infoDialog.isAdded }
        send.infoDialog.positiveButton.performClick()
        assertTrue(send.isFinishing)

        // the list, refreshed from the server, shows the ticket as open
        manager.onRefresh()
        val list = manager.findViewById<ListView>(R.id.lv)
        waitFor { list.adapter.count == 1 && !manager.swipeRefresh.isRefreshing }
        val row = list.adapter.getView(0, null, list)
        assertEquals("Payment failed", row.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Open", row.findViewById<TextView>(R.id.mStatusTextView).text.toString())
    }

    /** In support mode (the supporters' switch) the ticket manager keeps the ready answers a supporter added at the desk. */
    @Test
    fun theTicketManagerKeepsTheReadyAnswersInSupportMode() {
        server.form("fnname" to "check_mobile", "mobile" to "09121234567", "countryCode" to "98")
        val session = server.form("fnname" to "signup", "username" to "sara", "password" to "secret1", "mobile" to "09121234567",
            "countryCode" to "98", "verificationCode" to server.lastCodeFor("09121234567")).getAsJsonObject("return")
        AppPreferences.getInstance().setUserName("sara")
        AppPreferences.getInstance().setPassword(session.get("PWD").asString)
        Support.updateBaseUrl(server.supportUrl())
        Support.token = session.get("PWD").asString
        runBlocking { PushNotificationApi.addReadyAnswer("Refund", "Within a week").await() }
        DebugFlags.supportMode = true
        try {
            val manager = Robolectric.buildActivity(TicketManagerActivity::class.java).setup().get()
            waitFor { manager.contentResolver.query(BahamContentProvider.ticketAnswerUri, arrayOf("text"), null, null, null)!!
                .use { it.moveToFirst() && it.getString(0) == "Refund: Within a week" } }
        } finally {
            DebugFlags.supportMode = false
        }
    }
}
