package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.support.form
import org.junit.runner.RunWith
import app.databinding.MediaItemBinding
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.chat.list.ChatListFragment
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** The chat list and the private chat, run from their hosts with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Signs a user up as the app does; the reply's "return" holds its id (MID) and session token (PWD). */
    private fun signUp(name: String, phone: String): JsonObject {
        server.form("fnname" to "check_mobile", "mobile" to phone, "countryCode" to "98")
        return server.form("fnname" to "signup", "username" to name, "password" to "secret1", "mobile" to phone,
            "countryCode" to "98", "verificationCode" to server.lastCodeFor(phone)).getAsJsonObject("return")
    }

    /** The user's session on this device, as the login stores it. */
    private fun logIn(account: JsonObject, name: String) {
        UserSession.userIdValue = account["MID"].asLong
        UserSession.userName = name
        UserSession.userToken = account["PWD"].asString
        AppPreferences.getInstance().setLoggedIn(true)
    }

    private fun storedTexts(chatId: String): List<String> =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText"), "MessageOwnerID = ?", arrayOf(chatId), null)!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    /**
     * A private message handed to the app's stanza listener, as the XMPP connection hands it, is
     * stored; the chats tab lists the conversation, and tapping it opens the private chat with omid.
     */
    @Test
    fun aStoredConversationShowsInTheChatListAndOpensThePrivateChat() {
        val sara = signUp("sara", "09121234567")
        val omidId = signUp("omid", "09127654321")["MID"].asString
        logIn(sara, "sara")
        receivePrivate(omidId, "st-1", """{"Message":"Are you coming tonight?","MID":"5","UName":"omid","UPic":"","Type":"0"}""")
        assertTrue(idleUntil { storedTexts(omidId) == listOf("Are you coming tonight?") })

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_chat
        fun row() = views(main.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.contains("Are you coming tonight?") }
        assertTrue(idleUntil { row() != null })
        var clickable: View = row()!!
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()
        val started = shadowOf(main).nextStartedActivity!!
        assertEquals(PrivateMessage_Activity::class.java.name, started.component!!.className)
        assertEquals(omidId, started.getStringExtra("userid"))
    }

    /**
     * On a 360x760 dp screen the chats tab's round button, reached by a finger on the bottom bar, shows its picture and
     * says what it is; a finger on it opens its menu, Saved messages first.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theChatsTabsRoundButtonShowsItsPictureAndOpensItsMenu() {
        logIn(signUp("sara", "09121234567"), "sara")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById<BottomNavigationView>(R.id.bottom_bar).findViewById<View>(R.id.navigation_chat))
        val list = main.supportFragmentManager.fragments.filterIsInstance<ChatListFragment>().single().requireView()
        val button = views(list).filterIsInstance<FloatingActionButton>().single()
        assertTrue(button.insideWindow() && button.drawable != null)
        assertEquals(main.getString(R.string.new_chat), button.contentDescription)
        tap(button)
        assertTrue(idleUntil { views(list).any { it is ExtendedFloatingActionButton && it.text.toString() == main.getString(R.string.saved_messages) && it.insideWindow() && it.alpha == 1f } })
    }

    /**
     * In the private chat with omid sara types a text and sends it: it is stored in the chat, and
     * (the app's chat method being FCM, so the send goes over HTTP) the stand-in hands it to omid.
     */
    @Test
    fun aTextSentInThePrivateChatIsStoredAndReachesThePeer() {
        val sara = signUp("sara", "09121234567")
        val omid = signUp("omid", "09127654321")
        val omidId = omid["MID"].asString
        logIn(sara, "sara")
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)

        val intent = Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omidId).putExtra("User_Name", "omid").putExtra("ProfilePic", "")
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!chat.isFinishing)
        chat.enterView.messageEditText.setText("See you at eight")
        chat.enterView.getChildAt(chat.enterView.childCount - 1).performClick() // the send button

        assertTrue(idleUntil { storedTexts(omidId) == listOf("See you at eight") })
        fun received() = server.form("fnname" to "getPrivateMessages", "username" to "omid", "password" to omid["PWD"].asString)["list"].asJsonArray
        assertTrue(idleUntil { received().size() == 1 })
        assertEquals("See you at eight", received()[0].asJsonObject["MText"].asString)
    }

    /**
     * Drawn natively on a 360x760 dp screen, the chats tab, reached by a finger on the bottom bar, counts omid's two unread
     * messages and reza's one, each count reading at least 4.5:1 on its badge (dark on #5365C9, they read 2.5:1).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theUnreadCountsRead() {
        val sara = signUp("sara", "09121234567")
        val (omid, reza) = listOf(signUp("omid", "09127654321"), signUp("reza", "09125550000")).map { it["MID"].asString }
        logIn(sara, "sara")
        for ((peer, name, text) in listOf(Triple(omid, "omid", "Are you coming tonight?"), Triple(omid, "omid", "At eight"), Triple(reza, "reza", "Lunch tomorrow?")))
            receivePrivate(peer, "st-$text", """{"Message":"$text","MID":"${text.length}","UName":"$name","UPic":"","Type":"0"}""")
        assertTrue(idleUntil { storedTexts(omid).size == 2 && storedTexts(reza).size == 1 })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById<BottomNavigationView>(R.id.bottom_bar).findViewById<View>(R.id.navigation_chat))
        fun counts() = views(main.window.decorView).mapNotNull { (DataBindingUtil.getBinding<ViewDataBinding>(it) as? MediaItemBinding)?.subtitleText?.takeIf { it.isShown } }.toList()
        assertTrue(idleUntil { counts().map { it.text.toString() }.sorted() == listOf("1", "2") })
        assertEquals(emptyList<String>(), faintTexts(main.window.decorView, counts()))
    }
}
