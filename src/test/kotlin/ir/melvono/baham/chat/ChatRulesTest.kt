package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.PvMessageType
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.ForwardData
import ir.melvono.baham.model.Info
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.ConversationAdapter
import ir.melvono.baham.R
import android.view.View
import android.widget.TextView
import java.net.URLDecoder
import java.util.Date
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ir.melvono.baham.useAFreshContentProvider
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The private chat's edit, delete and forward rules, as the chat screen and the stanza listener hold them. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val me = "101"
    private val peer = "202"

    @Before fun freshDatabase() = useAFreshContentProvider()

    private fun logIn() {
        UserSession.userIdValue = me.toLong()
        UserSession.userName = "sara"
        UserSession.userToken = "token"
        AppPreferences.getInstance().setLoggedIn(true)
    }

    private fun rows(column: String): List<String?> =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf(column), "MessageOwnerID = ?", arrayOf(peer), "_id")!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    private fun receive(type: String, id: String, text: String) = receivePrivate(peer, id, text, type)

    private fun message(owner: String, text: String, extra: Extra_Data? = null, type: Int = 0) = DataSet().apply {
        messageOwnerID = owner
        messageText = text
        messageType = type
        if (extra != null) setExtraDataFromObject(extra)
    }

    /**
     * The peer's edit (an EditMessage stanza naming the message's stanza id) changes that message's text only;
     * the peer's delete reaches the app as a DeleteMessage stanza naming the quoted stanza ids
     * (as deleteMessagesForAll sends them): those rows go, an edited one too, the others stay.
     */
    @Test
    fun aPeersEditAndDeleteTouchTheNamedMessagesOnly() {
        logIn()
        receive("Chat", "st-1", """{"Message":"first","MID":"1","UName":"omid"}""")
        assertTrue(idleUntil { rows("MessageText") == listOf("first") })
        receive("Chat", "st-2", """{"Message":"second","MID":"2","UName":"omid"}""")
        receive("Chat", "st-3", """{"Message":"third","MID":"3","UName":"omid"}""")
        assertTrue(idleUntil { rows("MessageText") == listOf("first", "second", "third") })
        receive("EditMessage", "e-1", """{"stanza":"st-2","messageId":"2","newText":"second, edited"}""")
        assertTrue(idleUntil { rows("MessageText") == listOf("first", "second, edited", "third") })

        receive("DeleteMessage", "d-1", "'st-3','st-2'")
        assertTrue(idleUntil { rows("MessageText") == listOf("first") })
    }

    /**
     * Only the user's own text messages may be edited (not the peer's, not a voice message, not
     * a system notice); a forward is the user's own new message (his id and picture), whose extra data names the
     * forward's source (the user, for a private chat; the channel otherwise) and drops the reply.
     */
    @Test
    fun editAndForwardRulesOfThePrivateChat() {
        logIn()
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)
        val intent = Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", peer).putExtra("User_Name", "omid").putExtra("ProfilePic", "")
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(chat.canEdit(message(me, "my text")))
        assertFalse(chat.canEdit(message(peer, "their text")))
        assertFalse(chat.canEdit(message(me, "voice", Extra_Data().apply { setInfo(Info().setRecordedAudio(true)) })))
        assertFalse(chat.canEdit(message(me, "notice", type = PvMessageType.centerMessage.value)))

        val replied = message(peer, "news of the day", Extra_Data().apply { setReply_message("older"); setReply_messageID("7") })
        AppPreferences.getInstance().setDisplayName("http://127.0.0.1/media/sara.jpg") // the user's picture
        chat.messageSender.forwardMessage(chat, ForwardData(ConversationType.Channel, arrayListOf(replied), "Daily news", "55"))
        assertTrue(idleUntil { rows("MessageText") == listOf("news of the day") })
        val stored = DataSet().apply { Extra_Data = rows("Extra_Data").single() }.extraDataObject
        assertEquals(me, replied.messageOwnerID)
        assertEquals("http://127.0.0.1/media/sara.jpg", replied.MessageOwnerPic)
        assertEquals(ConversationType.Channel, stored.getForward().getForwardType())
        assertEquals("55", stored.getForward().getID())
        assertEquals("Daily news", stored.getForward().getName())
        assertNull(stored.getReply_messageID())
    }
    /** Each received message adds to the chat's unread count; deleting the newest two messages leaves the chat list showing the newest one left, not a deleted one; deleting all, none. */
    @Test
    fun theChatListShowsTheNewestMessageLeftAfterADelete() {
        logIn()
        fun unread() = context.contentResolver.query(BahamContentProvider.chatListUri, arrayOf("unread"), "id = ? AND c_type = 'PV'", arrayOf(peer), null)!!
            .use { if (it.moveToFirst()) it.getInt(0) else 0 }
        // each of the peer's messages counts as unread in the chat list
        for ((i, text) in listOf("first", "second", "third").withIndex()) {
            receive("Chat", "st-$i", """{"Message":"$text","MID":"${i + 1}","UName":"omid"}""")
            assertTrue(idleUntil { rows("MessageText").size == i + 1 && unread() == i + 1 })
        }
        val intent = Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", peer).putExtra("User_Name", "omid").putExtra("ProfilePic", "")
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, intent).setup().get()
        val ids = rows("_id")
        chat.deleteMessagesLocally(arrayListOf(DataSet().apply { MessageID = ids[1] }, DataSet().apply { MessageID = ids[2] }))
        fun last() = context.contentResolver.query(BahamContentProvider.chatListUri, arrayOf("lm_id", "lm_text"), "id = ? AND c_type = 'PV'", arrayOf(peer), null)!!
            .use { it.moveToFirst(); it.getString(0) + " " + it.getString(1) }
        assertTrue(idleUntil { rows("MessageText") == listOf("first") && last() == ids[0] + " first" })
        // with the last one gone too the chat list shows no message
        chat.deleteMessagesLocally(arrayListOf(DataSet().apply { MessageID = ids[0] }))
        assertTrue(idleUntil { rows("MessageText").isEmpty() && last() == " " })
    }
    /**
     * Two messages handed over at once, on two threads as the connection hands stanzas over, both count as unread,
     * and the chat list shows the newer (the later sent), whichever of them is stored last.
     */
    @Test
    fun twoMessagesArrivingAtOnceBothCountAndTheNewerShows() {
        logIn()
        val start = CountDownLatch(1)
        val sent = System.currentTimeMillis() - 60_000
        listOf("See you at eight" to sent, "Or at nine?" to sent + 5_000).mapIndexed { i, (text, at) ->
            thread { start.await(); receivePrivate(peer, "st-$i", """{"Message":"$text","MID":"${i + 1}","UName":"omid"}""", sent = Date(at)) }
        }.also { start.countDown() }.forEach { it.join() }
        fun listRow() = context.contentResolver.query(BahamContentProvider.chatListUri, arrayOf("unread", "lm_text"), "id = ? AND c_type = 'PV'", arrayOf(peer), null)!!
            .use { if (it.moveToFirst()) it.getInt(0) to URLDecoder.decode(it.getString(1), "UTF-8") else null }
        idleUntil { rows("MessageText").size == 2 && listRow() == (2 to "Or at nine?") }
        assertEquals(2 to "Or at nine?", listRow())
    }

    /**
     * The peer's text, a reply to the user (its header names whom it answers and quotes), a picture, a song,
     * a document, a rounded video and another file each show as a row.
     */
    @Test
    fun receivedTextReplyPictureAndFileRowsShow() {
        logIn()
        val reply = """{\"reply_Username\":\"sara\",\"reply_message\":\"Dinner at eight?\",\"reply_messageID\":\"7\",\"reply_type\":\"Text\"}"""
        val media = """"Message":"","MPic":"http://127.0.0.1/media"""
        for ((i, body) in listOf(""""Message":"Hello there"""", """"Message":"Sounds good","extra_data":"$reply"""",
                """$media/view.jpg"""", """$media/song.mp3"""", """$media/report.pdf","extra_data":"{\"info\":{\"isFile\":true},\"fileExtra\":{\"fileName\":\"report.pdf\",\"length\":2048,\"extension\":\"pdf\"}}"""",
                """$media/hi.mp4","extra_data":"{\"info\":{\"isRoundedVideo\":true}}"""", """$media/notes.zip"""").withIndex()) {
            receive("Chat", "st-$i", """{$body,"MID":"${i + 1}","UName":"omid"}""")
            assertTrue(idleUntil { rows("_id").size == i + 1 })
        }
        val intent = Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", peer).putExtra("User_Name", "omid").putExtra("ProfilePic", "")
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, intent).setup().get()
        assertTrue(idleUntil { chat.chatAdapter.itemCount >= 7 })
        // each row in turn, scrolled into view; the rows that are messages
        val shown = (0 until chat.chatAdapter.itemCount).mapNotNull { p ->
            chat.recyclerView.scrollToPosition(p)
            shadowOf(Looper.getMainLooper()).idle()
            chat.recyclerView.findViewHolderForAdapterPosition(p) as? ConversationAdapter.BaseMessageHolder
        }
        val (text, answer, picture) = shown
        assertEquals(listOf(ConversationAdapter.AudioHolder::class, ConversationAdapter.DocumentHolder::class,
            ConversationAdapter.AudioHolder2::class, ConversationAdapter.MediaHolder::class), shown.drop(3).map { it::class })
        assertEquals("report.pdf", (shown[4] as ConversationAdapter.DocumentHolder).fileNameText.text.toString())
        assertEquals("Hello there", (text as ConversationAdapter.LinkMessageHolder).messageText.text.toString())
        answer as ConversationAdapter.LinkMessageHolder
        assertEquals("Sounds good", answer.messageText.text.toString())
        assertEquals(View.VISIBLE, answer.headerView.visibility)
        assertEquals("sara", answer.headerView.findViewById<TextView>(R.id.replyTitleView).text.toString())
        assertEquals("Dinner at eight?", answer.headerView.findViewById<TextView>(R.id.messageView).text.toString())
        assertTrue(picture is ConversationAdapter.ImageLinkHolder)
    }
}
