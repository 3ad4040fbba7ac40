package ir.melvono.baham.feed

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.R
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.ui.feed.message.MessageActivity
import ir.melvono.baham.util.utils.AppUtils2
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.ui.search.LikerListActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.positionInWindow
import app.api.ApiService
import ir.melvono.baham.ui.sponsor.SupportActivity
import org.junit.Assert.assertTrue
import ir.melvono.baham.ui.comment.CommentActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The post screen, opened from a notification, fetches the post from the stand-in, shows it and likes it; the like count lists who likes it. */
@RunWith(RobolectricTestRunner::class)
class PostDetailTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    @Test
    fun postScreenShowsThePostAndLikeToggles() {
        val id = backend.post("hello #world")
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java)
            .putExtra("id", id).putExtra("PostArea", PostArea.Notification)
        val screen = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        val likes = screen.findViewById<TextView>(R.id.txtLike)
        waitFor("the post") { screen.findViewById<TextView>(R.id.txtSender).text.toString() == "sara" }
        assertEquals("hello #world", screen.findViewById<TextView>(R.id.txtMessage).text.toString())
        assertEquals(View.GONE, likes.visibility)
        screen.findViewById<View>(R.id.LikeArea).performClick()
        waitFor("the like") { likes.visibility == View.VISIBLE }
        assertEquals(AppUtils2.numberFormatter.localizeDigits("1"), likes.text.toString())
        // the like count opens the list of those who like the post
        likes.performClick()
        val likers = open(LikerListActivity::class.java, next(screen))
        waitFor("the likers") { (likers.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("sara"), likers.items.map { (it as LikerList).user_username })
        // a second tap takes the like back
        screen.findViewById<View>(R.id.LikeArea).performClick()
        waitFor("the like taken back") { likes.visibility == View.GONE }
        assertEquals(0, screen.message.MLikeCount)
    }

    /**
     * On a 360x760 dp screen a finger on the post screen's Like likes the post, and one on its comment entry, the word
     * Comment with the count beside it (an empty 24 dp strip), opens the comments.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aFingerLikesThePostAndOpensItsComments() {
        val id = backend.post("Saffron fields at dusk near Torbat")
        backend.call(ApiService.sendComment("Golden hour", id.toString(), "", "0", "0", "0", "", ""))
        val screen = postScreen(id)
        tap(screen.findViewById(R.id.LikeArea))
        waitFor("the like") { screen.message.MLikeCount == 1 }
        val entry = shown(screen, "Comment")
        val count = screen.findViewById<TextView>(R.id.CommentCount)
        assertEquals(AppUtils2.numberFormatter.localizeDigits("1"), count.text.toString())
        assertTrue(count.insideWindow())
        assertApart(entry, count)
        tap(entry)
        assertEquals(CommentActivity::class.java.name, next(screen).component!!.className)
    }

    /**
     * On a 360x760 dp screen the post shows the writer's avatar beside his name (it lay under the name and the text) and
     * its text off the screen's edge (at x 0); a finger on the support entry's word Support (an empty strip) opens the
     * post's support screen.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theAvatarStandsBesideTheNameAndSupportHasItsWord() {
        val id = backend.post("Saffron fields at dusk near Torbat")
        val screen = postScreen(id)
        val (avatar, name) = screen.findViewById<View>(R.id.UserImage) to screen.findViewById<TextView>(R.id.txtSender)
        assertApart(avatar, name)
        assertTrue("the name beside the avatar", name.positionInWindow()[1] < avatar.positionInWindow()[1] + avatar.height &&
            avatar.positionInWindow()[1] < name.positionInWindow()[1] + name.height)
        assertTrue(screen.findViewById<View>(R.id.txtMessage).positionInWindow()[0] >= 8 * screen.resources.displayMetrics.density)
        tap(shown(screen, "Support"))
        assertEquals(SupportActivity::class.java.name, next(screen).component!!.className)
    }

    private fun postScreen(id: Long): MessageActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java)
            .putExtra("id", id).putExtra("PostArea", PostArea.Notification)
        val screen = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        waitFor("the post") { screen.shows(id) }
        return screen
    }

    /** The text view showing [word] inside [screen]'s window. */
    private fun shown(screen: MessageActivity, word: String) =
        views(screen.window.decorView).filterIsInstance<TextView>().single { it.text.toString() == word && it.insideWindow() }
}
