package ir.melvono.baham.channels

import android.app.Activity
import android.content.Intent
import android.view.View
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import channel.pinned.PinnedMessagesFragment
import app.api.ApiService
import app.api.RefreshThrottle
import app.dialog.MessageDialog
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.channel.CreateChannelActivity
import ir.melvono.baham.ui.conversation.channel.EditChanelActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.feed.DiscoverFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.press
import ir.melvono.baham.auth.composeRoots
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.tap
import ir.melvono.baham.channel.ChannelProfileActivity
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.search.SearchActivity

/** Creating and editing a channel through the app's own screens, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest : WithStandIn() {
    private val tokens = mutableMapOf<String, Pair<Long, String>>()

    @Before fun start() {
        RefreshThrottle.reset()
        for ((name, phone) in listOf("sara" to "09121234567", "alireza" to "09127654321")) {
            val account = server.signUpAndSignIn(name, phone)
            tokens[name] = account["MID"].asLong to account["PWD"].asString
        }
        signIn("sara")
    }

    /** [name]'s session, stored as the login stores it. */
    private fun signIn(name: String) {
        UserSession.userIdValue = tokens[name]!!.first
        UserSession.userName = name
        UserSession.userToken = tokens[name]!!.second
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun dialog(a: AppCompatActivity): MessageDialog {
        waitFor("the result dialog") { a.supportFragmentManager.findFragmentByTag(MessageDialog.TAG)?.isResumed == true }
        return a.supportFragmentManager.findFragmentByTag(MessageDialog.TAG) as MessageDialog
    }

    private fun createScreen(title: String, link: String): CreateChannelActivity {
        val member = LikerList().apply { user_id = tokens["alireza"]!!.first; user_username = "alireza" }
        val intent = Intent().putExtra("Data", arrayListOf(member))
        val screen = Robolectric.buildActivity(CreateChannelActivity::class.java, intent).setup().get()
        screen.titleInput.setText(title)
        screen.idInput.setText(link)
        waitFor("the link check") { screen.statusText.text.toString() != screen.getString(R.string.Checking) }
        return screen
    }

    private fun editScreen(id: String): EditChanelActivity {
        val intent = Intent().putExtra("ID", id.toInt()).putExtra("ChanelName", "Sara news").putExtra("Desc", "")
            .putExtra("Link", "saranews").putExtra("ChanelLogo", "")
        return Robolectric.buildActivity(EditChanelActivity::class.java, intent).setup().get()
    }

    /** A free link enables create; the server's answer is confirmed, the channel joins the chat list and comes back as the result. */
    @Test fun createsAChannel() {
        val screen = createScreen("Sara news", "saranews")
        assertTrue(screen.submitButton.isEnabled)
        screen.submitButton.performClick()
        dialog(screen).positiveButton.performClick()
        assertTrue(screen.isFinishing)
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val id = result.getStringExtra("id")!!
        screen.contentResolver.query(BahamContentProvider.chatListUri, null, "id=?", arrayOf(id), null)!!.use { c ->
            assertTrue(c.moveToFirst())
            assertEquals("Sara news", c.getString(c.getColumnIndexOrThrow("name")))
        }
    }

    /** The owner renames the channel and moves it to a free link; the confirmed answer returns the new name as the "Edit" result. */
    @Test fun editsAChannel() {
        val id = AppHelper.parseMid(runBlocking { ApiService.createChannel("saranews", "", "Sara news", "").executeSuspend() }.text)
        val screen = editScreen(id)
        screen.nameEdit.setText("Sara daily")
        screen.linkEdit.setText("saradaily")
        waitFor("the link check") { screen.statusText.text.toString() == screen.getString(R.string.LinkFree) }
        screen.findViewById<android.view.View>(R.id.editChanelBtn).performClick()
        dialog(screen).positiveButton.performClick()
        assertTrue(screen.isFinishing)
        assertEquals("Edit", shadowOf(screen).resultIntent.getStringExtra("res"))
        assertEquals("Sara daily", shadowOf(screen).resultIntent.getStringExtra("GName"))
    }

    /**
     * A taken link disables create on the screen; one taken meanwhile is refused by the server, whose
     * message shows under the server-error title while the screen stays open. The edit screen marks a
     * taken link too, and an edit by one who is no manager of the channel is refused the same way.
     */
    @Test fun aRefusedCreateOrEditShowsTheServersError() {
        val id = AppHelper.parseMid(runBlocking { ApiService.createChannel("saranews", "", "Sara news", "").executeSuspend() }.text)
        val taken = createScreen("Second news", "saranews")
        assertFalse(taken.submitButton.isEnabled)

        val late = createScreen("Second news", "secondnews")
        runBlocking { ApiService.createChannel("secondnews", "", "Other", "").executeSuspend() }
        late.submitButton.performClick()
        val refused = dialog(late)
        assertEquals(late.getString(R.string.server_error), refused.titleText)
        assertEquals("The link secondnews is taken", refused.messageText.toString())
        refused.positiveButton.performClick()
        assertFalse(late.isFinishing)

        signIn("alireza")
        val edit = editScreen(id)
        edit.linkEdit.setText("secondnews")
        waitFor("the link check") { edit.statusText.text.toString() == edit.getString(R.string.LinkNotFree) }
        edit.nameEdit.setText("Ali news")
        edit.findViewById<android.view.View>(R.id.editChanelBtn).performClick()
        val denied = dialog(edit)
        assertEquals(edit.getString(R.string.server_error), denied.titleText)
        assertEquals("Only the channel's managers may edit it", denied.messageText.toString())
    }

    /**
     * The channel chat gives its owner the send box, and his unpin-all goes to the server before
     * the pinned list closes; a member gets no send box, a pinned list that offers only to hide
     * it, and his tap hides the pinned bar on his screen alone.
     */
    @Test fun onlyTheOwnerPostsAndUnpins() {
        val id = AppHelper.parseMid(runBlocking { ApiService.createChannel("saranews", "", "Sara news", "").executeSuspend() }.text)
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        for (name in listOf("alireza", "sara")) {
            signIn(name)
            val owner = name == "sara"
            val chat = Robolectric.buildActivity(Channel_MSG_Activity::class.java,
                Channel_MSG_Activity.newIntent(context, id.toInt(), "Sara news", "", tokens["sara"]!!.first.toString(), false)).setup().get()
            assertEquals(owner, chat.findViewById<View>(R.id.Mssage_to_send_panel).visibility == View.VISIBLE)
            val bar = chat.findViewById<View>(R.id.pinnedMessagesBar).apply { visibility = View.VISIBLE }
            bar.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val pins = chat.supportFragmentManager.fragments.filterIsInstance<PinnedMessagesFragment>().single()
            assertEquals(!owner, pins.binding.subtitleText.text == chat.getString(R.string.mission_a_specific_sticker_from_service_name))
            pins.binding.frame.performClick()
            waitFor("the pinned list to close") { chat.supportFragmentManager.fragments.none { it is PinnedMessagesFragment } }
            assertEquals(View.GONE, bar.visibility)
        }
    }

    /**
     * The reaction settings of sara's channel (from its edit screen) and of her group (from the group's edit screen)
     * list the site's reactions, all allowed; she turns the second off, and the settings opened again show it off.
     */
    @Test fun theReactionSettingsOfAChannelAndAGroupKeepAChoice() {
        val channel = AppHelper.parseMid(runBlocking { ApiService.createChannel("saranews", "", "Sara news", "").executeSuspend() }.text)
        val group = AppHelper.parseMid(runBlocking { ApiService.createGroup("0", tokens["alireza"]!!.first.toString(), "Hikers", "").executeSuspend() }.text)
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        fun switches(screen: AppCompatActivity, row: Int): List<androidx.appcompat.widget.SwitchCompat> {
            screen.findViewById<View>(row).performClick()
            waitFor("the reaction settings") { screen.supportFragmentManager.fragments.any { it is app.callback.ReactionSettingsFragment && it.view != null } }
            val list = screen.supportFragmentManager.fragments.filterIsInstance<app.callback.ReactionSettingsFragment>().single().binding.list
            lateinit var shown: List<androidx.appcompat.widget.SwitchCompat>
            waitFor("the reactions") {
                list.measure(800, 1600); list.layout(0, 0, 800, 1600)
                shown = (0 until list.childCount).map { (list.getChildAt(it) as android.view.ViewGroup).getChildAt(1) as androidx.appcompat.widget.SwitchCompat }
                shown.size == 3
            }
            return shown
        }
        val editChannel = { editScreen(channel) }
        val editGroup = {
            Robolectric.buildActivity(ir.melvono.baham.ui.conversation.group.EditGroupActivity::class.java,
                Intent(context, ir.melvono.baham.ui.conversation.group.EditGroupActivity::class.java).putExtra("ID", group).putExtra("GroupName", "Hikers")).setup().get()
        }
        for ((open, row) in listOf(editChannel to R.id.myFanIcon, editGroup to R.id.EditGroup_txtTitleList)) {
            val rows = switches(open(), row)
            assertEquals(listOf(true, true, true), rows.map { it.isChecked })
            rows[1].performClick()
            val area = if (row == R.id.myFanIcon) "Channels" to channel else "Groups" to group
            waitFor("the choice saved") {
                server.form("fnname" to "get_reaction_emojis", "username" to "sara", "password" to tokens["sara"]!!.second, "areaType" to area.first,
                    "areaId" to area.second)["allowed"].asJsonArray.map { it.asJsonObject["id"].asString } == listOf("1", "3")
            }
            assertEquals(listOf(true, false, true), switches(open(), row).map { it.isChecked })
        }
    }

    /** sara's main screen on its Discover tab. */
    private fun discover(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_discover
        shadowOf(Looper.getMainLooper()).idle()
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(main)) // as the app's other screens set it up
        return main
    }

    /** Discover's search on [main], [query] sent on its channel tab, the row of the channel [name] tapped. */
    private fun searchAndTap(main: MainActivity, query: String, name: String): SearchActivity {
        main.supportFragmentManager.fragments.single { it is DiscoverFragment }.requireView().findViewById<View>(R.id.toolbar).performClick()
        val search = open(SearchActivity::class.java, next(main))
        search.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        search.searchView.setQuery(query, true)
        var row: View? = null
        waitFor("the channel's row") { row = views(search.getFragmentAt(2)!!.requireView()).firstOrNull { it is TextView && it.isShown && it.text.toString() == name }; row != null }
        while (!row!!.hasOnClickListeners()) row = row!!.parent as View
        row!!.performClick()
        return search
    }

    /** The texts that the Compose screens in the windows (or in [window] alone) show, in order. */
    private fun composeTexts(window: View? = null): List<String> {
        return (window?.let { views(it).filterIsInstance<ViewRootForTest>().toList() } ?: composeRoots())
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }.flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
    }

    /**
     * sara joins alireza's Rumi Nights and Rumi Letters by a finger on Join of the profile that a tap in the channel
     * tab of Discover's search opens. Opened again from her search history, each channel's profile takes her as a
     * member: it shows its name, Message and Not muted, offers no Join, and its menu offers to leave.
     */
    @Test fun aChannelJoinedFromTheSearchIsRemembered() {
        signIn("alireza")
        val names = listOf("Rumi Nights", "Rumi Letters")
        for (name in names) runBlocking { ApiService.createChannel(name.lowercase().replace(" ", ""), "", name, "").executeSuspend() }
        signIn("sara")
        val main = discover()
        for (name in names) {
            val profile = open(ChannelProfileActivity::class.java, next(searchAndTap(main, "rumi", name)))
            waitFor("the channel's profile") { profile.findViewById<TextView>(R.id.channelProfileMembers).text.isNotEmpty() }
            tap(profile.findViewById(R.id.channelProfileAction))
            assertEquals(Channel_MSG_Activity::class.java.name, next(profile).component!!.className)
        }
        for (name in names) {
            val host = open(ComposeHostActivity::class.java, next(searchAndTap(main, "Ru", name)))
            var shown = emptyList<String>()
            waitFor("the member's profile") { shown = composeTexts(host.window.decorView); "Not muted" in shown }
            assertTrue(shown.toString(), name in shown && "Message" in shown && host.getString(R.string.Join) !in shown)
            press(host.getString(R.string.more))
            press(host.getString(R.string.OutChannel))
            press(host.getString(R.string.Cancel)) // she stays; the question closes, its last frames run before the next test
            waitFor("the question closed") { host.getString(R.string.Cancel) !in composeTexts() }
        }
    }

    /**
     * alireza's channel Persian Poetry Daily, found beside his Persian Poetry Weekly on the channel tab of sara's Discover
     * search and tapped, is kept in her search history; a later search too short to send lists it, its row opens the
     * channel's profile, and her join is answered under the title of the server's other notices, not as a refusal.
     */
    @Test fun aJoinFromTheSearchIsAnsweredAsANotice() {
        signIn("alireza")
        runBlocking { ApiService.createChannel("poetrydaily", "", "Persian Poetry Daily", "").executeSuspend() }
        runBlocking { ApiService.createChannel("poetryweekly", "", "Persian Poetry Weekly", "").executeSuspend() }
        signIn("sara")
        val main = discover()
        fun searchAndTap(query: String) = searchAndTap(main, query, "Persian Poetry Daily")
        next(searchAndTap("poetry")) // the channel's screen, which sara leaves
        val profile = open(ComposeHostActivity::class.java, next(searchAndTap("Per")))
        press(profile.getString(R.string.Join))
        waitFor("the server's answer") { "You joined the channel Persian Poetry Daily" in composeTexts() }
        val shown = composeTexts()
        assertEquals(shown.toString(), "Notice", shown[shown.indexOf("You joined the channel Persian Poetry Daily") - 1]) // the dialog's title over its message
    }
}
