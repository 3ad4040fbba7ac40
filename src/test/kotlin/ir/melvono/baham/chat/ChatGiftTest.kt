package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.TestListenableWorkerBuilder
import app.chat.media.GiftDialogFragment
import app.dialog.MessageDialog
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.conversation.ConversationAdapter
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.work.PrivateWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A gift in a private chat, opened with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChatGiftTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The site sends reza 20 coins from sara; his private sync stores the gift, his chat with her shows it, and a tap opens it:
     * the gift shows its coins and they become his. A second open is refused with the server's word.
     */
    @Test fun aGiftOpenedInThePrivateChatIsTheReceivers() {
        val sara = server.signUpAndSignIn("sara", "09121234567")["MID"].asString
        server.signUpAndSignIn("reza", "09125550000")
        server.giveCoins("sara", "reza", 20)
        TestListenableWorkerBuilder.from(context, PrivateWorker::class.java).build().startWork()
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", sara).putExtra("User_Name", "sara").putExtra("ProfilePic", "")).setup().get()
        fun gift() = waitFor("the gift") { (0 until chat.recyclerView.childCount).map { chat.recyclerView.getChildViewHolder(chat.recyclerView.getChildAt(it)) }
            .filterIsInstance<ConversationAdapter.ImageViewHolder>().firstOrNull() }

        gift().imageView.performClick()
        val shown = waitFor("the gift's dialog") { chat.supportFragmentManager.fragments.filterIsInstance<GiftDialogFragment>().firstOrNull()?.view }
        assertTrue(shown.findViewById<TextView>(R.id.coins).text.startsWith("20"))
        waitFor("the coins") { server.coinsOf("reza").takeIf { it == 20 } }

        gift().imageView.performClick()
        val refused = waitFor("the server's answer") { chat.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().firstOrNull { it.isResumed } }
        assertEquals("You have already received this gift", refused.messageText.toString())
        assertEquals(20, server.coinsOf("reza"))
    }
}
