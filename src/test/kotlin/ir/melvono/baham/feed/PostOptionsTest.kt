package ir.melvono.baham.feed

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.dialog.MessageDialog
import app.post.sheet.PostOptionsSheet
import ir.melvono.baham.Edit_Message_Activity
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.feed.message.MessageActivity
import ir.melvono.baham.ui.search.SupporterListActivity
import ir.melvono.baham.ui.sponsor.SupportActivity
import ir.melvono.baham.util.utils.AppUtils2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ir.melvono.baham.chat.tap

/** The post screen's options sheet (its menu's share item) and its support button, answered by the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PostOptionsTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    /** Post [id]'s screen, opened as a notification opens it (fetched, then stored) or as the feed does (read from storage). */
    private fun postScreen(id: Long, area: PostArea = PostArea.Notification): MessageActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java).putExtra("id", id).putExtra("PostArea", area)
        val screen = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        waitFor("the post") { true.takeIf { screen.shows(id) } }
        return screen
    }

    private fun sheet(screen: MessageActivity): View {
        shadowOf(screen).clickMenuItem(R.id.share)
        shadowOf(Looper.getMainLooper()).idle()
        return (screen.supportFragmentManager.findFragmentByTag(PostOptionsSheet::class.java.name) as PostOptionsSheet).parentView
    }

    /** The server's answer, as the dialog the screen opens shows it; its OK is pressed. */
    private fun answer(screen: androidx.fragment.app.FragmentActivity): String {
        val dialog = waitFor("the answer") { screen.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull { it.isAdded && it.view != null } }
        val text = dialog.requireView().findViewById<TextView>(R.id.message).text.toString()
        dialog.requireView().findViewById<View>(R.id.ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return text
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The owner mutes his post's events and turns its comments off, by a finger on the sheet's rows (360x760 dp); opened again from storage, the sheet offers to undo both. */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theOwnerMutesHisPostAndTurnsItsCommentsOff() {
        val id = backend.post("hello")
        val screen = postScreen(id)
        tap(sheet(screen).findViewById(R.id.muteLayout))
        assertEquals("The post's events are muted", answer(screen))
        tap(sheet(screen).findViewById(R.id.commentingLayout))
        assertEquals("The post's comments are off", answer(screen))
        // the dialog's OK fetches the post's counts, which the stored post takes
        waitFor("the counts stored") {
            screen.contentResolver.query(BahamContentProvider.messagesUri, arrayOf("MessageCommentCount"), "_id=?", arrayOf("$id"), null)!!
                .use { c -> true.takeIf { c.moveToFirst() && c.getInt(0) == -3 } }
        }
        val options = sheet(postScreen(id, PostArea.Home))
        assertEquals(screen.getString(R.string.unmute), text(options, R.id.muteTV))
        assertEquals(screen.getString(R.string.unlock_comment), text(options, R.id.commentingTV))
    }

    /** A reader follows another's post's events; the link from its sheet opens the post (by a finger, 360x760 dp). */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aReaderFollowsAPostAndItsLinkOpensIt() {
        val id = backend.post("hello")
        server.signUpAndSignIn("ali", "09129876543")
        val screen = postScreen(id)
        tap(sheet(screen).findViewById(R.id.fallowLayout))
        assertEquals("You follow the post's events", answer(screen))
        assertEquals(screen.getString(R.string.unfollow), text(sheet(screen), R.id.fallowTV))

        tap(sheet(screen).findViewById(R.id.itemLayout2))
        val link = open(LinkActivity::class.java, waitFor("the link") { shadowOf(screen).nextStartedActivity })
        val post = Robolectric.buildActivity(MessageActivity::class.java, next(link)).setup().get()
        waitFor("the linked post") { true.takeIf { text(post.window.decorView, R.id.txtMessage) == "hello" } }
    }

    /**
     * A reader supports a post with a plan his coins pay for (a dearer one is refused), golnar having supported it at the
     * stand-in: opened again (360x760 dp), the post shows 2 supporters and his support (the stand-in sent no supporters
     * with the post: no count showed), and a finger on the count lists both.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aReaderSupportsAPostAndIsListedAsItsSupporter() {
        val id = backend.post("hello")
        server.signUpAndSignIn("golnar", "09121112233")
        server.setCoins("golnar", 50)
        backend.call(ApiService.moreView(id.toString(), "1000"))
        server.signUpAndSignIn("ali", "09129876543")
        server.setCoins("ali", 60)
        val screen = postScreen(id)
        screen.findViewById<View>(R.id.support_holder).performClick()
        val plans = open(SupportActivity::class.java, next(screen))
        val list = plans.findViewById<RecyclerView>(R.id.report_recycler_view)
        fun buy(views: String): String {
            val at = waitFor("the plans") { (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { plans.adapter.getService(it).extra_data == views } }
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            val row = list.findViewHolderForAdapterPosition(at)!!.itemView
            val now = SystemClock.uptimeMillis()
            for ((action, time) in listOf(MotionEvent.ACTION_DOWN to now, MotionEvent.ACTION_UP to now + 50))
                list.dispatchTouchEvent(MotionEvent.obtain(now, time, action, row.left + row.width / 2f, row.top + row.height / 2f, 0))
            answer(plans)   // "continue?"
            return answer(plans)
        }
        assertEquals("You have too few coins for this plan", buy("5000"))
        assertEquals("The post is supported with 1000 views", buy("1000"))
        assertEquals(10, server.coinsOf("ali"))

        val again = postScreen(id)
        val count = again.findViewById<TextView>(R.id.supportCount)
        assertEquals(AppUtils2.numberFormatter.localizeDigits("2"), count.text.toString())
        assertEquals(R.drawable.v_fire, shadowOf(again.findViewById<ImageView>(R.id.img_support).drawable).createdFromResId)
        tap(count)
        val supporters = open(SupporterListActivity::class.java, next(again))
        waitFor("the supporters") { (supporters.adapter?.itemCount ?: 0).takeIf { it > 1 } }
        assertEquals(listOf("golnar", "ali"), supporters.items.map { (it as LikerList).user_username })
    }

    /** The edit screen (which nothing in the app opens: started here with the extras it reads) sends the post's new text; the post screen shows it. */
    @Test
    fun anEditedPostShowsItsNewText() {
        val id = backend.post("helo wrld")
        val intent = Intent(ApplicationProvider.getApplicationContext(), Edit_Message_Activity::class.java)
            .putExtra("ID", id.toInt()).putExtra("Text", "helo wrld").putExtra("CommentOwnerID", backend.server.userIdOf("sara").toInt())
        val edit = Robolectric.buildActivity(Edit_Message_Activity::class.java, intent).setup().get()
        edit.findViewById<EditText>(R.id.edt_messagebox).setText("hello world")
        edit.findViewById<View>(R.id.Save).performClick()
        assertEquals("The post was edited", answer(edit))
        assertTrue(edit.isFinishing)
        assertEquals("hello world", text(postScreen(id).window.decorView, R.id.txtMessage))
    }
}
