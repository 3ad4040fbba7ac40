package ir.melvono.baham.feed

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.dialog.MessageDialog
import app.feed.DiscoverFragment
import app.messages.MessageListAdapter
import app.preferences.AppPreferences
import app.profile3.DiscoverTabFragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.services.UploadNotificationService
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.feed.message.MessageActivity
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import ir.melvono.baham.ui.main.MainActivity
import java.io.File
import java.time.Duration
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
import ir.melvono.baham.auth.waitFor as waitWithTheClock

/** The new-post screen hands the post to the upload service, which sends it; the home feed then has it. */
@RunWith(RobolectricTestRunner::class)
class NewPostTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    /**
     * On a 360x760 dp screen sara writes two posts from her home tab by touch. The composer's first step shows its close
     * with its size and Send; a touch on the text field takes her text, and the count under it shows what is left. Closed
     * with a text, it asks first: its title, then its message, then its buttons; Retreat keeps the post. The second post
     * takes the picture that the phone's strip shows; sent within five minutes of the first it is refused, its message
     * first in its window (no empty title band above it) over an OK with its word, and OK closes it; five minutes later it goes. The stand-in has both, the second with
     * its uploaded picture.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun twoPostsWrittenByTouchFromTheHomeTab() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        PhoneGallery.picture = File(app.cacheDir, "hormuz-ferry.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        Robolectric.setupContentProvider(PhoneGallery::class.java, MediaStore.AUTHORITY)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val first = compose(main)
        assertTrue(first.closeButton.showsWithSize() && first.closeButton.width == dp(48) && first.closeButton.height == dp(48))
        assertEquals(R.drawable.ic_close_24dp, shadowOf(first.closeButton.drawable).createdFromResId)
        assertTrue(first.sendButton.showsWithSize())
        assertEquals(first.getString(R.string.text_send), first.sendButton.text.toString())
        type(first, "Tea by the harbour")
        tap(first.closeButton)
        val asked = dialog(first)
        val parts = listOf(asked.titleView, asked.messageView, asked.negativeButton, asked.positiveButton)
        assertEquals(listOf(R.string.title_info, R.string.delete_post_dialog_message, R.string.retreat, R.string.yes).map(first::getString),
            parts.map { it.text.toString() })
        assertTrue(parts.all { it.showsWithSize() })
        assertTrue(top(asked.titleView) < top(asked.messageView) && top(asked.messageView) + asked.messageView.height <= top(asked.positiveButton))
        tap(asked.negativeButton)
        waitWithTheClock("the question closed") { true.takeIf { !asked.isAdded } }
        send(first)
        Robolectric.buildService(UploadNotificationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor("the first post at the stand-in") { "Tea by the harbour" in backend.call(ApiService.getHomeMessages("0")).text.orEmpty() }

        val second = compose(main)
        val page = second.editorFragment.requireView()
        val strip = page.findViewById<RecyclerView>(R.id.recycler_view)
        tap(waitWithTheClock("the phone's picture in the strip") { views(strip).filterIsInstance<SimpleDraweeView>().firstOrNull { it.showsWithSize() } })
        waitWithTheClock("the picture picked") { page.findViewById<View>(R.id.photoContainer).takeIf { it.showsWithSize() } }
        type(second, "The Hormuz ferry at dawn")
        send(second)
        val refused = dialog(second)
        assertEquals(View.GONE, refused.titleView.visibility)
        assertEquals(second.getString(R.string.ban_reason_posting), refused.messageView.text.toString())
        assertEquals(second.getString(R.string.ok), refused.positiveButton.text.toString())
        assertTrue(refused.messageView.showsWithSize() && refused.positiveButton.showsWithSize())
        assertTrue(top(refused.messageView) + refused.messageView.height <= top(refused.positiveButton))
        // its window starts with the message: nothing shows above it (its window's own title was an empty 45 dp band)
        assertTrue(views(refused.dialog!!.window!!.decorView).none { it.showsWithSize() && top(it) + it.height <= top(refused.messageView) })
        tap(refused.positiveButton)
        waitWithTheClock("the refusal closed") { true.takeIf { !refused.isAdded } }
        // five minutes later: the moment the first post stored, five minutes back
        AppPreferences.getInstance().run { setTimeoutValue((getTimeoutValue().toLong() - 5 * 60 * 1000).toString()) }
        tap(second.sendButton)
        val upload = waitWithTheClock("the picture cropped and handed to the upload") { shadowOf(app).nextStartedService }
        assertTrue(second.isFinishing)
        Robolectric.buildService(UploadNotificationService::class.java, upload).create().startCommand(0, 1)
        waitFor("the second post at the stand-in") { "The Hormuz ferry at dawn" in backend.call(ApiService.getHomeMessages("0")).text.orEmpty() }
        val posts = JsonParser.parseString(backend.call(ApiService.getHomeMessages("0")).text).asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("The Hormuz ferry at dawn", "Tea by the harbour"), posts.map { it["MText"].asString })
        assertTrue(posts[0]["medialist"].asString.startsWith(server.origin() + "/media/"))
        assertEquals("", posts[1]["medialist"].asString)
    }

    /**
     * sara sends two picture posts one after another from her home tab, each with the picture the phone's strip then
     * shows, the second before the first has gone. The upload service takes them in turn; the stand-in has the second
     * with its own uploaded picture, not none and not the first one's.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun twoPicturePostsSentOneAfterAnotherEachGoWithTheirOwnPicture() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(PhoneGallery::class.java, MediaStore.AUTHORITY)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val texts = listOf("The Hormuz ferry at dawn", "The Qeshm market at noon")
        val uploads = texts.mapIndexed { i, text ->
            PhoneGallery.picture = File(app.cacheDir, "picture$i.jpg").apply {
                outputStream().use { Bitmap.createBitmap(40 + 10 * i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
            val composer = compose(main)
            val page = composer.editorFragment.requireView()
            val strip = page.findViewById<RecyclerView>(R.id.recycler_view)
            tap(waitWithTheClock("the phone's picture in the strip") { views(strip).filterIsInstance<SimpleDraweeView>().firstOrNull { it.showsWithSize() } })
            waitWithTheClock("the picture picked") { page.findViewById<View>(R.id.photoContainer).takeIf { it.showsWithSize() } }
            type(composer, text)
            send(composer)
            waitWithTheClock("the picture cropped and handed to the upload") { shadowOf(app).nextStartedService }
        }
        // the one upload service takes the first post, then the second
        val service = Robolectric.buildService(UploadNotificationService::class.java, uploads[0]).create().startCommand(0, 1)
        waitFor("the first post at the stand-in") { texts[0] in backend.call(ApiService.getHomeMessages("0")).text.orEmpty() }
        // its answer taken (the service then stops itself, which would cancel an upload begun before)
        waitFor("the first post's answer") { shadowOf(service.get()).isStoppedBySelf }
        service.withIntent(uploads[1]).startCommand(0, 2)
        waitFor("the second post at the stand-in") { texts[1] in backend.call(ApiService.getHomeMessages("0")).text.orEmpty() }
        val posts = JsonParser.parseString(backend.call(ApiService.getHomeMessages("0")).text).asJsonArray.map { it.asJsonObject }
        assertEquals(texts.reversed(), posts.map { it["MText"].asString })
        val (second, first) = posts.map { it["medialist"].asString }
        assertTrue(first.startsWith(server.origin() + "/media/"))
        assertTrue("the second post's picture: '$second'", second.startsWith(server.origin() + "/media/") && second != first)
    }

    /**
     * kamran follows sara, who posted "Tea by the harbour" after "The Hormuz ferry at dawn" with its picture. On a 360x760
     * dp screen his home tab, a grid, shows both, the picture square in its post's cell over its text, and a touch on the
     * picture opens the post; Discover's list of new posts shows the picture as wide as its row.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aFollowersHomeFeedShowsAPostsPicture() {
        val address = server.origin() + "/media/hormuz-ferry.jpg"
        val ferry = backend.post("The Hormuz ferry at dawn", address)
        backend.post("Tea by the harbour")
        val sara = server.userIdOf("sara")
        server.signUpAndSignIn("kamran", "09125550021")
        backend.call(ApiService.followUser(sara.toString()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<DiscoverTabFragment>().single()
        val grid = waitWithTheClock("both posts on the home tab") {
            postList(home.requireView())?.takeIf { rowOf(it, "Tea by the harbour") != null && rowOf(it, "The Hormuz ferry at dawn") != null }
        }
        val cell = pictureUnder(grid, "The Hormuz ferry at dawn")
        assertTrue(cell.width == cell.height && cell.width < grid.width / 2)
        assertTrue(cell.controller!!.isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(address).build()))
        tap(cell)
        val opened = next(main)
        assertEquals(MessageActivity::class.java.name, opened.component!!.className)
        assertEquals(ferry, opened.getLongExtra("id", 0))

        tap(main.findViewById<BottomNavigationView>(R.id.bottom_bar).findViewById<View>(R.id.navigation_discover))
        val discover = waitWithTheClock("Discover") { main.supportFragmentManager.fragments.filterIsInstance<DiscoverFragment>().firstOrNull { it.isResumed && it.view != null } }
        val tabs = views(discover.requireView()).filterIsInstance<TabLayout>().single()
        tap((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == main.getString(R.string.I_Disagree) }.view)
        val list = waitWithTheClock("the new posts") { postList(discover.requireView())?.takeIf { rowOf(it, "The Hormuz ferry at dawn") != null } }
        val row = rowOf(list, "The Hormuz ferry at dawn")!!
        val wide = pictureUnder(list, "The Hormuz ferry at dawn")
        assertEquals(row.width - row.paddingLeft - row.paddingRight, wide.width)
        assertTrue(wide.width > list.width * 9 / 10)
    }

    /**
     * On a 360x760 dp screen the home tab's button opens its menu: Write a post above the button and Media above Write
     * a post, all three apart in the window. A finger at Write a post's centre opens the composer; one at Media's opens
     * it for the media post's result (9001).
     */
    @Test @Config(qualifiers = "w360dp-h760dp") @GraphicsMode(GraphicsMode.Mode.NATIVE) // the buttons' words measured as drawn
    fun theHomeTabsMenuShowsItsButtonsApartEachDoingItsOwn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val write = menuButton(main, R.string.WritePosts)
        val media = views(main.window.decorView).filterIsInstance<ExtendedFloatingActionButton>().single { it.text.toString() == main.getString(R.string.Media) }
        val button = main.findViewById<View>(R.id.profile3_main_fab) // turned 135 degrees while the menu shows: where it lies is read in its parent, as the others
        assertApart(write, media)
        assertTrue(write.insideWindow() && media.insideWindow() && media.bottom <= write.top && write.bottom <= button.top)
        tap(write)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(SendMessageActivity::class.java.name to -1, shadowOf(main).nextStartedActivityForResult.let { it.intent.component!!.className to it.requestCode })
        tap(menuButton(main, R.string.Media))
        assertEquals(SendMessageActivity::class.java.name to 9001, shadowOf(main).nextStartedActivityForResult.let { it.intent.component!!.className to it.requestCode })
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

    private fun dp(value: Int) = (value * ApplicationProvider.getApplicationContext<Application>().resources.displayMetrics.density).toInt()

    private fun top(v: View) = v.positionInWindow()[1]

    /**
     * Opens the new-post screen from [main]'s home tab: its button, then Write a post. The feed folds the buttons away
     * again when its list scrolls (DiscoverTabFragment.onScrolled), as it may while it shows a new load: then, as a user
     * would, a second tap opens them.
     */
    private fun compose(main: MainActivity): SendMessageActivity {
        tap(menuButton(main, R.string.WritePosts))
        return open(SendMessageActivity::class.java, next(main))
    }

    /** [main]'s home tab's button, tapped (again, as in compose) until its menu shows the button worded [text]. */
    private fun menuButton(main: MainActivity, text: Int): ExtendedFloatingActionButton {
        val button = waitWithTheClock("the home tab's button") { main.findViewById<View>(R.id.profile3_main_fab)?.takeIf { it.showsWithSize() } }
        return (1..3).firstNotNullOfOrNull {
            tap(button)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            views(main.window.decorView).filterIsInstance<ExtendedFloatingActionButton>()
                .firstOrNull { it.text.toString() == main.getString(text) && it.showsWithSize() && it.alpha == 1f }
        } ?: throw AssertionError("${main.getString(text)} never showed")
    }

    /** A tap on [composer]'s text field and [text] typed into what then has the focus; the count shows the characters left. */
    private fun type(composer: SendMessageActivity, text: String) {
        val field = composer.editorFragment.messageEditText
        tap(field)
        assertTrue(field.hasFocus())
        (field.rootView.findFocus() as EditText).append(text)
        assertEquals(text, field.text.toString())
        val count = composer.editorFragment.requireView().findViewById<TextView>(R.id.tvCharLeft)
        assertTrue(count.showsWithSize() && top(count) >= top(field) + field.height)
        assertEquals((1000 - text.length).toString(), count.text.toString())
    }

    /** Next, the public option and Send, by a finger. */
    private fun send(composer: SendMessageActivity) {
        tap(composer.sendButton)
        shadowOf(Looper.getMainLooper()).idle()
        tap(composer.optionsFragment.secondOption)
        tap(composer.sendButton)
    }

    /** The message [host] shows, once it shows. */
    private fun dialog(host: SendMessageActivity) = waitWithTheClock("a message") {
        host.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().firstOrNull { it.isResumed && it.rootView?.isShown == true }
    }

    /** The post list (MessageListAdapter's) that shows under [view]. */
    private fun postList(view: View) = views(view).filterIsInstance<RecyclerView>().firstOrNull { it.isShown && it.adapter is MessageListAdapter }

    /** The row of [list] that shows [text]. */
    private fun rowOf(list: RecyclerView, text: String) = (0 until list.childCount).map(list::getChildAt)
        .firstOrNull { row -> views(row).any { it is TextView && it.isShown && it.text.toString() == text } }

    /** The picture of [list]'s row that shows [text]: shown with its size, above the text. */
    private fun pictureUnder(list: RecyclerView, text: String): SimpleDraweeView {
        val row = rowOf(list, text) as android.view.ViewGroup
        val picture = (0 until row.childCount).map(row::getChildAt).filterIsInstance<SimpleDraweeView>().single()
        val caption = views(row).first { it is TextView && it.text.toString() == text }
        assertTrue(picture.showsWithSize() && top(picture) + picture.height <= top(caption))
        assertTrue(top(picture) + picture.height <= list.rootView.height)
        return picture
    }

    /** The phone's pictures, as MediaStore lists them: the one file [picture]. */
    class PhoneGallery : ContentProvider() {
        companion object { lateinit var picture: File }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(arrayOf(
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Images.ImageColumns.TITLE
        )).apply { addRow(arrayOf<Any>(1, picture.path, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", picture.nameWithoutExtension)) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/jpeg"
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
