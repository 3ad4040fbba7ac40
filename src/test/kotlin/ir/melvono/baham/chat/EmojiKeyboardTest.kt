package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The private chat's emoji keyboard, opened from the input bar's emoji button. */
@RunWith(RobolectricTestRunner::class)
class EmojiKeyboardTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else emptySequence()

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
        // The app copies emoji.db to /data/data/<package>/databases, its database folder on a device; here that folder is elsewhere.
        EmojiDatabaseHelper.instance = null
        context.assets.open("emoji.db").use { a -> context.getDatabasePath("emoji.db").apply { parentFile!!.mkdirs() }.outputStream().use { a.copyTo(it) } }
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omidId).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup().visible().get()
        val input = chat.enterView.messageEditText

        chat.enterView.emojiButton.performClick()
        fun cell(emoji: String) = waitFor("the $emoji cell") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            views(chat.emojiPopup.getContentView()).filterIsInstance<EmojiconTextView>().firstOrNull { it.text.toString() == emoji }
        }
        cell("😂").performClick()
        cell("😍").performClick()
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
}
