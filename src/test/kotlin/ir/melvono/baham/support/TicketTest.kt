package ir.melvono.baham.support

import ir.melvono.baham.WithStandIn
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.dialog.MessageDialog
import app.helpers.DebugFlags
import app.preferences.AppPreferences
import com.example.myquizesupport.config.Support
import ir.melvono.baham.chat.faintTexts
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.tap
import ir.melvono.baham.auth.windowRoots
import ir.melvono.baham.data.database.BahamContentProvider
import kotlinx.coroutines.runBlocking
import network.PushNotificationApi
import ir.melvono.baham.R
import ir.melvono.baham.ui.ticket.SendTicketActivity
import ir.melvono.baham.ui.ticket.TicketManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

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

    /** sara signed up and signed in; her ticket list, opened. */
    private fun ticketManager(): TicketManagerActivity {
        server.form("fnname" to "check_mobile", "mobile" to "09121234567", "countryCode" to "98")
        val session = server.form("fnname" to "signup", "username" to "sara", "password" to "secret1", "mobile" to "09121234567",
            "countryCode" to "98", "verificationCode" to server.lastCodeFor("09121234567")).getAsJsonObject("return")
        AppPreferences.getInstance().setLoggedIn(true)
        AppPreferences.getInstance().setUserName("sara")
        AppPreferences.getInstance().setPassword(session.get("PWD").asString)
        return Robolectric.buildActivity(TicketManagerActivity::class.java).setup().get()
    }

    /** The ticket screen that a finger opens from the list's menu (its ⋮, then the entry, which reads what it does). */
    private fun sendScreen(manager: TicketManagerActivity): Intent {
        tap(views(manager.window.decorView).first { it.javaClass.simpleName == "OverflowMenuButton" })
        tap(windowRoots().flatMap { views(it).toList() }.first { it is TextView && it.isShown && it.text.toString() == "New ticket" })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the list's click follows its pressed state
        return shadowOf(manager).nextStartedActivity
    }

    /** A ticket with [subject] and [type] (the subject list's row) sent from the ticket screen [opened]. */
    private fun send(opened: Intent, subject: String, type: Int): SendTicketActivity {
        val send = Robolectric.buildActivity(SendTicketActivity::class.java, opened).setup().get()
        send.findViewById<EditText>(R.id.ticket_subject_input).setText(subject)
        send.findViewById<EditText>(R.id.ticket_message_input).setText("My card was charged twice")
        send.typeSpinner.setSelection(type)
        send.sendButton.performClick()
        waitFor { send.infoDialog.isAdded }
        send.infoDialog.positiveButton.performClick()
        return send
    }

    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTicketSentFromTheTicketScreenIsListed() {
        val manager = ticketManager()
        val send = send(sendScreen(manager), "Payment failed", 4)
        assertTrue(send.isFinishing)
        send(sendScreen(manager), "Coins missing", 2)

        // the list, refreshed from the server, shows the tickets as open, each row's title, status and number read on it as drawn
        manager.onRefresh()
        val list = manager.findViewById<ListView>(R.id.lv)
        waitFor { list.adapter.count == 2 && !manager.swipeRefresh.isRefreshing && list.childCount == 2 }
        val row = list.adapter.getView(0, null, list)
        assertEquals("Payment failed", row.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Open", row.findViewById<TextView>(R.id.mStatusTextView).text.toString())
        val texts = views(list).filterIsInstance<TextView>().filter { it.text.isNotEmpty() }.toList()
        assertEquals(listOf("Payment failed", "Open", "#1", "Coins missing", "Open", "#2"), texts.map { it.text.toString() })
        assertEquals(emptyList<String>(), faintTexts(manager.window.decorView, texts))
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

    /**
     * The subject list offers its placeholder row (which sending refuses) and five departments, each with its title
     * and description; a ticket is sent under each department and reaches the server under it.
     */
    @Test
    fun aTicketIsSentUnderEachSubject() {
        val manager = ticketManager()
        val screen = sendScreen(manager)
        val refused = send(screen, "Which one?", 0)
        assertEquals(refused.getString(R.string.sel_dep), refused.infoDialog.messageText.toString())
        assertFalse(refused.isFinishing)
        val spinner = refused.typeSpinner
        val rows = (0 until spinner.adapter.count).map { spinner.adapter.getDropDownView(it, null, spinner) }
            .map { it.findViewById<TextView>(R.id.text1).text.toString() to it.findViewById<TextView>(R.id.text2).text.toString() }
        assertEquals(6, rows.size)
        assertTrue(rows.drop(1).all { (title, description) -> title.isNotEmpty() && description.isNotEmpty() })
        for (type in 1..5) assertTrue(send(screen, "Subject $type", type).isFinishing)
        val tickets = server.form("fnname" to "gettickets", "username" to "sara", "password" to "secret1", "status" to "1")["list"].asJsonArray
        assertEquals((1..5).toList(), tickets.map { it.asJsonObject["type"].asInt })
    }

    /** With three open tickets the list's send button refuses a fourth in a plain sentence and opens no ticket screen. */
    @Test
    fun theTicketListRefusesAFourthOpenTicket() {
        val manager = ticketManager()
        val screen = sendScreen(manager)
        for (type in 1..3) assertTrue(send(screen, "Subject $type", type).isFinishing)
        manager.onRefresh()
        val list = manager.findViewById<ListView>(R.id.lv)
        waitFor { list.adapter.count == 3 && !manager.swipeRefresh.isRefreshing }
        shadowOf(manager).clickMenuItem(R.id.menu_item_sendticket)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(manager).nextStartedActivity)
        val refusal = manager.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single()
        assertEquals("You already have three open tickets. Wait until one of them is answered or closed before you send a new one.",
            refusal.messageText.toString())
    }
}
