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

    /** On a 360x760 dp screen a finger on the post screen's Like likes the post, and one on its comment entry opens the comments. */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aFingerLikesThePostAndOpensItsComments() {
        val id = backend.post("Saffron fields at dusk near Torbat")
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java)
            .putExtra("id", id).putExtra("PostArea", PostArea.Notification)
        val screen = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        waitFor("the post") { screen.shows(id) }
        tap(screen.findViewById(R.id.LikeArea))
        waitFor("the like") { screen.message.MLikeCount == 1 }
        tap(screen.findViewById(R.id.comment_holder))
        assertEquals(CommentActivity::class.java.name, next(screen).component!!.className)
    }
}
