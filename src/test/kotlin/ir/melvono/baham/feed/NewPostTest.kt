package ir.melvono.baham.feed

import android.Manifest
import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.services.UploadNotificationService
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import ir.melvono.baham.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The new-post screen hands the post to the upload service, which sends it; the home feed then has it. */
@RunWith(RobolectricTestRunner::class)
class NewPostTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    /** On a 360x760 dp screen a finger on Next, on the public option and on Send takes the post to the stand-in. */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun newPostScreenSendsAPostThatTheFeedShows() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val screen = Robolectric.buildActivity(SendMessageActivity::class.java, SendMessageActivity.createIntent(app)).setup().get()
        screen.editorFragment.messageEditText.setText("my first post")
        tap(screen.sendButton) // Next
        shadowOf(Looper.getMainLooper()).idle()
        // the second step: the post is public
        tap(screen.optionsFragment.secondOption)
        tap(screen.sendButton) // Send
        val upload = shadowOf(app).nextStartedService
        assertEquals(UploadNotificationService::class.java.name, upload.component!!.className)
        assertTrue(screen.isFinishing)
        // the host starts the service the screen asked for
        Robolectric.buildService(UploadNotificationService::class.java, upload).create().startCommand(0, 1)
        waitFor("the post in the home feed") { "my first post" in backend.call(ApiService.getHomeMessages("0")).text.orEmpty() }
    }

    /** The home tab started again after a second post lists both: its first page is the newest posts, whichever it saw last. */
    @Test
    fun homeTabShowsANewPostAfterANewStart() {
        fun MainActivity.shows(text: String) = views(window.decorView).any { it is TextView && it.text == text }
        backend.post("my first post")
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the first post on the home tab") { first.get().shows("my first post") }
        backend.post("my second post")
        first.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("both posts on the home tab") { main.shows("my first post") && main.shows("my second post") }
    }
}
