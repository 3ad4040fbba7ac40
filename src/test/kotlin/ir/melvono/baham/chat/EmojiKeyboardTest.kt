package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.database.EmojiDatabaseHelper
import app.preferences.BadgeUtils
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.tools.EmojiconTextView
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import app.api.ApiService
import app.preferences.AppPreferences
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The private and group chats' emoji keyboard, opened from the input bar's emoji button. */
@RunWith(RobolectricTestRunner::class)
class EmojiKeyboardTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** The app copies emoji.db to /data/data/<package>/databases, its database folder on a device; here that folder is elsewhere. */
    private fun copyEmojiDb() {
        EmojiDatabaseHelper.instance = null
        context.assets.open("emoji.db").use { a -> context.getDatabasePath("emoji.db").apply { parentFile!!.mkdirs() }.outputStream().use { a.copyTo(it) } }
    }

    private fun cell(chat: chatActivity, emoji: String) = waitFor("the $emoji cell") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        views(chat.emojiPopup.getContentView()).filterIsInstance<EmojiconTextView>().firstOrNull { it.text.toString() == emoji }
    }

    /**
     * sara opens the emoji panel in her chat with omid: its grid lists the bundled emoji; two taps
     * put two emoji in the message, the panel's backspace key takes the last one off, the emoji
     * button closes the panel, and the message sent reaches the chat's rows.
     */
    @Test
    fun anEmojiChosenInThePanelIsSentWithTheMessage() {
        val omidId = server.signUpAndSignIn("omid", "09127654321")["MID"].asString
        server.signUpAndSignIn("sara", "09121234567")
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)
        copyEmojiDb()
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omidId).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup().visible().get()
        val input = chat.enterView.messageEditText

        chat.enterView.emojiButton.performClick()
        cell(chat, "😂").performClick()
        cell(chat, "😍").performClick()
        assertEquals("😂😍", input.text.toString())
        val backspace = chat.emojiPopup.getContentView().findViewById<View>(R.id.emojis_backspace)
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        backspace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals("😂", input.text.toString())

        chat.enterView.emojiButton.performClick()
        assertFalse(chat.emojiPopup.isShowing)
        input.append(" see you")
        chat.enterView.getChildAt(chat.enterView.childCount - 1).performClick() // the send button
        waitFor("the sent row") {
            context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText"), "MessageOwnerID = ?", arrayOf(omidId), null)!!
                .use { c -> c.moveToFirst() && c.getString(0) == "😂 see you" }.takeIf { it }
        }
    }

    /** In a group sara made, the emoji button opens the group chat's panel too, and a tapped emoji goes into its message field. */
    @Test
    fun theGroupChatsPanelPutsAnEmojiInTheMessage() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        val gid = JsonParser.parseString(runBlocking { ApiService.createGroup("0", omid["MID"].asString, "Hikers", "").executeSuspend() }.text).asJsonObject["MID"].asString
        AppPreferences.getInstance().setConfirmed(1)
        copyEmojiDb()
        val chat = Robolectric.buildActivity(Group_MSG_Activity::class.java, Group_MSG_Activity.createIntent(context, gid, "Hikers", "", sara["MID"].asInt, false)).setup().visible().get()
        chat.enterView.emojiButton.performClick()
        cell(chat, "😂").performClick()
        assertEquals("😂", chat.enterView.messageEditText.text.toString())
    }
}
