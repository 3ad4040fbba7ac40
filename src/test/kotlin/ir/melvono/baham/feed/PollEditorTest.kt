package ir.melvono.baham.feed

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.services.UploadNotificationService
import ir.melvono.baham.tools.EmojiconEditText
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import poll.PollEditFragment

/** The new-post screen's poll button opens the poll editor, whose poll goes out with the post. */
@RunWith(RobolectricTestRunner::class)
class PollEditorTest : WithStandIn() {

    /** sara writes a question and two options in the editor; done puts the poll on the post, which the feed then has with it. */
    @Test fun thePollEditorAddsAPollToThePost() {
        val backend = FeedStandIn(server)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val screen = Robolectric.buildActivity(SendMessageActivity::class.java, SendMessageActivity.createIntent(app)).setup().get()
        screen.editorFragment.requireView().findViewById<View>(R.id.btnOpenLocation).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = screen.supportFragmentManager.findFragmentByTag(PollEditFragment.defaultTag)!!.requireView()
        val options = views(editor).filterIsInstance<RecyclerView>().single()
        views(editor).filterIsInstance<EmojiconEditText>().first().setText("tea or coffee?")
        views(options).filterIsInstance<EmojiconEditText>().single().setText("tea")
        options.getChildAt(options.childCount - 1).performClick()   // the row that adds an option
        shadowOf(Looper.getMainLooper()).idle()
        views(options).filterIsInstance<EmojiconEditText>().last().setText("coffee")
        screen.sendButton.performClick()   // done
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("tea", "coffee"), screen.poll.options.map { it.text })
        // the post being written shows its poll
        waitFor("the poll on the post") { views(screen.editorFragment.requireView()).any { it is TextView && it.isShown && it.text.toString() == "tea or coffee?" } }

        screen.sendButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.optionsFragment.secondOption.performClick()   // public
        screen.sendButton.performClick()
        Robolectric.buildService(UploadNotificationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor("the post with its poll in the feed") { backend.call(ApiService.getHomeMessages("0")).text.orEmpty().let { "tea or coffee?" in it } }
    }

    /** sara turns "more than one answer" on, then off again: the poll is a plain one again, whose two options are enough to put it on the post. */
    @Test fun aPollWithMultipleAnswersSwitchedOffAgainTakesTwoOptions() {
        FeedStandIn(server)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val screen = Robolectric.buildActivity(SendMessageActivity::class.java, SendMessageActivity.createIntent(app)).setup().get()
        tap(screen.editorFragment.requireView().findViewById(R.id.btnOpenLocation))
        val editor = screen.supportFragmentManager.findFragmentByTag(PollEditFragment.defaultTag)!!.requireView()
        val multiple = views(editor).first { it is SwitchCompat && it.text == app.getString(R.string.multiChoiceAddMessage) }
        tap(multiple)
        tap(multiple)
        val options = views(editor).filterIsInstance<RecyclerView>().single()
        views(editor).filterIsInstance<EmojiconEditText>().first().setText("tea or coffee?")
        views(options).filterIsInstance<EmojiconEditText>().single().setText("tea")
        tap(options.getChildAt(options.childCount - 1))   // the row that adds an option
        views(options).filterIsInstance<EmojiconEditText>().last().setText("coffee")
        tap(screen.sendButton)   // done
        // the post being written shows the poll, with its two options
        val shown = views(screen.editorFragment.requireView()).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()
        assertEquals(listOf("tea or coffee?", "tea", "coffee"), shown.filter { it in listOf("tea or coffee?", "tea", "coffee") })
    }
}
