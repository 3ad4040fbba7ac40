package ir.melvono.baham.chat

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import kotlinx.coroutines.runBlocking
import android.graphics.Rect
import ir.melvono.baham.model.DataSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The group chat's own menus and rows, as its owner sara uses them on a message omid sent, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class GroupChatMenusTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var omid: JsonObject
    private lateinit var sara: JsonObject
    private lateinit var gid: String

    /** sara's group "Hikers" with omid, and omid's message in it, as sara's group sync stores it. */
    @Before fun omidWritesInSarasGroup() {
        omid = server.signUpAndSignIn("omid", "09127654321")
        sara = server.signUpAndSignIn("sara", "09121234567")
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)
        AppPreferences.getInstance().setConfirmed(1)
        gid = JsonParser.parseString(runBlocking { ApiService.createGroup("0", omid["MID"].asString, "Hikers", "").executeSuspend() }.text)
            .asJsonObject["MID"].asString
        server.form("fnname" to "sendGmessage_v2", "username" to "omid", "password" to omid["PWD"].asString, "GID" to gid,
            "GMID" to "o1", "Text" to "Who brings the map?")
        syncGroups(context)
    }

    private fun chat() = Robolectric.buildActivity(Group_MSG_Activity::class.java,
        Group_MSG_Activity.createIntent(context, gid, "Hikers", "", sara["MID"].asInt, false)).setup().get()

    /** sara's group chat, opened from her chats tab by a finger on its row. */
    private fun chatFromTheChatsTab() = openFromTheChatsTab(Group_MSG_Activity::class.java, "Hikers")

    /** What omid's app fetches of the group's messages (getGmessages): text to extra data. */
    private fun fetchedByOmid() = server.form("fnname" to "getGmessages", "username" to "omid", "password" to omid["PWD"].asString, "MID" to "0")["list"]
        .asJsonArray.map { it.asJsonObject }.associate { it["MText"].asString to DataSet().apply { Extra_Data = it["extra_data"]?.takeIf { e -> !e.isJsonNull }?.asString ?: "" } }

    /**
     * On a 360x760 screen a swipe on omid's message makes it the message sara's next one replies to: the reply bar quotes
     * it above the input, inside the window, with the field and Send there to touch; a finger on Send sends her text with
     * the quote to the group.
     */
    @Test @Config(qualifiers = "w360dp-h760dp") fun aSwipedMessageIsTheReply() {
        val chat = chatFromTheChatsTab()
        swipe(messageRow(chat, "Who brings the map?"))
        val reply = chat.findViewById<android.view.ViewGroup>(R.id.replayLayout)
        waitFor("the reply bar") { reply.takeIf { it.childCount > 0 } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Who brings the map?", reply.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("omid", reply.findViewById<TextView>(R.id.name).text.toString())
        val field = chat.enterView.messageEditText
        val sendButton = chat.enterView.getChildAt(chat.enterView.childCount - 1)
        assertTrue(reply.insideWindow() && field.insideWindow() && sendButton.insideWindow())
        assertTrue(reply.positionInWindow()[1] + reply.height <= chat.enterView.positionInWindow()[1])

        send(chat, "I do")
        assertEquals(0, reply.childCount)
        val sent = waitFor("the reply at the server") { fetchedByOmid()["I do"] }.extraDataObject
        assertEquals("omid" to "Who brings the map?", sent.reply_Username to sent.reply_message)
    }

    /** On a 360x760 screen Send with an empty field sends nothing; two texts sara then sends by a finger reach the group and show in order. */
    @Test @Config(qualifiers = "w360dp-h760dp") fun anEmptyFieldSendsNothingAndTwoTextsShowInOrder() {
        val chat = chatFromTheChatsTab()
        messageRow(chat, "Who brings the map?")
        send(chat, "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(server.groupState(gid).endsWith("|Who brings the map?"))
        assertEquals(1, chat.chatAdapter.messages.count { (it as DataSet).messageType != 4 })

        send(chat, "I bring it")
        send(chat, "And the compass")
        // the two sends run side by side (SendMessageUseCase is PARALLEL), so they reach the server in either order
        waitFor("both at the server") { server.groupState(gid).substringAfterLast('|').split(',').takeIf { it.sorted() == listOf("And the compass", "I bring it", "Who brings the map?") } }
        val (first, second) = listOf("I bring it", "And the compass").map { messageRow(chat, it) }
        assertTrue(first.insideWindow() && second.insideWindow())
        assertTrue(first.positionInWindow()[1] + first.height <= second.positionInWindow()[1])
    }

    /**
     * On a 360x760 screen three texts omid wrote before sara's own text (a second or more before it) reach her by her group
     * sync only after it: each shows in her group chat, in order, before hers.
     */
    @Test @Config(qualifiers = "w360dp-h760dp") fun textsFetchedAfterTheUsersNewerOneAllShowInOrder() {
        val chat = chatFromTheChatsTab()
        val texts = listOf("The kiln is free on Thursday", "Bring water", "We start at seven")
        for ((i, text) in texts.withIndex())
            server.form("fnname" to "sendGmessage_v2", "username" to "omid", "password" to omid["PWD"].asString, "GID" to gid, "GMID" to "o${i + 2}", "Text" to text)
        val written = System.currentTimeMillis() / 1000
        while (System.currentTimeMillis() / 1000 <= written) Thread.sleep(10)
        send(chat, "See you there")
        waitFor("sara's text at the server") { server.groupState(gid).takeIf { it.endsWith(",See you there") } }
        syncGroups(context)
        val rows = (texts + "See you there").map { messageRow(chat, it) }
        assertTrue(rows.all { it.insideWindow() })
        for ((above, below) in rows.zipWithNext()) assertTrue(above.positionInWindow()[1] + above.height <= below.positionInWindow()[1])
    }

    /** On a 360x760 screen sara's group chat, where no round video plays or records, shows its message with no bar over the list. */
    @Test @Config(qualifiers = "w360dp-h760dp") fun noBarLiesOverTheMessages() {
        val chat = chatFromTheChatsTab()
        assertTrue(messageRow(chat, "Who brings the map?").insideWindow())
        assertEquals(emptyList<View>(), views(chat.window.decorView).filter { it is android.widget.ProgressBar && it.showsWithSize() }.toList())
    }

    /** The items of the popup menu last shown, and a tap on one of them by its id. */
    private fun popupMenu(): android.widget.ListView =
        views(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).filterIsInstance<android.widget.ListView>().first()
    private fun android.widget.ListView.ids() = (0 until adapter.count).map { (adapter.getItem(it) as android.view.MenuItem).itemId }
    private fun android.widget.ListView.tap(id: Int) = ids().indexOf(id).let { performItemClick(null, it, adapter.getItemId(it)) }

    /** sara taps omid's picture beside his message: its menu removes him from the group, or opens his profile. */
    @Test fun theMembersMenuRemovesHimOrOpensHisProfile() {
        val chat = chat()
        val avatar = { messageRow(chat, "Who brings the map?").findViewById<View>(R.id.img_user_left) }
        avatar().performClick()
        assertEquals(listOf(R.id.BlockUser, R.id.ShowProfile), popupMenu().ids())
        popupMenu().tap(R.id.ShowProfile)
        assertEquals(ProfileActivity::class.java.name, waitFor("his profile") { shadowOf(chat).nextStartedActivity }.component!!.className)

        avatar().performClick()
        popupMenu().tap(R.id.BlockUser)
        val confirm = waitFor("the question") { chat.supportFragmentManager.fragments.filterIsInstance<app.dialog.MessageDialog>().lastOrNull()?.takeIf { it.rootView != null } }
        confirm.positiveButton.performClick()
        waitFor("omid out of the group") { server.groupState(gid).takeIf { it.startsWith("Hikers||sara|") } }
    }

    /** The toolbar holds the menu button alone; its menu's search puts a search field in its place, which finds omid's message. */
    @Test fun theToolbarsItemsEachAct() {
        val chat = chat()
        val toolbar = chat.findViewById<androidx.appcompat.widget.Toolbar>(R.id.chatToolbar)
        fun items() = toolbar.menu.run { (0 until size()).map { getItem(it).itemId } }
        assertEquals(listOf(R.id.action_menu), items())
        toolbar.menu.performIdentifierAction(R.id.action_menu, 0)
        val search = chat.getString(R.string.advensed_search)
        views(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).first { it is TextView && it.text == search }.performClick()
        waitFor("the search field") { items().takeIf { it == listOf(R.id.search) } }
        (toolbar.menu.findItem(R.id.search).actionView as androidx.appcompat.widget.SearchView).setQuery("map", true)
        waitFor("omid's message found") { chat.searchResults.takeIf { it.size == 1 } }
    }

    /**
     * sara reacts to omid's message from its sheet's reaction strip; the sheet then offers who reacted, which lists her,
     * and its search finds her by name and no one by another.
     */
    @Test fun whoReactedListsTheReactorsAndSearchesThem() {
        val chat = chat()
        fun sheet(): View {
            messageRow(chat, "Who brings the map?").performClick()
            return waitFor("the message's sheet") { chat.supportFragmentManager.findFragmentByTag(app.dialog.ReactionDialog.TAG)?.view }
        }
        sheet()
        val message = chat.chatAdapter.getMessageAt((0 until chat.chatAdapter.itemCount).first { chat.chatAdapter.getMessageAt(it)?.messageText == "Who brings the map?" })
        chat.onReactionSelected(reactions.ReactionPayload().apply { reaction = "\uD83D\uDC4D" }, message.messageID)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        views(sheet()).first { it is TextView && it.text.startsWith(chat.getString(R.string.Act)) }.let { var v = it; while (!v.hasOnClickListeners()) v = v.parent as View; v }.performClick()
        val voters = waitFor("who reacted") { chat.supportFragmentManager.fragments.filterIsInstance<app.fragments.VotersFragment>().firstOrNull()?.view }
        val list = voters.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        fun names() = waitFor("the list") {
            list.measure(800, 1600); list.layout(0, 0, 800, 1600)
            views(list).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }.toList()
        }
        waitFor("sara's row") { names().takeIf { "sara" in it } }
        val search = voters.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as androidx.appcompat.widget.SearchView
        search.isIconified = false
        search.setQuery("omid", true)
        waitFor("no one") { (list.adapter!!.itemCount == 0).takeIf { it } }
        search.setQuery("sar", true)
        waitFor("sara again") { names().takeIf { "sara" in it } }
    }

    /**
     * On a 360x760 screen five messages of the group and sara's gift pocket (paid for, which the stand-in's billing never
     * does, then stored in her chat as the app stores it once the server took it), which omid and reza opened, show in the
     * window under their date row: each of omid's rows is at most 72 dp high, his avatar beside its bubble, which holds
     * his name, the text and its time. A finger on the pocket shows what is left and who opened it. (Text is measured as
     * drawn: Robolectric's legacy graphics give every line of text the same 35-41 px, whatever its size.)
     */
    @Test @Config(qualifiers = "w360dp-h760dp") @GraphicsMode(GraphicsMode.Mode.NATIVE) fun fiveMessagesAndAGiftPocketShowInTheWindowAndTheGiftShowsItsStatus() {
        server.form("fnname" to "check_mobile", "mobile" to "09351112233", "countryCode" to "98")
        server.form("fnname" to "signup", "username" to "reza", "password" to "secret1", "mobile" to "09351112233", "countryCode" to "98",
            "verificationCode" to server.lastCodeFor("09351112233"))
        val texts = listOf("Who brings the map?", "The kiln is free on Thursday", "Bring water", "We start at seven", "See you there")
        for ((i, text) in texts.drop(1).withIndex())
            server.form("fnname" to "sendGmessage_v2", "username" to "omid", "password" to omid["PWD"].asString, "GID" to gid, "GMID" to "o${i + 2}", "Text" to text)
        syncGroups(context)
        val pocket = server.addGiftPocket("sara", 1000, "For the trip")
        server.openGiftPocket(pocket, "omid", 300)
        server.openGiftPocket(pocket, "reza", 200)
        chat.send.SendMessageUseCase2.send(ir.melvono.baham.model.MessageBuilder(gid, ir.melvono.baham.enums.ConversationType.Group)
            .setMessageSentByServer(true)
            .attachGiftPocket(ir.melvono.baham.model.GiftPocketModel().apply { id = "$pocket"; message = "For the trip"; attrs = """{"attrs":[]}"""; coin = "1000"; username = "sara"; ownerId = sara["MID"].asString })
            .build())
        val chat = chatFromTheChatsTab()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val gift = waitFor("the gift pocket's row") { views(chat.recyclerView).firstOrNull { it.id == R.id.imgGift && it.isShown } }
        val rows = texts.map { messageRow(chat, it) }
        val date = messageRow(chat, (chat.chatAdapter.messages.first { (it as DataSet).messageType == 4 } as DataSet).messageText)
        val list = chat.recyclerView
        fun inList(v: View) = v.insideWindow() && v.positionInWindow()[1] >= list.positionInWindow()[1] &&
            v.positionInWindow()[1] + v.height <= list.positionInWindow()[1] + list.height
        assertTrue((rows + date + gift).all(::inList))
        assertTrue(date.positionInWindow()[1] + date.height <= rows.first().positionInWindow()[1])
        val density = context.resources.displayMetrics.density
        for ((row, text) in rows.zip(texts)) {
            assertTrue("$text: ${row.height / density} dp", row.height <= 72 * density)
            val avatar = row.findViewById<View>(R.id.img_user_left)
            val bubble = row.findViewById<View>(R.id.RelLeft)
            assertApart(avatar, bubble)
            assertTrue(avatar.positionInWindow()[0] + avatar.width <= bubble.positionInWindow()[0])
            for (part in listOf(R.id.txtname_left, R.id.txt_comment, R.id.txt_message_date).map { row.findViewById<TextView>(it) }) {
                assertTrue(part.insideWindow() && Rect(bubble.positionInWindow()[0], bubble.positionInWindow()[1], bubble.positionInWindow()[0] + bubble.width,
                    bubble.positionInWindow()[1] + bubble.height).contains(Rect(part.positionInWindow()[0], part.positionInWindow()[1],
                    part.positionInWindow()[0] + part.width, part.positionInWindow()[1] + part.height)))
            }
            assertEquals(listOf("omid", text), listOf(R.id.txtname_left, R.id.txt_comment).map { row.findViewById<TextView>(it).text.toString() })
        }

        tap(gift)
        val status = waitFor("its status") { chat.supportFragmentManager.fragments.filterIsInstance<app.gift.pocket.GiftPocketStatusFragment>().firstOrNull()?.view }
        val receivers = status.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_receiver)
        waitFor("the receivers") { receivers.adapter }
        assertEquals("500", status.findViewById<TextView>(R.id.text_remaining_pocket).text.toString())
        receivers.measure(800, 1600); receivers.layout(0, 0, 800, 1600)
        assertEquals(listOf("omid", "reza"), views(receivers).filterIsInstance<TextView>().map { it.text.toString() }.filter { it == "omid" || it == "reza" }.toList())
    }
}
