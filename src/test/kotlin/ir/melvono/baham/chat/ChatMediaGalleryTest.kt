package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.chatmedia.ChatMediaUiState
import app.chatmedia.ChatMediaViewModel
import app.chat.media2.ChatMediaItem
import chat.media.AudioItemRow
import ir.melvono.baham.R
import ir.melvono.baham.auth.composeRoots
import ir.melvono.baham.auth.press
import ir.melvono.baham.ui.chatprofile.media.MediaDownloadState
import ir.melvono.baham.ui.chatprofile.media.domain.model.ChatMediaContentType
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.media.image.ZoomActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import powermenu.PowerMenuItem

/** The chat's media: the private chat's menu opens the chat profile, whose pictures tab lists the chat's pictures. */
@RunWith(RobolectricTestRunner::class)
class ChatMediaGalleryTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A picture omid sent shows in the pictures tab of the chat's media, and a tap on it opens it in the image viewer. */
    @Test
    fun aPictureOfTheChatShowsInItsMediaAndOpensInTheViewer() {
        val omidId = server.signUpAndSignIn("omid", "09127654321")["MID"].asString
        server.signUpAndSignIn("sara", "09121234567")
        receivePrivate(omidId, "st-1", """{"Message":"","MPic":"http://127.0.0.1/media/view.jpg","MID":"1","UName":"omid"}""")
        waitFor("the stored picture") { context.contentResolver.query(BahamContentProvider.privateMessageUri, null, null, null, null)!!.use { it.count.takeIf { n -> n == 1 } } }
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omidId).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup().get()
        chat.onMenuItemClicked(0, PowerMenuItem(tag = 2131362076)) // the menu's media item

        val profile = Robolectric.buildActivity(ComposeHostActivity::class.java, next(chat)).setup().get()
        val media = ViewModelProvider(profile)[ChatMediaViewModel::class.java]
        val picture = waitFor("the picture in the pictures tab") { (media.stateFlow.value as ChatMediaUiState).items.singleOrNull() }
        assertEquals("http://127.0.0.1/media/view.jpg", picture.mediaUrl)
        // the picture's cell in the grid (Compose lays the tab's list out on a frame, which the test asks for)
        val roots = { views(profile.window.decorView).filterIsInstance<ViewRootForTest>() }
        val cell = waitFor("the picture's cell") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            roots().onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                .firstOrNull { SemanticsActions.OnLongClick in it.config }
        }
        cell.config[SemanticsActions.OnClick].action!!()
        assertEquals(ZoomActivity::class.java.name, next(profile).component!!.className)
    }

    /** A long press on a piece of audio that is on the device (downloaded) offers to save it in the gallery. */
    @Test
    fun aDownloadedAudioCanBeSavedInTheGallery() {
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val song = ChatMediaItem("7", "http://127.0.0.1/media/song.mp3", null, null, "omid", "song.mp3", null, 1000, 60, 0,
            "/sdcard/Music/song.mp3", null, ChatMediaContentType.AUDIO, false)
        val saved = mutableListOf<ChatMediaItem>()
        screen.setContent { AudioItemRow(song, MediaDownloadState.DOWNLOADED, 0f, {}, {}, { saved += it }) }
        val row = waitFor("the row") { composeRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }.firstOrNull { SemanticsActions.OnLongClick in it.config } }
        row.config[SemanticsActions.OnLongClick].action!!()
        press(context.getString(R.string.menu_save_in_gallery))
        assertEquals(listOf(song), saved)
        waitFor("the menu closed") { composeRoots().size.takeIf { it == 1 } } // its last frames run before the next test
    }
}
