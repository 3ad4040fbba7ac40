package ir.melvono.baham.stories

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.api.ApiService
import app.api.RemoteCall
import app.dialog.MessageDialog
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.stories.StoriesFragment
import app.stories.StoryFragment
import app.stories.StoryPresenter
import app.admin.menu.ShareSheetDialog
import ir.melvono.baham.ui.story.admin.needed_review.NeededReviewActivity
import ir.melvono.baham.ui.story.admin.special.StoriesMonitorActivity
import app.stories.PollViewFactory
import addobject.AddObjectFragment
import android.graphics.drawable.GradientDrawable
import ir.melvono.baham.ui.share.ShareActivity
import ir.melvono.baham.services.UploadNotificationService
import ir.melvono.baham.ui.base.ActivityWithFragment
import story2.SendStoryFragment
import app.supervision.ArchiveFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ir.melvono.baham.WithStandIn
import org.junit.runner.RunWith
import android.view.MotionEvent
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import app.preferences.BadgeUtils
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.support.form
import app.chat.list.ChatListFragment
import app.profile3.DiscoverTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.melvono.baham.auth.waitFor as waitWithClock
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.insideWindow
import androidx.databinding.DataBindingUtil
import app.databinding.MediaControlsBinding
import ir.melvono.baham.chat.views
import ir.melvono.baham.feed.FeedStandIn
import ir.melvono.baham.feed.storyRowEntry
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.tools.draglayout.PullDismissLayout
import ir.melvono.baham.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.Config
import java.time.Duration

