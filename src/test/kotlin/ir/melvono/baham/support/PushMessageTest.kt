/*
 * Feeds Firebase-shaped payloads straight to GcmMessageHandler and reads back the notifications
 * that the NotificationManager shadow recorded. start pins the user id and creates the service
 * through Robolectric before each test. push clears earlier notifications first, so each check
 * sees only what its own payload posted. It then waits up to ten seconds for a notification that
 * is not a group summary and pairs it with the intent its content PendingIntent holds. Each
 * payload's FN field picks the notification's texts and the screen that intent names.
 */
package ir.melvono.baham.support

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.helpers.UserSession
import com.google.firebase.messaging.RemoteMessage
import ir.melvono.baham.services.fcm.GcmMessageHandler
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.extra.MSG_Activity
import ir.melvono.baham.ui.extra.ShowADVActivity
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push messages handed to the app's Firebase handler as Firebase hands them, and the notifications it posts. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val manager = context.getSystemService(NotificationManager::class.java)
    /**
     * Created again before each test, so no handler state carries over between tests.
     */
    private lateinit var handler: GcmMessageHandler

    @Before fun start() {
        // 1000 equals the myid of the GroupAdmin, Supp and ACR payloads expected to post; the
        // GroupAdmin payload with 1001 must post nothing.
        UserSession.userIdValue = 1000
        // setupService creates the service and runs its onCreate before onMessageReceived is
        // called directly.
        handler = Robolectric.setupService(GcmMessageHandler::class.java)
    }

    /** Hands the "cloud" payload to the handler and returns the notification it posts (the group summary aside) with the screen it opens. */
    private fun push(cloud: String, wait: Boolean = true): Pair<Notification, Intent>? {
        // Without this, a notification from the previous push would be returned as this payload's.
        manager.cancelAll()
        // The whole payload travels as the JSON string under the single data key "cloud".
        handler.onMessageReceived(RemoteMessage.Builder("baham@fcm.googleapis.com").addData("cloud", cloud).build())
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            // Group summaries are filtered out, so only the notification carrying the payload's
            // own texts counts.
            val posted = shadowOf(manager).allNotifications.filter { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }
            // With wait false a single look decides, so a payload expected to post nothing returns
            // null at once instead of after ten seconds.
            if (posted.isNotEmpty() || !wait || System.currentTimeMillis() > until)
                // savedIntents.last() is the last intent saved in the content PendingIntent, which
                // is the screen that tapping the notification starts.
                return posted.firstOrNull()?.let { it to shadowOf(it.contentIntent).savedIntents.last() }
            Thread.sleep(50)
        }
    }

    /**
     * Nulls are kept so that index 0 is always the title and index 1 the text.
     */
    private fun texts(n: Notification) = listOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString(),
        n.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())

    @Test
    fun eachPushTypeLeadsToItsNotificationAndAnUnknownTypeIsIgnored() {
        // For MSG the UName value shows in the notification and UID is passed on as the "qid"
        // extra.
        val (msg, msgScreen) = push("""{"FN":"MSG","UID":"77","UName":"A word from the team"}""")!!
        assertTrue(texts(msg).contains("A word from the team"))
        assertEquals(MSG_Activity::class.java.name, msgScreen.component!!.className)
        assertEquals("77", msgScreen.getStringExtra("qid"))

        // GID becomes the data of the LinkActivity intent, while FTitle and Message become the
        // texts.
        val (link, linkScreen) = push("""{"FN":"MSG2","GID":"https://example.org/news","FTitle":"News","Message":"Read it"}""")!!
        assertTrue(texts(link).containsAll(listOf("News", "Read it")))
        assertEquals(LinkActivity::class.java.name, linkScreen.component!!.className)
        assertEquals("https://example.org/news", linkScreen.dataString)

        val (admin, adminScreen) = push("""{"FN":"GroupAdmin","myid":1000,"GID":"12","GName":"Hikers","Message":"You are an admin of Hikers"}""")!!
        assertTrue(texts(admin).contains("You are an admin of Hikers"))
        assertEquals(Group_MSG_Activity::class.java.name, adminScreen.component!!.className)
        assertEquals("12", adminScreen.getStringExtra("ID"))

        val (support, supportScreen) = push("""{"FN":"Supp","myid":1000,"Message":"Support answered you"}""")!!
        assertEquals("Support answered you", texts(support)[0])
        assertEquals(LinkActivity::class.java.name, supportScreen.component!!.className)
        assertTrue(supportScreen.getBooleanExtra("goToSupport", false))

        val (ad, adScreen) = push("""{"FN":"ADV","MID":5,"Message":"A new offer"}""")!!
        assertEquals("A new offer", texts(ad)[0])
        assertEquals(ShowADVActivity::class.java.name, adScreen.component!!.className)
        // The JSON number 5 is read back as a long extra; the default of 0 would make the check
        // fail.
        assertEquals(5L, adScreen.getLongExtra("MID", 0))

        val (accepted, acceptedScreen) = push("""{"FN":"ACR","myid":1000,"UID":"55","UName":"reza","uPic":""}""")!!
        // orEmpty lets a missing title or text count as no match instead of throwing.
        assertTrue(texts(accepted).any { it.orEmpty().contains("reza") })
        assertEquals(ProfileActivity::class.java.name, acceptedScreen.component!!.className)

        // a notice meant for another account on this device, and a type the app doesn't know, post nothing
        assertEquals(null, push("""{"FN":"GroupAdmin","myid":1001,"GID":"12","Message":"Not yours"}""", wait = false))
        // An unknown FN posts nothing at all, so wait is false here too.
        assertEquals(null, push("""{"FN":"Nope","Message":"?"}""", wait = false))
    }
}
