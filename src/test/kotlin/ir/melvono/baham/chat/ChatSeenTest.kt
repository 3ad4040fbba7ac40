package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.helpers.UserSession
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Opening a private chat marks what was received in it seen. */
@RunWith(RobolectricTestRunner::class)
class ChatSeenTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Two messages from omid wait unread (the chat list counts 2); sara opens the chat: the count goes to 0 and
     * both messages are stored read. (Their seen receipts go to omid over the XMPP connection, which this test
     * runs without.)
     */
    @Test
    fun openingAChatMarksItsReceivedMessagesSeen() {
        val omid = server.signUpAndSignIn("omid", "09127654321")["MID"].asString
        UserSession.userToken = server.signUpAndSignIn("sara", "09121234567")["PWD"].asString
        UserSession.userName = "sara"
        fun unread() = context.contentResolver.query(BahamContentProvider.chatListUri, arrayOf("unread"), "id = ? AND c_type = 'PV'", arrayOf(omid), null)!!
            .use { if (it.moveToFirst()) it.getInt(0) else -1 }
        fun status() = context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("Status"), "MessageOwnerID = ?", arrayOf(omid), "_id")!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getInt(0) } }
        for (i in 1..2) {
            receivePrivate(omid, "st-$i", """{"Message":"news $i","MID":"$i","UName":"omid"}""")
            idleUntil { unread() == i }
        }
        assertEquals(2, unread())
        assertEquals(listOf(1, 1), status()) // unread

        Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omid).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup()
        assertTrue(idleUntil { unread() == 0 })
        assertEquals(listOf(3, 3), status()) // read
    }
}