/** The story viewer and story moderation, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class StoriesJobsTest : WithStandIn() {

    private fun <T> call(request: RemoteCall<T>) = runBlocking { request.executeSuspend() }
    private fun reply(request: RemoteCall<*>) = JsonParser.parseString((call(request) as app.api.TextHolder).text).asJsonObject

    /** Signs [name] up through the app's sign-up requests and makes it the session's user. */
    private fun signIn(name: String, phone: String) {
        call(ApiService.verifyNumber(phone, "98"))
        val account = reply(ApiService.signUp(name, "secret1", "", phone, "98", "", "", server.lastCodeFor(phone)))["return"].asJsonObject
        UserSession.userIdValue = account["MID"].asLong
        UserSession.userName = name
        UserSession.userToken = account["PWD"].asString
        AppPreferences.getInstance().setLoggedIn(true)
    }

    private fun sendStory(text: String) = reply(ApiService.setStories(Story().apply { type = StoryType.TEXT; this.text = text; isPublic = "1" }, null))

    /** The stories the server lists now, by text. */
    private fun listed(): Map<String, JsonObject> =
        reply(ApiService.getSpecialStories(0))["return"].asJsonObject["res"].asJsonArray.associate { it.asJsonObject["bs_text"].asString to it.asJsonObject }

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * reza opens the viewer as the main screen opens it (showSpecialStory): it loads sara's two
     * stories from the server, plays one after the other (each story's progress runs out and
     * moves on to the next page), closes after the last and sends the seen marks.
     */
    @Test
    fun theViewerPlaysTheServersStoriesAndReportsWhatWasSeen() {
        signIn("sara", "09121234567")
        sendStory("first")
        sendStory("second")
        signIn("reza", "09127654321")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val viewer = StoriesFragment.newSpecialInstance(null)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, viewer, StoriesFragment.getTagName()).commitNow()
        val shown = mutableListOf<String>()
        viewer.childFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: androidx.fragment.app.FragmentManager, f: androidx.fragment.app.Fragment) {
                (f as? StoryFragment)?.mViewModel?.getStoryMedia()?.let { shown += it.userName + ":" + it.stories[0].text }
            }
        }, false)
        waitFor("the viewer to close") { !viewer.isAdded }
        assertEquals(listOf("sara:first", "sara:second"), shown.distinct())
        waitFor("the seen marks") { listed().values.all { it["view_cnt"].asInt == 1 } }
    }

    /**
     * A story stays shown for its time: with the frame clock held (by default Robolectric moves the
     * clock a frame at a time while it idles, so one idle plays every story's bar to its end), the
     * opened viewer stays on the first story and moves to the second once the first's 5 s are up.
     * What shows is the story of the pager's current page (its scroll to the next page may settle later).
     */
    @Test
    fun theViewerStaysOnAStoryForItsTime() {
        signIn("sara", "09121234567")
        sendStory("first")
        sendStory("second")
        signIn("reza", "09127654321")
        ShadowChoreographer.setPaused(true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val viewer = StoriesFragment.newSpecialInstance(null)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, viewer, StoriesFragment.getTagName()).commitNow()
        fun shown() = viewer.childFragmentManager.fragments.filterIsInstance<StoryFragment>()
            .filter { it.requireArguments().getInt("EXTRA_INDEX") == viewer.binding.viewPager.currentItem }
            .map { it.mViewModel.getStoryMedia()!!.stories.getOrNull(it.mViewModel.getStoryIndex())?.text }
        repeat(200) { if (shown() != listOf("first")) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(5) } }
        assertEquals(listOf("first"), shown())
        fun pass(ms: Int) = repeat(ms / 100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        pass(2000)
        assertEquals(listOf("first"), shown())
        repeat(40) { if (shown() == listOf("first")) pass(100) }
        assertEquals(listOf("second"), shown())
    }

    /**
     * On the main screen (360x760 dp) the viewer that a finger on sara's name in the story row opens hides the bottom bar; closed by a
     * pull-down, by Back, or by her last story played to its end, it leaves the bar shown again (it stayed hidden after
     * the viewer closed itself), and a tap on a tab shows that tab.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun theBottomBarComesBackWhenTheViewerCloses() {
        val sara = FeedStandIn(server)
        sendStory("sea")
        sendStory("hills")
        sara.post("good morning")
        server.signUpAndSignIn("reza", "09127654321")
        sara.call(ApiService.followUser(server.userIdOf("sara").toString()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<BottomNavigationView>(ir.melvono.baham.R.id.bottom_bar)
        val feed = main.supportFragmentManager.fragments.filterIsInstance<DiscoverTabFragment>().single()
        fun viewer() = main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName())?.view
        val pullDown = {
            val pull = views(viewer()!!).filterIsInstance<PullDismissLayout>().single()
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to pull.height / 2f, MotionEvent.ACTION_UP to pull.height / 2f))
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        }
        for (close in listOf(pullDown, { main.onBackPressedDispatcher.onBackPressed() }, { ShadowChoreographer.setPaused(false) })) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the finger comes back a moment later
            val entry = waitWithClock("sara's story in the row") { feed.storyRowEntry("sara") }
            ShadowChoreographer.setPaused(true) // frames held, so the story stays until it is closed
            tap(entry) // a finger on sara's name under her entry
            waitWithClock("sara's story over the tabs") { viewer()?.let { v -> views(v).firstOrNull { it is TextView && it.isShown && it.text.toString() in listOf("sea", "hills") } }?.takeIf { !bar.isShown } }
            close()
            waitWithClock("the bar") { bar.takeIf { viewer() == null && it.isShown } }
        }
        bar.findViewById<View>(ir.melvono.baham.R.id.navigation_chat).performClick()
        waitWithClock("the chats tab") { main.supportFragmentManager.fragments.firstOrNull { it is ChatListFragment && it.isVisible } }
    }

    /**
     * On the main screen (360x760 dp) tara, who follows shirin and babak, opens each one's story by a finger on their
     * name in her home feed's story row: the story's text, the writer's name and the story's time lie over the story's
     * top, the reply field and the send button beside it over its bottom, each inside the window (the story's area was
     * laid under a chain of views, with the name, time and reply field below the window, and a story's text, placed
     * nowhere, stood with its centre on the story's top left corner, half of it outside).
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun eachStoryFromTheRowShowsItsTextNameTimeAndReplyInTheWindow() {
        val stories = linkedMapOf("shirin" to "Ferry leaving Bandar Abbas", "babak" to "Snow on Damavand")
        for ((n, entry) in stories.entries.withIndex()) {
            server.signUpAndSignIn(entry.key, "0912765432$n")
            reply(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = entry.value; isPublic = "1"; canReply = "1"; time = 600_000 }, null))
        }
        call(ApiService.sendMessage2("ferry times", "", "", "", "1", 0, "", null, "", "", ""))
        server.signUpAndSignIn("tara", "09121234599")
        for (name in stories.keys) call(ApiService.followUser(server.userIdOf(name).toString()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = main.supportFragmentManager.fragments.filterIsInstance<DiscoverTabFragment>().single()
        for ((name, text) in stories) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val entry = waitWithClock("$name's story in the row") { feed.storyRowEntry(name) }
            ShadowChoreographer.setPaused(true) // frames held, so the story stays until it is closed
            tap(entry)
            val viewer = waitWithClock("the viewer") { main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName()) as StoriesFragment? }
            val page = waitWithClock("$name's story") { viewer.childFragmentManager.fragments.filterIsInstance<StoryFragment>()
                .firstOrNull { it.isResumed && it.mViewModel.getStoryMedia()?.userName == name } }
            val story = DataBindingUtil.findBinding<MediaControlsBinding>(page.requireView())!!
            val shown = waitWithClock("$name's text") { views(page.requireView()).firstOrNull { it is TextView && it.text.toString() == text && it.insideWindow() } }
            waitWithClock("$name's name and time") { (story.durationText.text.toString() == name && story.timeText.text.isNotEmpty()).takeIf { it } }
            val parts = listOf(shown, story.durationText, story.timeText, story.bodyText, story.muteIcon)
            assertTrue(parts.joinToString { "${it.javaClass.simpleName} ${it.positionInWindow().toList()} ${it.width}x${it.height}" }, parts.all { it.insideWindow() })
            fun top(v: View) = v.positionInWindow()[1]
            assertTrue("the name and time over the reply field", listOf(story.durationText, story.timeText).all { top(it) + it.height <= top(story.bodyText) })
            assertApart(story.bodyText, story.muteIcon)
            main.onBackPressedDispatcher.onBackPressed()
            waitWithClock("the viewer closed") { (main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName()) == null).takeIf { it } }
        }
    }

    /**
     * On the main screen (360x760 dp) yasmin, who follows laleh and dariush, opens dariush's story by a finger on his name in
     * her home feed's story row and types a reply: a finger on Send sends it to dariush as a private message with his story,
     * and the viewer stays on his story; Send with the field empty sends nothing and leaves the viewer open; a tap on the
     * story's right side steps on to laleh's story. (The viewer took the finger on Send, at the screen's right, for "next
     * story": nothing was sent and it moved on; and a tap on the story stepped twice, past laleh's, and closed the viewer.)
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aReplySentBySendReachesTheStorytellerAndTheViewerStaysOnTheStory() {
        val stories = linkedMapOf("laleh" to "Pomegranates at the Saveh market", "dariush" to "Night train to Mashhad")
        val accounts = stories.entries.mapIndexed { n, (name, text) ->
            server.signUpAndSignIn(name, "0912765432$n").also {
                reply(ApiService.setStories(Story().apply { type = StoryType.TEXT; this.text = text; isPublic = "1"; canReply = "1"; time = 600_000 }, null))
            }
        }
        call(ApiService.sendMessage2("tickets bought", "", "", "", "1", 0, "", null, "", "", "")) // a post, so the home feed shows
        server.signUpAndSignIn("yasmin", "09121234599")
        for (name in stories.keys) call(ApiService.followUser(server.userIdOf(name).toString()))
        BadgeUtils.setChatMethod(ChatMethod.FCM, ApplicationProvider.getApplicationContext())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val feed = main.supportFragmentManager.fragments.filterIsInstance<DiscoverTabFragment>().single()
        val entry = waitWithClock("dariush's story in the row") { feed.storyRowEntry("dariush") }
        ShadowChoreographer.setPaused(true) // frames held, so the story stays until it is left
        tap(entry)
        val viewer = waitWithClock("the viewer") { main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName()) as StoriesFragment? }
        fun showing(name: String) = viewer.view?.let { v -> views(v).firstOrNull { it is TextView && it.text.toString() == stories[name] && it.insideWindow() } }
        val page = waitWithClock("dariush's story") { viewer.childFragmentManager.fragments.filterIsInstance<StoryFragment>()
            .firstOrNull { it.isResumed && it.mViewModel.getStoryMedia()?.userName == "dariush" }?.takeIf { showing("dariush") != null } }
        val story = DataBindingUtil.findBinding<MediaControlsBinding>(page.requireView())!!
        tap(story.bodyText)
        story.bodyText.setText("Is it the sleeper car or seats?")
        tap(story.muteIcon) // Send
        fun received() = server.form("fnname" to "getPrivateMessages", "username" to "dariush", "password" to accounts[1]["PWD"].asString)["list"].asJsonArray.map { it.asJsonObject }
        val sent = waitWithClock("the reply at dariush's") { received().singleOrNull() }
        assertEquals("Is it the sleeper car or seats?", sent["MText"].asString)
        assertTrue(sent.toString(), sent["extra_data"].asString.contains(stories["dariush"]!!))
        tap(story.muteIcon) // Send, the field empty
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(1, received().size)
        assertTrue("the viewer stays on dariush's story", viewer.isAdded && showing("dariush") != null)
        val window = main.window.decorView
        val now = SystemClock.uptimeMillis()
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to now, MotionEvent.ACTION_UP to now + 50)) // a tap on the story's right side
            window.dispatchTouchEvent(MotionEvent.obtain(now, time, action, window.width * 0.85f, window.height / 2f, 0))
        waitWithClock("laleh's story") { showing("laleh") }
    }

    /**
     * Within one user's stories next and previous step through them, each shown story counts as
     * seen unless it is the viewer's own, previous stays on the first, and next past the last hands
     * on (the index runs one past the end, the current id stays the last's, a restart begins at 0).
     */
    @Test
    fun theViewersOrderAndProgressRules() {
        val media = StoryMedia().apply {
            userID = 7
            for (n in 1..3) stories.add(Story().apply { id = n.toLong(); type = StoryType.TEXT; text = "s$n" })
        }
        val presenter = StoryPresenter().apply { setStoryMedia(media); resetStoryIndex() }
        assertEquals(listOf(true, false, false), media.stories.map { it.seen })
        presenter.moveToNext(0)
        assertEquals(1, presenter.getStoryIndex())
        assertTrue(media.stories[1].seen)
        presenter.showPreviousStory()
        presenter.showPreviousStory()
        assertEquals(0, presenter.getStoryIndex())
        presenter.moveToNext(0); presenter.moveToNext(1); presenter.moveToNext(2)
        assertEquals(3, presenter.getStoryIndex())
        assertEquals(3L, presenter.getCurrentStoryId())
        presenter.resetStoryIndex()
        assertEquals(0, presenter.getStoryIndex())
        val own = StoryMedia().apply { isMe = true; stories.add(Story().apply { id = 9; type = StoryType.TEXT }) }
        StoryPresenter().apply { setStoryMedia(own); resetStoryIndex() }
        assertFalse(own.stories[0].seen)
    }

    /**
     * Text shared to the app opens the story editor from the share sheet's "send story"
     * (ShareActivity); the editor's send button hands the story to the upload service, which posts
     * it, and the editor closes.
     */
    @Test
    fun aStoryPostedFromTheEditorReachesTheServer() {
        signIn("sara", "09121234567")
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO)
        val shared = android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain").putExtra(android.content.Intent.EXTRA_TEXT, "hello")
        val sheet = Robolectric.buildActivity(ShareActivity::class.java, shared.setClass(app, ShareActivity::class.java)).setup().get()
        waitFor("the shared text") { sheet.shareData.text == "hello" }
        sheet.findViewById<View>(ir.melvono.baham.R.id.lblSendStory).performClick()
        val editor = Robolectric.buildActivity(ActivityWithFragment::class.java, shadowOf(sheet).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (editor.supportFragmentManager.fragments.single() as SendStoryFragment).binding.counterText.performClick()
        assertTrue(editor.isFinishing)
        val upload = Robolectric.buildService(UploadNotificationService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        waitFor("the story on the server") { listed().keys == setOf("hello") }
        // the service's answer stops it on the main thread: run here, not in the next test
        waitFor("the upload service to stop") { shadowOf(upload).isStoppedBySelf }
    }

    /** The editor's gradient picker finds the editor by its tag and gives it the picked gradient as background. */
    @Test
    fun aPickedGradientBecomesTheEditorsBackground() {
        signIn("sara", "09121234567")
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        val editor = Robolectric.buildActivity(ActivityWithFragment::class.java,
            ActivityWithFragment.createFragmentIntent(app, "sendStory", true, true, "")).setup().get()
        // the test's gradient alone: a viewer's story config, loaded once a JVM, left the server's in this static list
        val loaded = ArrayList(PollViewFactory.gradientColors)
        PollViewFactory.gradientColors.clear()
        PollViewFactory.gradientColors.add(arrayOf("#ff0000", "#0000ff"))
        try {
            val picker = AddObjectFragment.newInstance(false)
            picker.show(editor.supportFragmentManager, AddObjectFragment.TAG)
            waitFor("the gradient swatch") { picker.viewDataBinding.recyclerView.childCount == 1 }
            picker.viewDataBinding.recyclerView.getChildAt(0).performClick()
            val background = (editor.supportFragmentManager.fragments.first { it is SendStoryFragment }).requireView().background
            assertEquals(listOf(0xffff0000.toInt(), 0xff0000ff.toInt()), (background as GradientDrawable).colors!!.toList())
        } finally {
            PollViewFactory.gradientColors.clear()
            PollViewFactory.gradientColors.addAll(loaded)
        }
    }

    /** A moderator rejects a reported story, which the server removes; a second review of it is refused and the app shows why. */
    @Test
    fun aReviewOfAnAlreadyReviewedStoryIsRefused() {
        signIn("sara", "09121234567")
        val storyId = sendStory("first")["MID"].asString
        signIn("reza", "09127654321")
        reply(ApiService.reportStory(storyId, "spam"))
        val reported = reply(ApiService.getReportedStories(0))["return"].asJsonObject["res"].asJsonArray.single().asJsonObject
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val screen = ArchiveFragment.newInstance(true)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()
        waitFor("the reported story in the review list") { screen.binding.recyclerView.adapter?.itemCount == 1 }
        val review = screen.mViewModel
        review.requestSupport(host, storyId.toLong(), reported["ID"].asString)
        waitFor("the story's removal") { listed().isEmpty() }
        assertTrue(host.supportFragmentManager.findFragmentByTag(MessageDialog.TAG) == null)
        review.requestSupport(host, storyId.toLong(), reported["ID"].asString)
        waitFor("the refusal") { host.supportFragmentManager.findFragmentByTag(MessageDialog.TAG) != null }
        val dialog = host.supportFragmentManager.findFragmentByTag(MessageDialog.TAG) as DialogFragment
        val texts = mutableListOf<CharSequence>()
        fun collect(v: android.view.View) {
            if (v is TextView) texts += v.text
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.dialog!!.window!!.decorView)
        assertTrue(texts.toString(), texts.any { it.toString() == "This story has already been reviewed" })
    }

    /** Opens the admin sheet over a bare activity, lays its rows out and taps the one [row] picks; the intent of the screen it starts. */
    private fun openFromAdminSheet(row: (androidx.recyclerview.widget.RecyclerView) -> View): android.content.Intent {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = ShareSheetDialog.newInstance()
        sheet.show(host.supportFragmentManager, ShareSheetDialog.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val rows = sheet.root.findViewById<androidx.recyclerview.widget.RecyclerView>(ir.melvono.baham.R.id.recycler_view)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rows.layout(0, 0, 1080, rows.measuredHeight)
        row(rows).performClick()
        return shadowOf(host).nextStartedActivity
    }

    private fun layOut(list: View) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /**
     * On a 360x760 dp screen a moderator's finger on her profile's supervision icon, then on the sheet's "Reports to
     * review", opens the review screen under its bar; a finger on a row's Keep keeps that reported story, on another's
     * Remove removes it, on the server (the rows' two buttons were grey and wordless, the texts flush at 0,0).
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun reportedStoriesAreKeptOrRemovedOnTheReviewScreen() {
        signIn("sara", "09121234567")
        val stories = listOf("first", "second").map { sendStory(it)["MID"].asString }
        signIn("reza", "09127654321")
        stories.forEach { reply(ApiService.reportStory(it, "spam")) }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val profile = Robolectric.buildActivity(ir.melvono.baham.ui.profile.newProfile.ProfileActivity::class.java,
            ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest(UserSession.userIdValue.toString(), "", null).createIntent(context)).setup().get()
        val own = profile.supportFragmentManager.fragments.filterIsInstance<app.profile2.ProfileFragment>().single()
        waitFor("the profile") { own.viewModel.profileData.value != null }
        tap((own.binding as app.databinding.ProfileDrawerBinding).badgeImage)
        fun shown(root: View, text: String) = views(root).firstOrNull { it is TextView && it.text.toString() == text && it.insideWindow() }
        waitFor("the sheet") { profile.supportFragmentManager.fragments.any { it is ShareSheetDialog && it.isResumed } }
        val sheet = profile.supportFragmentManager.fragments.filterIsInstance<ShareSheetDialog>().single()
        tap(waitWithClock("its row") { shown(sheet.root, "Reports to review") })
        val screen = Robolectric.buildActivity(NeededReviewActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val list = (screen.fragment.binding as app.databinding.RecyclerLayoutBinding).recyclerView
        val bar = waitWithClock("the bar and the rows") { shown(screen.window.decorView, "Reports to review")?.takeIf { list.childCount == 2 } }
        assertTrue(bar.positionInWindow()[1] + bar.height <= list.positionInWindow()[1])
        for ((story, button) in listOf("first" to "Keep", "second" to "Remove")) {
            val row = waitWithClock("the row of $story") { (0 until list.childCount).map(list::getChildAt).firstOrNull { shown(it, story) != null } }
            tap(shown(row, button)!!)
            waitFor("the review of $story") { call(ApiService.getNeededReviews(0)).value.let { it as ir.melvono.baham.model.UserNeededReview }.jsonMemberReturn!!.res.none { it.reportedContent == story } }
        }
        assertEquals(setOf("first"), listed().keys)
    }

    /**
     * sara's profile settings' Archive row (ProfileSettingsAdapter, which nothing hosts) opens the archive: it lists
     * her two stories from the server (not reza's) on one screen, and a row's confirmed delete request removes that story there.
     */
    @Test
    fun theArchiveListsTheUsersOwnStories() {
        signIn("reza", "09127654321")
        sendStory("other")
        signIn("sara", "09121234567")
        sendStory("first")
        sendStory("second")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val settings = app.profile.settings.ProfileSettingsAdapter(host, null)
        val archiveRow = settings.onCreateViewHolder(android.widget.FrameLayout(host), 0).also { settings.bindSetting(it, 3) }
        assertEquals("Archive", archiveRow.titleView.text.toString())
        archiveRow.rootView.performClick()
        val archive = Robolectric.buildActivity(ActivityWithFragment::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = archive.supportFragmentManager.fragments.filterIsInstance<ArchiveFragment>().single().binding.recyclerView
        waitFor("sara's stories in the archive") { list.adapter?.itemCount == 2 }
        layOut(list)
        assertEquals(listOf("second", "first"), (list.adapter as app.supervision.StoryAdapter).items.map { it.text })
        assertEquals("both rows on one screen", 2, list.childCount)
        androidx.databinding.DataBindingUtil.getBinding<app.databinding.StoryItemBinding3>(list.getChildAt(0))!!.secondButton.performClick()
        waitFor("the confirm dialog") { archive.supportFragmentManager.fragments.any { it is MessageDialog && it.isResumed } }
        archive.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().single().positiveButton.performClick()
        waitFor("the story's removal") { listed().keys == setOf("first", "other") && list.adapter?.itemCount == 1 }
    }

    /** The sheet's "Users to review: Name" row opens the users-review screen; accepting sara's flagged name clears her flag on the server. */
    @Test
    fun aFlaggedUserIsAcceptedOnTheUsersReviewScreen() {
        signIn("sara", "09121234567")
        server.flagSuspicious("sara", "name")
        signIn("reza", "09127654321")
        val opened = openFromAdminSheet { assertEquals("Users to review: Name", (it.getChildAt(1) as TextView).text.toString()); it.getChildAt(1) }
        val controller = Robolectric.buildActivity(ir.melvono.baham.ui.story.admin.users_review.PribeBexActivity::class.java, opened).setup()
        val screen = controller.get()
        waitFor("sara in the list") { screen.fragment.viewModel.getItems.pages.any { it is adapter.ViewState.DataState } }
        val list = (screen.fragment.binding as app.databinding.MediaListBinding).recyclerView
        layOut(list)
        val row = androidx.databinding.DataBindingUtil.getBinding<app.databinding.ButtonBarBinding2>(list.getChildAt(0))!!
        assertEquals("sara", row.labelText.text.toString())
        row.firstButton.performClick()
        val flagged = { (call(ApiService.getSuspiciousUsersByType(0, ir.melvono.baham.enums.ReviewUserType.Name)).value as ir.melvono.baham.model.UserNeededReview).jsonMemberReturn!!.res }
        waitFor("sara's flag to clear and her row to go") { flagged().isEmpty() && screen.fragment.viewModel.getItems.pages.none { it is adapter.ViewState.DataState } }
        controller.pause().stop().destroy()
    }

    /** The admin sheet's last row opens the stories monitor, which shows the server's special stories under their count. */
    @Test
    fun theStoriesMonitorShowsTheSpecialStories() {
        signIn("sara", "09121234567")
        sendStory("first")
        signIn("reza", "09127654321")
        val opened = openFromAdminSheet { it.getChildAt(it.childCount - 1) }
        val screen = Robolectric.buildActivity(StoriesMonitorActivity::class.java, opened).setup().get()
        val view = screen.fragment.binding as app.databinding.AppBarLayoutBinding
        waitFor("the story in the monitor") { view.recyclerView.childCount == 1 && view.subtitleText.text.startsWith("Stories monitor (") }
    }

    /** A report is reviewed once (ReviewReportSender, as the review screen sends it): accepting keeps the story; a second review is refused. */
    @Test
    fun aReportIsReviewedOnce() {
        signIn("sara", "09121234567")
        val storyId = sendStory("first")["MID"].asString
        signIn("reza", "09127654321")
        reply(ApiService.reportStory(storyId, "spam"))
        val item = (call(ApiService.getNeededReviews(0)).value as ir.melvono.baham.model.UserNeededReview).jsonMemberReturn!!.res.single()
        val sender = app.review.ReviewReportSender()
        assertTrue(runBlocking { sender.sendReport(item, true) }.getOrThrow())
        assertFalse(runBlocking { sender.sendReport(item, false) }.getOrThrow())
        assertEquals(setOf("first"), listed().keys)
    }

    /** A moderator scores a user down from the profile's actions list (ScoreActionDialog); the server takes the point and the app shows its answer. */
    @Test
    fun aScoreActionReachesTheServer() {
        signIn("reza", "09127654321")
        val reza = UserSession.userIdValue
        signIn("sara", "09121234567")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val score = app.admin.menu.ScoreActionDialog.newInstance(reza.toString(), "0", host.supportFragmentManager, "WTU")
        shadowOf(Looper.getMainLooper()).idle()
        score.list.performItemClick(null, 0, score.list.adapter.getItemId(0))
        waitFor("the server's answer") { host.supportFragmentManager.fragments.any { it is MessageDialog } }
        val profile = call(ApiService.getUserProfile(reza.toString(), false)).value as ir.melvono.baham.model.newV.UserServer
        assertEquals(-1, profile.score)
    }

    /** A flagged name is blocked from the users' review screen (the row's third button): the name is emptied and may not be set again. */
    @Test
    fun aFlaggedUserIsBlockedForTheName() {
        signIn("sara", "09121234567")
        val (sara, saraToken) = UserSession.userIdValue to UserSession.userToken
        call(ApiService.updateName("Call me"))
        server.flagSuspicious("sara", "name")
        signIn("reza", "09127654321")
        val screen = Robolectric.buildActivity(ir.melvono.baham.ui.story.admin.users_review.PribeBexActivity::class.java, openFromAdminSheet { it.getChildAt(1) }).setup().get()
        val list = (screen.fragment.binding as app.databinding.MediaListBinding).recyclerView
        val row = { layOut(list); list.getChildAt(0)?.let { androidx.databinding.DataBindingUtil.getBinding<androidx.databinding.ViewDataBinding>(it) as? app.databinding.ButtonBarBinding2 } }
        waitFor("sara in the list") { row()?.labelText?.text?.toString() == "sara" }
        row()!!.thirdButton.performClick()
        val name = { (call(ApiService.getUserProfile(sara.toString(), false)).value as ir.melvono.baham.model.newV.UserServer).profileInfo!!.displayName }
        waitFor("sara's name blocked") { name() == "" }
        UserSession.userIdValue = sara
        UserSession.userName = "sara"
        UserSession.userToken = saraToken
        assertTrue(call(ApiService.updateName("Sara")).checked)
    }
}
