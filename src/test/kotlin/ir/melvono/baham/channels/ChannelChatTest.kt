package ir.melvono.baham.channels

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.api.RefreshThrottle
import app.chatmedia.ChatMediaUiState
import app.chatmedia.ChatMediaViewModel
import app.helpers.AppHelper
import app.helpers.UserSession
import app.preferences.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.logIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.channel.ChannelProfileActivity
import ir.melvono.baham.chat.drawnColours
import ir.melvono.baham.chat.messageRow
import ir.melvono.baham.chat.openFromTheChatsTab
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.tapAt
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.chat.views
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A channel's chat, its link and its media tab, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChannelChatTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val accounts = mutableMapOf<String, JsonObject>()
    private lateinit var channelId: String

    @Before fun start() {
        RefreshThrottle.reset()
        for ((name, phone) in listOf("reza" to "09125550000", "sara" to "09121234567")) accounts[name] = server.signUpAndSignIn(name, phone)
        channelId = AppHelper.parseMid(runBlocking { ApiService.createChannel("saranews", "", "Sara news", "").executeSuspend() }.text)
    }

    private fun signIn(name: String) {
        UserSession.userIdValue = accounts[name]!!["MID"].asLong
        UserSession.userName = name
        UserSession.userToken = accounts[name]!!["PWD"].asString
    }

    /**
     * sara posts from her channel's chat; reza opens the channel's link, which shows the channel's profile, joins there,
     * and the channel's chat that opens shows her post.
     */
    @Test fun aMemberJoinsThroughTheLinkAndSeesTheOwnersPost() {
        val owned = Robolectric.buildActivity(Channel_MSG_Activity::class.java, Channel_MSG_Activity.newIntent(context, channelId.toInt(), "Sara news", "",
            accounts["sara"]!!["MID"].asString, false)).setup().get()
        owned.findViewById<EditText>(R.id.channelMessageText).setText("The pass is open")
        owned.findViewById<View>(R.id.channelSendButton).performClick()
        waitFor("the post at the server") { channelMessages().takeIf { "The pass is open" in it } }

        signIn("reza")
        val link = Robolectric.buildActivity(LinkActivity::class.java, Intent(context, LinkActivity::class.java)
            .setData(Uri.parse("http://main-site.example/ch/saranews"))).setup().get()
        val profile = open(ChannelProfileActivity::class.java, next(link))
        profile.findViewById<View>(R.id.channelProfileAction).performClick() // join
        val chat = open(Channel_MSG_Activity::class.java, next(profile))
        assertTrue(messageRow(chat, "The pass is open").isShown)
        assertEquals("reza", members().last())
    }

    /** A picture sara posted to her channel shows in the pictures tab of the channel's profile, as reza opens it. */
    @Test fun theMediaTabListsTheChannelsPictures() {
        server.form("fnname" to "send_message_to_chanel_v2", "username" to "sara", "password" to accounts["sara"]!!["PWD"].asString, "CID" to channelId,
            "Text" to "", "MediaUrl" to "http://127.0.0.1/media/pass.jpg")
        signIn("reza")
        val profile = Robolectric.buildActivity(ComposeHostActivity::class.java, ComposeHostActivity.createIntent(context,
            ComposeScreen.ChatProfile(channelId, ChatProfileType.CHANNEL, "Sara news", "", "", false))).setup().get()
        val media = ViewModelProvider(profile)[ChatMediaViewModel::class.java]
        val picture = waitFor("the picture in the pictures tab") { (media.stateFlow.value as ChatMediaUiState).items.singleOrNull() }
        assertEquals("http://127.0.0.1/media/pass.jpg", picture.mediaUrl)
    }

    /**
     * reza makes his own channel and joins sara's on one phone, then logs in anew: his chats tab lists both channels, as the
     * server lists them (get_my_cg), and not the one sara made that he did not join.
     */
    @Test fun aNewLoginListsTheOwnAndJoinedChannelsInTheChatsTab() {
        server.form("fnname" to "create_chanel", "username" to "sara", "password" to accounts["sara"]!!["PWD"].asString, "CName" to "Sara recipes", "CLink" to "sararecipes")
        signIn("reza")
        runBlocking { ApiService.createChannel("rezatrails", "", "Reza trails", "").executeSuspend() }
        runBlocking { ApiService.joinChannel(channelId).executeSuspend() }

        AppPreferences.getInstance().clear()
        logIn("reza")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_chat
        fun shown() = views(main.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.toList()
        waitFor("the two channels' rows") { shown().takeIf { "Reza trails" in it && "Sara news" in it } }
        assertTrue("Sara recipes" !in shown())
    }

    /**
     * reza, a member of sara's channel, opens it by a finger on its row in his chats tab: its chat shows the stand-in's two
     * messages in their order as soon as they are stored, and a finger on the link in one opens the channel it names,
     * where his Join makes him a member.
     */
    @Test @Config(qualifiers = "w360dp-h760dp") @GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out as drawn, so a finger finds the link
    fun aChannelOpenedFromTheChatsTabShowsItsMessagesAndLinks() {
        val (recipes, chat) = rezaOpensSaraNewsWith("Morning at the lake", "Our recipes: http://main-site.example/ch/sararecipes")
        val list = chat.findViewById<RecyclerView>(R.id.channelMessagesList)
        fun texts() = views(list).filter { it is TextView && it.showsWithSize() }.sortedBy { it.positionInWindow()[1] }.map { (it as TextView).text.toString() }.toList()
        waitFor("the two messages") { texts().filter { "lake" in it || "recipes" in it }.takeIf { it.size == 2 } }
            .let { assertEquals(listOf("Morning at the lake", "Our recipes: http://main-site.example/ch/sararecipes"), it) }
        val message = views(list).first { it is TextView && it.text.startsWith("Our recipes") } as TextView
        tapAt(message, message.text.indexOf("http"))
        val profile = open(ChannelProfileActivity::class.java, next(open(LinkActivity::class.java, next(chat))))
        waitFor("the channel's name") { views(profile.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Sara recipes" } }
        tap(profile.findViewById(R.id.channelProfileAction)) // join
        waitFor("reza among the members") { "reza" in members(recipes) }
    }

    /**
     * sara's message with her other channel's link shows, in reza's chat, that channel's card under the text (its name, as the
     * server names the link's channel), and a finger on the card opens the channel. The text, its link and the card's name, as
     * drawn, read at least 4.5:1 on the bubble (on the placeholder bubble's magenta they read 1.1-2.7:1). The row's time
     * doesn't show: a channel message no one has viewed hides it.
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE) // text laid out as drawn: the bubble is as wide as its text, the card under it; letters as drawn on a phone (at mdpi a 12sp letter is mostly its edges)
    fun aChannelsLinkShowsItsCardWithTheChannelsName() {
        val chat = rezaOpensSaraNewsWith("Our recipes: http://main-site.example/ch/sararecipes").second
        waitFor("the link's card") { views(chat.recyclerView).firstOrNull { it.id == R.id.site_name_text && it.showsWithSize() && (it as TextView).text.toString() == "Sara recipes" } }
        val row = messageRow(chat, "Our recipes")
        val drawn = Bitmap.createBitmap(row.width, row.height, Bitmap.Config.ARGB_8888).also { row.draw(Canvas(it)) }
        for (text in listOf(R.id.txt_comment, R.id.site_name_text).map { row.findViewById<TextView>(it) }) {
            val (bubble, letters) = drawnColours(drawn, row, text)
            for (colour in listOf(text.currentTextColor, letters)) // the text's own colour, and its link's as drawn
                assertTrue("${text.text}: ${ColorUtils.calculateContrast(colour, bubble)}:1", ColorUtils.calculateContrast(colour, bubble) >= 4.5)
        }
        tap(views(chat.recyclerView).first { it.id == R.id.layout_link_preview })
        val profile = open(ChannelProfileActivity::class.java, next(open(LinkActivity::class.java, next(chat))))
        waitFor("the channel's name") { views(profile.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Sara recipes" } }
    }

    /** sara makes her channel "Sara recipes" and posts [texts] to "Sara news"; reza joins that and opens it by a finger on its row in his chats tab. Gives the new channel's id and the chat. */
    private fun rezaOpensSaraNewsWith(vararg texts: String): Pair<String, Channel_MSG_Activity> {
        val recipes = server.form("fnname" to "create_chanel", "username" to "sara", "password" to accounts["sara"]!!["PWD"].asString,
            "CName" to "Sara recipes", "CLink" to "sararecipes")["MID"].asString
        for (text in texts)
            server.form("fnname" to "send_message_to_chanel_v2", "username" to "sara", "password" to accounts["sara"]!!["PWD"].asString,
                "CID" to channelId, "Text" to text, "MediaUrl" to "")
        signIn("reza")
        runBlocking { ApiService.joinChannel(channelId).executeSuspend() }
        AppPreferences.getInstance().clear()
        logIn("reza")
        return recipes to openFromTheChatsTab(Channel_MSG_Activity::class.java, "Sara news")
    }

    private fun channelMessages() = server.form("fnname" to "get_Lastchanels_messages", "username" to "sara", "password" to accounts["sara"]!!["PWD"].asString,
        "CID" to channelId)["messages"].asJsonArray.map { it.asJsonObject["MText"].asString }

    private fun members(channel: String = channelId) = server.form("fnname" to "chanel_members", "username" to "sara", "password" to accounts["sara"]!!["PWD"].asString,
        "CID" to channel)["list"].asJsonArray.map { it.asJsonObject["user_username"].asString }
}
