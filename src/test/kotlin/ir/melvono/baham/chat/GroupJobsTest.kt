package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.channelleave.CreateChatUseCase
import app.chat.list.ChatListFragment
import app.helpers.UserSession
import app.preferences.AppPreferences
import com.google.gson.JsonParser
import app.dialog.MessageDialog
import app.preferences.BadgeUtils
import ir.melvono.baham.R
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.conversation.group.CreateGroupActivity
import ir.melvono.baham.ui.conversation.group.EditGroupActivity
import ir.melvono.baham.ui.conversation.group.GroupLinkActivity
import ir.melvono.baham.ui.conversation.group.GroupMembersFragment
import ir.melvono.baham.ui.conversation.group.GroupProfileActivity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.callback.ReactionSettingsFragment
import app.chatmedia.ChatMediaUiState
import app.chatmedia.ChatMediaViewModel
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.press
import ir.melvono.baham.auth.started
import ir.melvono.baham.groups.GroupBlockListActivity
import ir.melvono.baham.navigation.ComposeScreen
import chatprofile.ChatProfileState
import chatprofile.ChatProfileViewModel
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ir.melvono.baham.WithStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Groups: create, profile and members, edit, invite link and join, and the group chat, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class GroupJobsTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun localGroupName(id: String) = context.contentResolver.query(BahamContentProvider.chatListUri, arrayOf("name"),
        "id = ? AND c_type = 'Group'", arrayOf(id), null)!!.use { if (it.moveToFirst()) it.getString(0) else null }

    @Test
    fun aGroupIsCreatedEditedJoinedByLinkAndChattedIn() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)

        // sara creates "Hikers" with omid
        val members = arrayListOf(LikerList().apply { user_id = omid["MID"].asLong; user_username = "omid" })
        val create = Robolectric.buildActivity(CreateGroupActivity::class.java,
            Intent(context, CreateGroupActivity::class.java).putExtra("Data", members)).setup().get()
        create.findViewById<EditText>(R.id.gcDName_editText).setText("Hikers")
        create.findViewById<View>(R.id.gcDone_ImageView).performClick()
        val done = waitFor("the server's answer") { create.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull() }
        done.positiveListener.onClick(done)
        val gid = shadowOf(create).resultIntent.getStringExtra("id")!!
        assertEquals("Hikers", localGroupName(gid))
        assertEquals("Hikers||sara,omid|", server.groupState(gid))

        // its profile lists the members
        val profile = Robolectric.buildActivity(GroupProfileActivity::class.java, Intent(context, GroupProfileActivity::class.java)
            .putExtra("ID", gid).putExtra("GroupName", "Hikers").putExtra("OwnerID", sara["MID"].asInt).putExtra("Member", true)).setup().get()
        waitFor("the members") { texts(profile.window.decorView).takeIf { "omid" in it && "sara" in it } }

        // sara renames it and gives it a description
        val edit = Robolectric.buildActivity(EditGroupActivity::class.java, Intent(context, EditGroupActivity::class.java)
            .putExtra("ID", gid).putExtra("GroupName", "Hikers")).setup().get()
        edit.findViewById<EditText>(R.id.nameInput).setText("Mountain hikers")
        edit.findViewById<EditText>(R.id.descInput).setText("Every Friday")
        edit.findViewById<View>(R.id.btnUpdateEditGroup).performClick()
        val edited = waitFor("the edit's answer") { edit.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull() }
        edited.positiveListener.onClick(edited)
        assertEquals("Mountain hikers", localGroupName(gid))
        assertEquals("Mountain hikers|Every Friday|sara,omid|", server.groupState(gid))

        // the invite link screen shows the link; jafar joins through it
        val linkScreen = Robolectric.buildActivity(GroupLinkActivity::class.java, Intent(context, GroupLinkActivity::class.java).putExtra("ID", gid)).setup().get()
        val link = waitFor("the link") { linkScreen.findViewById<TextView>(R.id.groupLinkText).text.toString().takeIf { it.isNotEmpty() } }
        server.signUpAndSignIn("jafar", "09351112233")
        runBlocking { CreateChatUseCase().dispatch(CreateChatUseCase.Params(gid, ChatProfileType.GROUP, link, "Mountain hikers", sara["MID"].asString, false, "")) }
        assertEquals("Mountain hikers", localGroupName(gid))
        assertEquals("Mountain hikers|Every Friday|sara,omid,jafar|", server.groupState(gid))

        // in the group chat jafar sends a text: it is stored and reaches the group
        val chat = Robolectric.buildActivity(Group_MSG_Activity::class.java,
            Group_MSG_Activity.createIntent(context, gid, "Mountain hikers", "", sara["MID"].asInt, false)).setup().get()
        chat.enterView.messageEditText.setText("Who brings the map?")
        chat.enterView.getChildAt(chat.enterView.childCount - 1).performClick() // the send button
        waitFor("the message at the server") { server.groupState(gid).takeIf { it.endsWith("|Who brings the map?") } }
        val stored = context.contentResolver.query(BahamContentProvider.groupMsgUri, arrayOf("Text"), "GroupID = ?", arrayOf(gid), null)!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
        assertEquals(listOf("Who brings the map?"), stored)
    }

    /** The chats tab lists a group omid made with sara, as it fetches her groups from the server (get_my_cg). */
    @Test
    fun theChatsTabListsTheUsersGroup() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        server.form("fnname" to "CGroups", "username" to "omid", "password" to omid["PWD"].asString, "GName" to "Hikers", "GMembers" to sara["MID"].asString)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_chat
        waitFor("the group's row") { texts(main.window.decorView).takeIf { "Hikers" in it } }
        // the list fills the tab under its bar and tabs; the button sits at the bottom end
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ChatListFragment>().single().binding
        val (root, bar, list) = listOf(tab.root, tab.appBar, tab.includedToolbar.listView)
        assertTrue(bar.height < root.height / 3 && list.positionInWindow()[1] >= bar.positionInWindow()[1] + bar.height && list.positionInWindow()[1] + list.height == root.positionInWindow()[1] + root.height)
        assertTrue(tab.fab.positionInWindow()[0] > root.width / 2 && tab.fab.positionInWindow()[1] > root.positionInWindow()[1] + root.height / 2)
    }

    /** A message sara sends to the group reaches omid: the group sync (GroupWorker's) stores it among his group's messages, and his group chat shows it and keeps it. */
    @Test
    fun aMembersMessageReachesTheOtherMember() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        server.signUpAndSignIn("sara", "09121234567")
        val gid = JsonParser.parseString(runBlocking { ApiService.createGroup("0", omid["MID"].asString, "Hikers", "").executeSuspend() }.text)
            .asJsonObject["MID"].asString
        runBlocking { ApiService.sendGroupMessage(gid, "1", "Who brings the map?", "", "", "", "", "", "", "").executeSuspend() }

        UserSession.userIdValue = omid["MID"].asLong // omid's session on his phone
        AppPreferences.getInstance().setUserName("omid")
        AppPreferences.getInstance().setPassword(omid["PWD"].asString)
        syncGroups(context)
        val stored = { context.contentResolver.query(BahamContentProvider.groupMsgUri, arrayOf("Text", "OwnerName"), "GroupID = ?", arrayOf(gid), null)!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) + " / " + c.getString(1) } } }
        waitFor("sara's message in omid's group") { stored().takeIf { it == listOf("Who brings the map? / sara") } }
        // his group chat shows it, and opening it keeps it (the screen's group status refresh once wiped the group's messages)
        AppPreferences.getInstance().setConfirmed(1)
        val screen = Robolectric.buildActivity(Group_MSG_Activity::class.java, Group_MSG_Activity.createIntent(context, gid, "Hikers", "", omid["MID"].asInt, false)).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.recycler_messages)
        waitFor("sara's message on omid's group screen") { texts(list).takeIf { "Who brings the map?" in it } }
        repeat(50) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf("Who brings the map? / sara"), stored())
    }

    /** sara's open group screen, handed another group's intent, takes that group: its id and its name in the bar. */
    @Test
    fun theOpenGroupScreenTakesAnotherGroupsIntent() {
        val sara = server.signUpAndSignIn("sara", "09121234567")
        AppPreferences.getInstance().setConfirmed(1)
        fun group(name: String) = JsonParser.parseString(runBlocking { ApiService.createGroup("0", "", name, "").executeSuspend() }.text).asJsonObject["MID"].asString
        val (hikers, cyclists) = group("Hikers") to group("Cyclists")
        val chat = Robolectric.buildActivity(Group_MSG_Activity::class.java, Group_MSG_Activity.createIntent(context, hikers, "Hikers", "", sara["MID"].asInt, false)).setup().get()
        chat.handleNewIntent(Group_MSG_Activity.createIntent(context, cyclists, "Cyclists", "", sara["MID"].asInt, false))
        assertEquals(listOf(cyclists, "Cyclists"), listOf(chat.intent.getStringExtra("ID"), chat.titleView.text.toString()))
    }

    /**
     * sara edits the message she sent to the group in her group chat (once it shows sent: a long press, Edit in the
     * selection bar, the changed text sent): her chat shows the new text, and omid's group sync stores it.
     */
    @Test
    fun aMessageEditedInTheGroupChatReachesTheOtherMember() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)
        AppPreferences.getInstance().setConfirmed(1) // as the app's sign-up stores it: unconfirmed, the group chat finishes at once and ignores its stored rows' changes
        val gid = JsonParser.parseString(runBlocking { ApiService.createGroup("0", omid["MID"].asString, "Hikers", "").executeSuspend() }.text)
            .asJsonObject["MID"].asString
        val chat = Robolectric.buildActivity(Group_MSG_Activity::class.java,
            Group_MSG_Activity.createIntent(context, gid, "Hikers", "", sara["MID"].asInt, false)).setup().get()
        send(chat, "Who brings the map?")
        assertTrue(idleUntil { showsSent(chat, "Who brings the map?") })
        messageRow(chat, "Who brings the map?").performLongClick()
        chat.actionMode!!.menu.performIdentifierAction(R.id.edit, 0)
        assertEquals("Who brings the map?", chat.enterView.messageEditText.text.toString())
        send(chat, "Who brings the compass?")
        waitFor("the edit at the server") { server.groupState(gid).takeIf { it.endsWith("|Who brings the compass?") } }
        assertTrue(messageRow(chat, "Who brings the compass?").isShown)

        // omid's phone: his session, no messages yet; his group sync fetches the message as edited
        context.contentResolver.delete(BahamContentProvider.groupMsgUri, null, null)
        UserSession.userIdValue = omid["MID"].asLong
        AppPreferences.getInstance().setUserName("omid")
        AppPreferences.getInstance().setPassword(omid["PWD"].asString)
        syncGroups(context)
        waitFor("the edited message in omid's group") { context.contentResolver.query(BahamContentProvider.groupMsgUri, arrayOf("Text"), "GroupID = ?", arrayOf(gid), null)!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }.takeIf { it == listOf("Who brings the compass?") } }
    }

    /** In the group's profile its owner, from a member's menu (GroupMembersFragment), removes omid, makes jafar a manager and then a plain member again. */
    @Test
    fun theOwnerRemovesAMemberAndChoosesManagers() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val jafar = server.signUpAndSignIn("jafar", "09351112233")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        val gid = JsonParser.parseString(runBlocking { ApiService.createGroup("0", omid["MID"].asString + "," + jafar["MID"].asString, "Hikers", "").executeSuspend() }.text)
            .asJsonObject["MID"].asString
        val profile = Robolectric.buildActivity(GroupProfileActivity::class.java, Intent(context, GroupProfileActivity::class.java)
            .putExtra("ID", gid).putExtra("GroupName", "Hikers").putExtra("OwnerID", sara["MID"].asInt).putExtra("Member", true)).setup().get()
        val members = profile.supportFragmentManager.findFragmentById(R.id.membersContainer) as GroupMembersFragment
        var shown: MessageDialog? = null
        fun next() = waitFor("a dialog") { profile.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.takeIf { it !== shown && it.rootView != null } }.also { shown = it }
        fun choose(name: String, item: Int) { // taps the member's row, picks the menu's item, confirms, and closes the server's answer
            val list = members.recyclerView
            val row = waitFor("$name's row") { (0 until list.childCount).map(list::getChildAt).firstOrNull { name in texts(it) } }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // apart from the last tap: no double tap
            val now = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.left + row.width / 2f, row.top + row.height / 2f, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.left + row.width / 2f, row.top + row.height / 2f, 0))
            next().itemViews[item].performClick()
            next().positiveButton.performClick()
            next().positiveButton.performClick()
        }
        fun managers() = JsonParser.parseString(runBlocking { ApiService.getGroup(gid).executeSuspend() }.text).asJsonObject["GManagers"].asString
        fun names() = members.likers.map { (it as LikerList).user_username + if (it.isManager) "*" else "" }

        choose("omid", 1)
        assertEquals("Hikers||sara,jafar|", server.groupState(gid))
        assertEquals(listOf("sara*", "jafar"), names())
        choose("jafar", 2)
        assertEquals(jafar["MID"].asString, managers())
        assertEquals(listOf("sara*", "jafar*"), names())
        choose("jafar", 2)
        assertEquals("", managers())
        assertEquals(listOf("sara*", "jafar"), names())
    }

    /**
     * omid opens his group's profile from the chat list (its chat, then the chat's title): the members tab lists its
     * members, the pictures tab the picture sara sent to the group; his Edit opens the group's edit screen, and from
     * there its reaction settings, his blocked users item the group's block list, its invite the group's invite link and
     * its messages button the group's chat.
     */
    @Test
    fun theGroupsProfileFromTheChatListListsItsMembersAndMediaAndOpensItsEditAndBlockList() {
        val sara = server.signUpAndSignIn("sara", "09121234567")
        server.signUpAndSignIn("omid", "09127654321")
        val gid = JsonParser.parseString(runBlocking { ApiService.createGroup("0", sara["MID"].asString, "Hikers", "").executeSuspend() }.text)
            .asJsonObject["MID"].asString
        server.form("fnname" to "sendGmessage_v2", "username" to "sara", "password" to sara["PWD"].asString, "GID" to gid, "Text" to "",
            "MediaUrl" to "http://127.0.0.1/media/pass.jpg")
        syncGroups(context)
        AppPreferences.getInstance().setConfirmed(1)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_chat
        var row = waitFor("the group's row") { views(main.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Hikers" } }
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val chat = open(Group_MSG_Activity::class.java, next(main))
        chat.findViewById<View>(R.id.TextView_On_Toolbar).performClick()
        val profile = open(ComposeHostActivity::class.java, next(chat))
        // the tabs' pages are laid out on a frame, which the test asks for
        waitFor("the members") { views(profile.window.decorView).filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }.toList().takeIf { "sara" in it && "omid" in it } }
        press("IMAGES")
        val media = ViewModelProvider(profile)[ChatMediaViewModel::class.java]
        assertEquals("http://127.0.0.1/media/pass.jpg", waitFor("the picture") { (media.stateFlow.value as ChatMediaUiState).items.singleOrNull() }.mediaUrl)

        press(profile.getString(R.string.more))
        press(profile.getString(R.string.edit_chat_profile))
        val edit = open(EditGroupActivity::class.java, next(profile))
        assertEquals("Hikers", edit.findViewById<EditText>(R.id.nameInput).text.toString())
        edit.findViewById<View>(R.id.EditGroup_txtTitleList).performClick()
        waitFor("the reaction settings") { edit.supportFragmentManager.fragments.any { it is ReactionSettingsFragment && it.view != null } }
        press(profile.getString(R.string.more))
        press(profile.getString(R.string.blocked_users))
        assertEquals(gid, open(GroupBlockListActivity::class.java, next(profile)).intent.getStringExtra("GID"))
        // the group's invite is its invite link; its messages button opens its chat
        press(profile.getString(R.string.invite_your_friends))
        assertEquals(gid, open(GroupLinkActivity::class.java, next(profile)).intent.getStringExtra("ID"))
        press(profile.getString(R.string.profile_action_messages))
        assertEquals(gid, open(Group_MSG_Activity::class.java, next(profile)).intent.getStringExtra("ID"))
    }

    /** omid, a member of sara's group, reports it from its profile's menu: the reasons for a group show under its title, and the one he taps reaches the server as a report of the group. */
    @Test
    fun aMemberReportsTheGroupFromItsProfilesMenu() {
        val sara = server.signUpAndSignIn("sara", "09121234567")
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val gid = server.form("fnname" to "CGroups", "username" to "sara", "password" to sara["PWD"].asString, "GName" to "Hikers",
            "GMembers" to omid["MID"].asString)["return"].asJsonObject["MID"].asString
        server.setReportReasons("Group", "Spam", "spam", "Adverts", "Hate", "hate", "Insults")
        val profile = Robolectric.buildActivity(ComposeHostActivity::class.java, ComposeHostActivity.createIntent(context,
            ComposeScreen.ChatProfile(gid, ChatProfileType.GROUP, "Hikers", "", "", false))).setup().get()
        waitFor("the profile") { (ViewModelProvider(profile)[ChatProfileViewModel::class.java].stateFlow.value as ChatProfileState).profileInfo }
        assertEquals("Your report was sent", reportFromTheProfilesMenu(profile, R.string.ReportGroupBug, R.string.Report_this_group, "Hate"))
        assertEquals(listOf("hate"), server.reportReasonsOf("Group", gid.toLong()))
    }

    /** sara holds omid's row in her group's members tab: the menu's "Send a message" opens his profile (it asked to remove him). */
    @Test
    fun aMembersSendMessageOpensTheirProfile() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        val gid = server.form("fnname" to "CGroups", "username" to "sara", "password" to sara["PWD"].asString, "GName" to "Hikers",
            "GMembers" to omid["MID"].asString)["return"].asJsonObject["MID"].asString
        val screen = Robolectric.buildActivity(ComposeHostActivity::class.java, ComposeHostActivity.createIntent(context,
            ComposeScreen.ChatProfile(gid, ChatProfileType.GROUP, "Hikers", "", "", false))).setup()
        val profile = screen.get()
        val row = waitFor("omid's row") { views(profile.window.decorView).filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .firstOrNull { n -> SemanticsActions.OnLongClick in n.config && n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "omid" } } }
        row.config[SemanticsActions.OnLongClick].action!!()
        press(profile.getString(R.string.chat_send_message))
        // stepped as press is: the closing menu asks for a frame after each frame
        val opened = (0..5000).firstNotNullOfOrNull { shadowOf(android.os.Looper.getMainLooper()).runOneTask(); started(profile) }
            ?: throw AssertionError("no screen started")
        assertEquals(ProfileActivity::class.java.name, opened.component!!.className)
        assertEquals(omid["MID"].asString, opened.getParcelableExtra<ProfileRequest>("data")!!.userId)
        // the screen's frames end with it, before the next test's
        screen.pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).runToEndOfTasks()
    }
}
