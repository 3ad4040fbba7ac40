package ir.melvono.baham.feed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.post.sheet.PostOptionsSheet
import com.google.gson.JsonParser
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.R
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.chat.tapTheReason
import org.robolectric.annotation.Config
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.PostArea
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.model.MessageExtraData
import ir.melvono.baham.model.Messages
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.PollOption
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.supervision.ReportMessageActivity
import ir.melvono.baham.ui.feed.message.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A post's poll takes the reader's vote on the post screen; a reader reports a post from its options sheet. */
@RunWith(RobolectricTestRunner::class)
class PollAndReportTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    /** sara's post with a poll, tea or coffee, running [seconds], sent as the upload service sends it: the poll first, then the post naming it. */
    private fun pollPost(seconds: Long): Long {
        val pollId = (backend.call(ApiService.createPoll(AreaType.Posts.value, StoryObjectType.simplePoll.value, seconds)).value as ServerJson).stringMID
        val poll = Poll().apply {
            id = pollId; question.text = "tea or coffee?"
            options = arrayListOf(PollOption().apply { id = 1; text = "tea" }, PollOption().apply { id = 2; text = "coffee" })
        }
        val extra = Messages.getMessageExtraDataStringFromObject(MessageExtraData().apply { this.poll = poll })
        return JsonParser.parseString(backend.call(ApiService.sendMessage("morning", "", "0", "", "1", 1, "", null, extra, "", pollId)).text)
            .asJsonObject["MID"].asLong
    }

    /** ali signs in on this device. */
    private fun signInAli() {
        backend.server.signUpAndSignIn("ali", "09129876543")
    }

    /** The signed-in user's vote on the post's poll, as the server tells it. */
    private fun myAnswer(id: Long) = ((backend.call(ApiService.getMessage(id.toString(), "", PostArea.Notification)).value as List<*>)[0] as Messages)
        .messageExtraDataObject.poll.answer.myAnswer

    private fun post(id: Long, area: PostArea): MessageActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MessageActivity::class.java).putExtra("id", id).putExtra("PostArea", area)
        val screen = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        waitFor("the post") { screen.shows(id) }
        return screen
    }

    /** The post fetched (from a notification) is stored; opened again, as from the feed, the stored post shows its poll. */
    private fun pollScreen(id: Long): MessageActivity {
        post(id, PostArea.Notification).finish()
        return post(id, PostArea.Home)
    }

    private fun row(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { row(v.getChildAt(it), text) }
        else -> null
    }

    private fun idle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    @Test
    fun aReaderVotesOnAPostsPoll() {
        val id = pollPost(86400)
        signInAli()
        val screen = pollScreen(id)
        row(screen.window.decorView, "coffee")!!.performClick()
        waitFor("the vote") { myAnswer(id) == listOf("2") }
    }

    /** One vote per reader: a second tap changes nothing; an ended poll takes no vote. */
    @Test
    fun aPollTakesOneVoteAndNoneOnceEnded() {
        val id = pollPost(86400)
        val ended = pollPost(1)
        signInAli()
        val screen = pollScreen(id)
        row(screen.window.decorView, "coffee")!!.performClick()
        waitFor("the vote") { myAnswer(id) == listOf("2") }
        row(screen.window.decorView, "tea")!!.performClick()
        idle()
        assertEquals(listOf("2"), screen.message.pollObject.answer.myAnswer)
        assertEquals(listOf("2"), myAnswer(id))

        Thread.sleep(1100)
        val late = pollScreen(ended)
        assertTrue(late.message.pollObject.finished)
        row(late.window.decorView, "tea")!!.performClick()
        idle()
        assertEquals(emptyList<String>(), late.message.pollObject.answer.myAnswer)
        assertEquals(emptyList<String>(), myAnswer(ended))
    }

    /** The owner's sheet offers no report; a reader's does, and the reason a finger picks on its screen (360x760 dp) reaches the server. */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aReaderReportsAPostFromItsOptionsSheet() {
        backend.server.setReportReasons("post", "Spam", "spam", "Advertising or repeated posts", "Insult", "insult", "Rude words")
        val id = backend.post("buy now")
        fun sheet(screen: MessageActivity): PostOptionsSheet {
            shadowOf(screen).clickMenuItem(R.id.share)
            shadowOf(Looper.getMainLooper()).idle()
            return screen.supportFragmentManager.findFragmentByTag(PostOptionsSheet::class.java.name) as PostOptionsSheet
        }
        assertFalse(sheet(post(id, PostArea.Notification)).parentView.findViewById<View>(R.id.itemLayout4).isEnabled)

        signInAli()
        val screen = post(id, PostArea.Notification)
        val report = sheet(screen).parentView.findViewById<View>(R.id.itemLayout4)
        assertTrue(report.isEnabled)
        report.performClick()
        tapTheReason(open(ReportMessageActivity::class.java, next(screen)), "Report message", "Insult")
        waitFor("the report") { backend.server.reportReasonsOf(id) == listOf("insult") }
    }
}
