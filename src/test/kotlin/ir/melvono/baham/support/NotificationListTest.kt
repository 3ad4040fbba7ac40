package ir.melvono.baham.support

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.api.RefreshThrottle
import app.api.RemoteCall
import app.api.TextHolder
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.databinding.NotificationItemBinding
import app.paging.adapter.BaseStateAdapter
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.services.fcm.GcmMessageHandler
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.notification.NotificationActivity
import ir.melvono.baham.ui.notification.state.NotificationRequest
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ir.melvono.baham.chat.faintTexts
import ir.melvono.baham.chat.views
import android.widget.TextView

/** The notifications list fetches the user's events from the backend stand-in, stores them and shows them; a pushed event is stored and shown too. */
@RunWith(RobolectricTestRunner::class)
class NotificationListTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        RefreshThrottle.reset()
    }

    private fun openList(): RecyclerView =
        Robolectric.buildActivity(NotificationActivity::class.java, NotificationRequest().createIntent(context)).setup().get().findViewById(R.id.list)

    private fun firstRow(list: RecyclerView) = list.getChildAt(0)?.let { DataBindingUtil.getBinding<ViewDataBinding>(it) } as? NotificationItemBinding

    /** Gives the title of the notifications list's one row once it shows (on a newly opened screen by default). */
    private fun onlyRowTitle(list: RecyclerView = openList()): String {
        val end = System.currentTimeMillis() + 10_000
        while (firstRow(list) == null) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the row" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(1, list.childCount)
        return firstRow(list)!!.titleText.text.toString().trim('\u200f')
    }

    /** [followers] (name to phone; omid by default), signed up on the stand-in only, follow sara, the app's signed-in user. */
    private fun followSara(vararg followers: Pair<String, String> = arrayOf("omid" to "09127654321")) {
        val sara = server.signUpAndSignIn("sara", "09121234567")
        for ((name, phone) in followers) {
            server.form("fnname" to "check_mobile", "mobile" to phone, "countryCode" to "98")
            val user = server.form("fnname" to "signup", "username" to name, "password" to "secret1", "mobile" to phone,
                "countryCode" to "98", "verificationCode" to server.lastCodeFor(phone)).getAsJsonObject("return")
            server.form("fnname" to "addrequest", "username" to name, "password" to user.get("PWD").asString, "accepterid" to sara.get("MID").asString)
        }
    }

    /** A like pushed as an event, as the push host hands it to the app. */
    private fun pushLike(id: Int, userId: String, name: String) = Robolectric.setupService(GcmMessageHandler::class.java).onMessageReceived(RemoteMessage.Builder("baham@fcm.googleapis.com").addData("cloud",
        """{"FN":"Event","Type":1,"notifId":$id,"UID":"$userId","UName":${JsonPrimitive(name)},"GID":"99","Message":"Trail photos","medialist":"a.jpg||tn_a.jpg"}""").build())

    @Test fun aFollowShowsAsARowOfTheList() {
        followSara()
        assertEquals("omid", onlyRowTitle())
    }

    /** Three users follow sara: one row names the newest and counts the others, beside the event's line. */
    @Test fun threeFollowsShowAsOneRow() {
        followSara("omid" to "09127654321", "bardia" to "09125550000", "kamran" to "09125551111")
        val list = openList()
        assertEquals("kamran and 2 others", onlyRowTitle(list))
        assertEquals("followed you", firstRow(list)!!.timeText.text.toString())
    }

    /** A follow and then a pushed like, from two users: both rows show on one screen, each as tall as its content. */
    @Test fun aFollowAndALikeShowAsTwoRowsOnOneScreen() {
        followSara()
        val list = openList()
        assertEquals("omid", onlyRowTitle(list))
        pushLike(502, "78", "reza")
        waitFor("the like in the list's data") { (list.adapter as BaseStateAdapter).takeIf { it.dataItemCount() == 2 } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val rows = (0 until list.childCount).map { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as NotificationItemBinding }
        assertEquals(listOf("reza", "omid"), rows.map { it.titleText.text.toString().trim('\u200f') })
        assertEquals(listOf("liked your post", "followed you"), rows.map { it.timeText.text.toString() })
        assertEquals("Your post: \"Trail photos\"", rows[0].messageText.text.toString())
        assertTrue(rows.all { it.root.positionInWindow()[1] + it.root.height <= list.rootView.height })
    }

    /**
     * A like pushed as an event: stored with its user and post, notified, and the list, already open and empty, shows it,
     * under its user's name as typed (quotes included).
     */
    @Test fun aPushedLikeIsStoredNotifiedAndListed() {
        server.signUpAndSignIn("sara", "09121234567")
        val list = openList()
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        assertEquals(null, firstRow(list))
        val manager = context.getSystemService(NotificationManager::class.java)
        val omid = "omid \"the hiker\""
        pushLike(501, "77", omid)

        val like = waitFor("the like's notification") { shadowOf(manager).allNotifications.firstOrNull { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 } }
        assertEquals(omid, like.extras.getCharSequence(Notification.EXTRA_TITLE).toString().trim('\u200f'))
        val stored = Database.instance.getDatabase()!!.getSQLiteHandle().rawQuery("SELECT id, user_id, post_id FROM event", null)
            .use { c -> List(c.count) { c.moveToPosition(it); listOf(c.getLong(0), c.getLong(1), c.getLong(2)) } }
        assertEquals(listOf(listOf(501L, 77L, 99L)), stored)
        assertEquals(omid, onlyRowTitle(list))
    }

    /**
     * omid likes golbarg's post, comments on it and replies to her comment there, through the app's requests; her own like and
     * comment tell her nothing: her list shows his three, each with its line and the post's or her comment's text.
     */
    @Test fun aLikeACommentAndAReplyShowWithTheirTexts() {
        val golbarg = server.signUpAndSignIn("golbarg", "09121234567")
        fun text(request: RemoteCall<TextHolder>) = runBlocking { request.executeSuspend() }.text
        val post = JsonParser.parseString(text(ApiService.sendMessage("Dawn on the trail", "", null, "", "", 0, "", null, "", "", ""))).asJsonObject["MID"].asString
        text(ApiService.reportLikes(post, "1", PostArea.Home))
        val hers = JsonParser.parseString(text(ApiService.sendComment("Shot at six", post, "", "0", "0", "0", "", ""))).asJsonObject["MID"].asString
        server.signUpAndSignIn("omid", "09127654321")
        text(ApiService.reportLikes(post, "1", PostArea.Home))
        text(ApiService.sendComment("Lovely light", post, "", "0", "0", "0", "", ""))
        text(ApiService.sendComment("Worth the early start", post, "", hers, "0", hers, "Shot at six", ""))

        UserSession.userIdValue = golbarg["MID"].asLong // golbarg's phone again
        AppPreferences.getInstance().setUserName("golbarg")
        AppPreferences.getInstance().setPassword(golbarg["PWD"].asString)
        val list = openList()
        waitFor("the three rows") { list.takeIf { it.childCount == 3 && firstRow(it) != null } }
        val rows = (0 until list.childCount).map { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as NotificationItemBinding }
        assertEquals(listOf("omid", "omid", "omid"), rows.map { it.titleText.text.toString().trim('\u200f') })
        assertEquals(mapOf("liked your post" to "Your post: \"Dawn on the tra...\"", "commented" to "Comment \"Dawn on the tra...\" \n \"Lovely light\"",
            "replied to your comment" to "Reply \"Shot at six\" \n \"Worth the early start\""),
            rows.associate { it.timeText.text.toString() to it.messageText.text.toString() })
    }

    /**
     * On a 360x760 dp screen, drawn natively, the list that a finger on the notification of reza's like opens reads: the texts
     * of its two unread rows (his like, omid's follow) contrast at least 4.5:1 with the row behind them (on the unread rows'
     * #2D4BB7 they read 2.0:1).
     */
    @Test @Config(qualifiers = "w360dp-h760dp-xhdpi") @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theUnreadRowsRead() {
        followSara()
        pushLike(503, "78", "reza")
        val like = waitFor("the like's notification") { shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 } }
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(like.contentIntent).savedIntent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)
        fun texts() = views(list).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotBlank() }.toList()
        waitFor("the two rows") { texts().map { it.text.toString().trim('\u200f') }.takeIf { it.containsAll(listOf("reza", "liked your post", "omid", "followed you")) } }
        assertEquals(emptyList<String>(), faintTexts(screen.window.decorView, texts()))
    }
}
