package ir.melvono.baham.chat

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.profile.ProfileFixture
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import java.io.File
import java.net.URL
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.channel.ChannelProfileActivity
import ir.melvono.baham.ui.extra.LinkActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What sara sends from her private chat with omid: a reply to his message, and a picture or document from the attach button. */
@RunWith(RobolectricTestRunner::class)
class PrivateChatSendTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var fx: ProfileFixture
    private var omid = 0L

    /** omid and sara signed up, sara signed in (the chat method FCM: sends go over HTTP) with [received] from omid stored. */
    private fun receive(vararg received: String) {
        fx = ProfileFixture(server)
        omid = fx.signUp("omid")
        fx.signUp("sara")
        for ((i, text) in received.withIndex()) receivePrivate(omid.toString(), "st-$i", """{"Message":"$text","MID":"${i + 5}","UName":"omid"}""")
        assertEquals(received.size, idleUntil { rows().size == received.size }.let { rows().size })
    }

    /** As [receive], and her chat with omid opened. */
    private fun openChat(vararg received: String): PrivateMessage_Activity {
        receive(*received)
        return Robolectric.buildActivity(PrivateMessage_Activity::class.java, chatIntent()).setup().get()
    }

    private fun chatIntent() = Intent(context, PrivateMessage_Activity::class.java)
        .putExtra("userid", omid.toString()).putExtra("User_Name", "omid").putExtra("ProfilePic", "")

    /** The chat's stored rows, oldest first, as the list reads them (text, delivery, extra data, picture). */
    private fun rows(): List<DataSet> =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText", "MessageDeliver", "Extra_Data", "MRealURl"),
            "MessageOwnerID = ?", arrayOf(omid.toString()), "_id")!!.use { c ->
            List(c.count) { c.moveToPosition(it); DataSet().apply { messageText = c.getString(0); JokeDeliver = c.getInt(1); Extra_Data = c.getString(2); RealMediaUrl = c.getString(3) } }
        }

    /** Once sara's last send is done, what omid's app fetches from the stand-in. */
    private fun receivedByOmid(): List<JsonObject> {
        idleUntil { rows().lastOrNull()?.JokeDeliver == 1 }
        fx.signIn("omid")
        return JsonParser.parseString(fx.call(ApiService.getPrivateMessages(false)).text).asJsonArray.map { it.asJsonObject }
    }

    /**
     * sara long-presses omid's message and picks Reply in the selection bar: the reply bar above the input quotes
     * it; the text she sends carries the reply, in her database and at omid's end, and the bar empties.
     */
    @Test
    fun aReplyChosenInTheSelectionBarIsSentWithTheMessage() {
        val chat = openChat("Are you coming tonight?")
        messageRow(chat, "Are you coming tonight?").performLongClick()
        chat.actionMode!!.menu.performIdentifierAction(R.id.action_Replay, 0)
        val bar = chat.findViewById<ViewGroup>(R.id.replayLayout)
        assertEquals("Are you coming tonight?", bar.findViewById<TextView>(R.id.message).text.toString())

        chat.enterView.messageEditText.setText("Yes, at eight")
        chat.enterView.getChildAt(chat.enterView.childCount - 1).performClick() // the send button
        assertEquals(0, bar.childCount)
        idleUntil { rows().size == 2 }
        val sent = rows().last().extraDataObject
        assertEquals("Yes, at eight" to "5", rows().last().messageText to sent.reply_messageID)
        assertEquals("Are you coming tonight?", sent.reply_message)
        val received = receivedByOmid().single()
        assertEquals("Yes, at eight", received["MText"].asString)
        val extra = DataSet().apply { Extra_Data = received["extra_data"].asString }.extraDataObject
        assertEquals("5" to "Are you coming tonight?", extra.reply_messageID to extra.reply_message)
    }

    /** Whether [chat] shows [text] in its window. */
    private fun onScreen(chat: PrivateMessage_Activity, text: String) = views(chat.recyclerView).any {
        it is TextView && it.isShown && it.text.contains(text) && it.positionInWindow()[1] in 0 until chat.window.decorView.height
    }

    /**
     * On a 360x760 screen, in the chat sara opens from her chats tab, Send with an empty field stores and shows nothing;
     * the texts she then sends by a finger show on one screen in their order, under the row of their day's date (each
     * row as tall as its content).
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun anEmptyFieldSendsNothingAndTextsShowInOrderUnderTheirDateRow() {
        receive("Hi sara")
        val chat = openFromTheChatsTab(PrivateMessage_Activity::class.java, "omid")
        messageRow(chat, "Hi sara")
        send(chat, "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("Hi sara"), rows().map { it.messageText })
        assertEquals(1, chat.chatAdapter.messages.count { (it as DataSet).messageType != 4 })

        val texts = listOf("Hi omid", "Are you free tonight?", "Dinner at eight")
        for (text in texts) send(chat, text)
        fun date() = chat.chatAdapter.messages.map { it as DataSet }.firstOrNull { it.messageType == 4 }?.messageText
        assertTrue(idleUntil { texts.all { onScreen(chat, it) } && date()?.let { onScreen(chat, it) } == true })
        val tops = (listOf(date()!!) + texts).map { messageRow(chat, it).positionInWindow()[1] }
        assertEquals(tops.sorted(), tops)
    }

    /**
     * On a 360x760 screen a swipe on omid's message makes it the message sara's next one replies to: the reply bar quotes
     * it above the input, inside the window, with the field and Send there to touch; a finger on Send sends her text with
     * the reply.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aSwipedMessageIsTheReplyAboveTheInput() {
        receive("Are you coming tonight?")
        val chat = openFromTheChatsTab(PrivateMessage_Activity::class.java, "omid")
        swipe(messageRow(chat, "Are you coming tonight?"))
        val bar = chat.findViewById<ViewGroup>(R.id.replayLayout)
        assertTrue(idleUntil { bar.childCount > 0 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Are you coming tonight?", bar.findViewById<TextView>(R.id.message).text.toString())
        val sendButton = chat.enterView.getChildAt(chat.enterView.childCount - 1)
        assertTrue(bar.insideWindow() && chat.enterView.messageEditText.insideWindow() && sendButton.insideWindow())
        assertTrue(bar.positionInWindow()[1] + bar.height <= chat.enterView.positionInWindow()[1])

        send(chat, "Yes, at eight")
        assertEquals(0, bar.childCount)
        assertTrue(idleUntil { rows().size == 2 })
        val sent = rows().last().extraDataObject
        assertEquals(Triple("Yes, at eight", "5", "Are you coming tonight?"), Triple(rows().last().messageText, sent.reply_messageID, sent.reply_message))
    }

    /**
     * A message of sara's own from a newer version of the app (view type 1002, its extra data's version past the
     * app's) shows in her chat with her others, as the notice that it is unsupported. This app writes no version
     * into what it sends, so the row she sent last is stored as a newer version stores it.
     */
    @Test
    fun herOwnMessageFromANewerVersionShowsWithTheOthers() {
        val sending = openChat()
        for (text in listOf("Hi omid", "Sent from my new phone")) send(sending, text)
        idleUntil { rows().size == 2 && rows().all { it.JokeDeliver == 1 } }
        context.contentResolver.update(BahamContentProvider.privateMessageUri, ContentValues().apply { put("Extra_Data", """{"version":13509}""") },
            "MessageText = ?", arrayOf("Sent from my new phone"))
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, chatIntent()).setup().get()
        assertTrue(idleUntil { onScreen(chat, "Hi omid") && onScreen(chat, context.getString(R.string.This_message_is_unsupported)) })
    }

    /**
     * On a 360x760 screen omid's link to a channel shows the channel's card, its name under his text, and so does the link
     * sara sends by a finger on Send, her own text reading at 4.5:1 at least on her bubble as drawn (it read 4.4:1); a
     * finger on her card opens that channel.
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChannelLinksSentAndReceivedShowTheirCards() {
        receive("Look: http://main-site.example/ch/tabrizbooks")
        for ((link, name) in listOf("tabrizbooks" to "Tabriz books", "tabrizbazaar" to "Tabriz bazaar")) fx.call(ApiService.createChannel(link, "", name, ""))
        val chat = openFromTheChatsTab(PrivateMessage_Activity::class.java, "omid")
        send(chat, "And this one: http://main-site.example/ch/tabrizbazaar")
        fun card(text: String) = messageRow(chat, text).findViewById<TextView?>(R.id.site_name_text)?.takeIf { it.showsWithSize() }?.text.toString()
        assertTrue(idleUntil { card("Look: ") == "Tabriz books" && card("And this one: ") == "Tabriz bazaar" && showsSent(chat, "And this one: ") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the list redrawn as sent, before a finger comes
        assertEquals(emptyList<String>(), faintTexts(chat.window.decorView, listOf(messageRow(chat, "And this one: ").findViewById<TextView>(R.id.messageText))))
        tap(messageRow(chat, "And this one: ").findViewById(R.id.layout_link_preview))
        val profile = open(ChannelProfileActivity::class.java, next(open(LinkActivity::class.java, next(chat))))
        waitFor("the channel's name") { views(profile.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Tabriz bazaar" } }
    }

    /** Taps the attach button and hands the picker's answer back, as the system's file picker does for [file]. */
    private fun attach(chat: PrivateMessage_Activity, file: File) {
        chat.enterView.attachButton.performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * A picture picked from the attach button is uploaded to the stand-in and sent as a photo with the uploaded
     * address; a document likewise, as a file with its name.
     */
    @Test
    fun aPictureAndADocumentPickedFromTheAttachButtonAreSent() {
        val chat = openChat()
        val photo = File(context.filesDir, "beach.png").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        attach(chat, photo)
        idleUntil(20_000) { rows().singleOrNull()?.JokeDeliver == 1 }
        val picture = receivedByOmid().single()["MPic"].asString
        assertEquals(server.origin() + "/media/", picture.substringBeforeLast('/') + "/")
        assertArrayEquals(photo.readBytes(), URL(picture).readBytes())
        assertEquals(picture, rows().single().RealMediaUrl)

        fx.signIn("sara")
        val doc = File(context.filesDir, "plan.pdf").apply { writeText("the plan") }
        attach(chat, doc)
        idleUntil(20_000) { rows().size == 2 && rows().last().JokeDeliver == 1 }
        val sent = receivedByOmid().last()
        assertEquals("the plan", URL(sent["MPic"].asString).readText())
        val file = DataSet().apply { Extra_Data = sent["extra_data"].asString }.extraDataObject.fileExtra
        assertEquals("plan.pdf" to sent["MPic"].asString, file.fileName to file.mediaUrl)
    }
}
