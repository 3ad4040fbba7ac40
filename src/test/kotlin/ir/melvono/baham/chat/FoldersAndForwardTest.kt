package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.chat.StanzaPacketHandler
import app.ui.forward.ForwardChatsFragment
import app.helpers.UserSession
import app.preferences.BadgeUtils
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import org.jivesoftware.smack.packet.Message
import org.junit.Assert.assertEquals
import org.jxmpp.jid.impl.JidCreate
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A message forwarded from the private chat's action mode through the forward screen. */
@RunWith(RobolectricTestRunner::class)
class FoldersAndForwardTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** sara signed in, with a message from omid and one from reza stored as the stanza listener stores them; gives their ids. */
    private fun saraWithTwoChats(): Pair<String, String> {
        val omid = server.signUpAndSignIn("omid", "09127654321")["MID"].asString
        val reza = server.signUpAndSignIn("reza", "09125550000")["MID"].asString
        UserSession.userToken = server.signUpAndSignIn("sara", "09121234567")["PWD"].asString
        UserSession.userName = "sara"
        for ((peer, text) in listOf(omid to "Meet at the station", reza to "Lunch tomorrow?")) {
            StanzaPacketHandler().processStanza(Message().apply {
                from = JidCreate.from("$peer@localhost/app"); subject = "Chat"; stanzaId = "st-$peer"
                body = """{"Message":"$text","MID":"$peer","UName":"${if (peer == omid) "omid" else "reza"}"}"""
            })
            waitFor("$text stored") { texts(peer).takeIf { it.isNotEmpty() } }
        }
        return omid to reza
    }

    private fun texts(peer: String): List<String> =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText"), "MessageOwnerID = ?", arrayOf(peer), "_id")!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else emptySequence()

    private fun shown(root: View, text: String) = views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.contains(text) }

    /** The row of [list] showing [text], clicked as the user taps it. */
    private fun tapRow(list: RecyclerView, text: String) {
        var row: View = waitFor("a row $text") { shown(list, text) }
        while (row.parent != list) row = row.parent as View
        row.performClick()
    }

    /**
     * sara long-presses omid's message in their private chat; the action mode's forward opens the forward screen,
     * where she taps reza's chat: the message is sent in the chat with reza and stored there.
     */
    @Test
    fun aMessageForwardedFromTheActionModeLandsInTheOtherChat() {
        val (omid, reza) = saraWithTwoChats()
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omid).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup().get()
        var row: View = waitFor("omid's message") { shown(chat.recyclerView, "Meet at the station") }
        while (row.parent != chat.recyclerView) row = row.parent as View
        row.performLongClick()
        chat.actionMode!!.menu.performIdentifierAction(R.id.action_Forward, 0)

        val forward = open(ActivityWithFragment::class.java, next(chat))
        tapRow(waitFor("the forward list") { forward.supportFragmentManager.fragments.filterIsInstance<ForwardChatsFragment>().firstOrNull() }
            .viewDataBinding.chatListLayout.listView, "Lunch tomorrow?")
        val target = next(forward)
        assertEquals(reza, target.getStringExtra("userid"))
        open(PrivateMessage_Activity::class.java, target)
        waitFor("the forward stored with reza") { texts(reza).takeIf { it == listOf("Lunch tomorrow?", "Meet at the station") } }
    }
}
