package ir.melvono.baham.support

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.config.DeveloperOptionValue
import app.helpers.DebugFlags
import com.example.myquizesupport.config.Support
import com.example.myquizesupport.ui.SupportMainActivity
import com.example.myquizesupport.ui.support.SupportFragment
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.faintTexts
import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.extra.LinkActivity
import ir.shahab_zarrin.support.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The support desk, opened from the app's support link, logs in at the developer options' support address: a user's desk
 * is its FAQ, a supporter's (the supporters' switch) the ticket list.
 */
@RunWith(RobolectricTestRunner::class)
class SupportDeskTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The desk's process-wide state, as a new process finds it: no session, not set up, no tickets seen. */
    @After fun forgetTheDesk() {
        DebugFlags.supportMode = false
        Support.token = null
        Support.initialized = false
        SupportFragment.getTicketIds().clear()
    }

    /** The desk as the support link opens it, for a supporter or a user. */
    private fun desk(supporter: Boolean): SupportMainActivity {
        DebugFlags.supportMode = supporter
        DeveloperOptionValue.setSupportUrl(server.supportUrl())
        // the device online, which the desk checks before each step
        val network = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val link = Robolectric.buildActivity(LinkActivity::class.java, Intent(context, LinkActivity::class.java).putExtra("goToSupport", true)).setup().get()
        return open(SupportMainActivity::class.java, next(link))
    }

    /** The row showing [text] on the desk, once shown. */
    private fun row(desk: SupportMainActivity, text: String) =
        waitFor(text) { views(desk.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text } }

    /** A supporter's desk opens logged in on the ticket list. */
    @Test fun theSupportLinkOpensTheDeskLoggedInWithTheUsersTickets() {
        val sara = server.signUpAndSignIn("sara", "09121234567")
        server.form("fnname" to "sendticket_v2", "username" to "sara", "password" to sara["PWD"].asString,
            "subject" to "Payment failed", "text" to "My card was charged twice")
        val desk = desk(supporter = true)
        val tickets = waitFor("the desk's ticket list") {
            views(desk.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.childCount > 0 } }
        assertEquals(desk.getString(R.string.s_title_support), desk.binding.titleText.text.toString())
        assertEquals("Payment failed", (tickets.getChildAt(0) as TextView).text.toString())
    }

    /**
     * A user's desk lists the FAQ's categories; a question opens its answer, and the two questions asked there one after
     * another, each by a finger on Send, show in the chat, read on what is drawn behind them, and reach the user's ticket on
     * that category; the attach and send buttons beside the field show their placeholders and words, the field says what to type.
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aQuestionOfTheFaqIsAnsweredAndAsked() {
        val sara = server.signUpAndSignIn("sara", "09121234567")
        val desk = desk(supporter = false)
        row(desk, "Payments").performClick()
        row(desk, "My coins did not arrive").performClick()
        row(desk, "Coins come once the store reports the payment paid; ask us with its time if they don't.")
        desk.binding.backButton.performClick()
        row(desk, desk.getString(R.string.s_connect_support)).performClick()
        waitFor("the desk's greeting") { desk.findViewById<RecyclerView>(R.id.chatList)?.adapter?.takeIf { it.itemCount == 1 } }
        val questions = listOf("I paid twice and got no coins", "The receipt number is 55821")
        for (question in questions) {
            desk.findViewById<EditText>(R.id.messageInput).setText(question)
            val send = desk.findViewById<ImageView>(R.id.sendButton) // it shows once there is text to send
            assertEquals(desk.getString(R.string.send), send.takeIf { it.showsWithSize() && it.drawable != null }?.contentDescription?.toString())
            tap(send)
            val shown = row(desk, question).parent as View // its tick shows once it is sent
            waitFor("$question sent") { shadowOf(shown.findViewById<ImageView>(R.id.messageStatus).drawable).createdFromResId.takeIf { it == android.R.drawable.checkbox_on_background } }
        }
        assertEquals(emptyList<String>(), faintTexts(desk.window.decorView, questions.map { row(desk, it) }))
        val attach = desk.findViewById<ImageView>(R.id.attachButton)
        assertTrue(attach.showsWithSize() && attach.drawable != null)
        assertEquals(desk.getString(R.string.s_attach_file), attach.contentDescription.toString())
        assertEquals(desk.getString(R.string.s_message_hint), desk.findViewById<EditText>(R.id.messageInput).hint.toString())
        fun list(fn: String, field: String, value: String) =
            server.form("fnname" to fn, "username" to "sara", "password" to sara["PWD"].asString, field to value)["list"].asJsonArray
        val ticket = waitFor("the ticket") { list("gettickets", "status", "1").singleOrNull()?.asJsonObject?.takeIf { it["subject"].asString == "Payments" } }
        waitFor("the question on it") { list("getticketmessages", "TID", ticket["id"].asString).map { it.asJsonObject["text"].asString }
            .takeIf { it == listOf(desk.getString(R.string.s_first_message_chat, "Payments")) + questions } }
    }
}
