package ir.melvono.baham.channels

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import chatprofile.ChatProfileState
import chatprofile.ChatProfileViewModel
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.ui.compose.ComposeHostActivity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiService
import app.api.RefreshThrottle
import app.channel.ui.ChannelsTabFragment
import app.channelleave.CreateChatUseCase
import app.channelleave.LeaveChannelUseCase
import app.dialog.MessageDialog
import app.helpers.AppHelper
import app.helpers.UserSession
import com.google.gson.JsonObject
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import ir.melvono.baham.R
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.press
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.views
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.tap
import org.robolectric.annotation.Config
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.conversation.channel.ChanelManagersList
import ir.melvono.baham.ui.conversation.channel.ChanelsListActivity
import ir.melvono.baham.ui.conversation.channel.EditChanelActivity
import ir.melvono.baham.ui.conversation.channel.MembersListActivity
import ir.melvono.baham.chat.reportFromTheProfilesMenu
import ir.melvono.baham.ui.search.InviteFriendsToChannelActivity
import ir.melvono.baham.ui.sponsor.SupportActivity
import ir.melvono.baham.ui.supporters.SupportersActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import ir.melvono.baham.WithStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.ChatListFragment
import app.preferences.AppPreferences
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.channel.CreateChannelActivity
import ir.melvono.baham.ui.conversation.channel.InviteManagersToChannelActivity
import ir.melvono.baham.ui.conversation.channel.NewChanelHelpActivity
import ir.melvono.baham.ui.conversation.channel.SelectFromFriendsActivity
import ir.melvono.baham.ui.main.MainActivity

/** Browsing the public channels, creating one from the chat list, and a channel's managers and members, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChannelMembershipTest : WithStandIn() {
    private val accounts = mutableMapOf<String, JsonObject>()
    private lateinit var channelId: String

    @Before fun start() {
        RefreshThrottle.reset()
        for ((name, phone) in listOf("alireza" to "09127654321", "reza" to "09125550000", "sara" to "09121234567"))
            accounts[name] = server.signUpAndSignIn(name, phone)
        val members = "${accounts["alireza"]!!["MID"].asLong},${accounts["reza"]!!["MID"].asLong}"
        channelId = AppHelper.parseMid(runBlocking { ApiService.createChannel("saranews", members, "Sara news", "").executeSuspend() }.text)
        runBlocking { ApiService.addChannelManager(channelId, members).executeSuspend() }
    }

    private fun signIn(name: String) {
        UserSession.userIdValue = accounts[name]!!["MID"].asLong
        UserSession.userName = name
        UserSession.userToken = accounts[name]!!["PWD"].asString
    }

    /** The dialog shown under [title] (0: the untitled list of options). */
    private fun dialog(a: AppCompatActivity, title: Int) = waitFor("dialog $title") {
        a.supportFragmentManager.fragments.filterIsInstance<MessageDialog>()
            .firstOrNull { it.isResumed && if (title == 0) it.items != null else it.titleText == a.getString(title) }
    }

    private fun names(list: List<*>) = list.map { (it as LikerList).user_username }

    /** [a] and [b] follow each other (each one's app sends its follow): friends, as the friend pickers list them. */
    private fun befriend(a: String, b: String) {
        for ((x, y) in listOf(a to b, b to a))
            server.form("fnname" to "addrequest", "username" to x, "password" to accounts[x]!!["PWD"].asString, "accepterid" to accounts[y]!!["MID"].asString)
    }

    /** Lays [list] out and taps its row that shows [text]. */
    private fun tapRow(list: RecyclerView, text: String) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        var row = views(list).first { it is TextView && it.text.toString() == text }
        while (row.parent != list) row = row.parent as View
        row.performClick()
    }

    /** The server's answer shown on [a] (a result dialog), once it shows. */
    private fun answer(a: AppCompatActivity) = waitFor("the server's answer") { a.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().firstOrNull { it.isResumed } }

    /** The channel's profile (ChatProfileScreen, as the channel list opens it), once its profile has loaded. */
    private fun profile(): Pair<ComposeHostActivity, ChatProfileViewModel> {
        val screen = ComposeScreen.ChatProfile(channelId, ChatProfileType.CHANNEL, "Sara news", "", "", false)
        val host = Robolectric.buildActivity(ComposeHostActivity::class.java,
            ComposeHostActivity.createIntent(ApplicationProvider.getApplicationContext(), screen)).setup().get()
        val model = ViewModelProvider(host)[ChatProfileViewModel::class.java]
        waitFor("the profile") { (model.stateFlow.value as ChatProfileState).profileInfo?.takeIf { it.memberCount == "3" } }
        return host to model
    }

    /** The screen that [item] of the channel profile's menu opens for its owner, sara. */
    private fun <A : android.app.Activity> fromTheOwnersMenu(item: Int, type: Class<A>): A {
        signIn("sara")
        val (host, _) = profile()
        press(host.getString(R.string.more))
        press(host.getString(item))
        return open(type, next(host))
    }

    /** The tab shows each category the server files channels under; its card opens the category's channels. */
    @Test fun browsesACategorysChannels() {
        runBlocking { ApiService.createChannel("saradaily", "", "Sara daily", "").executeSuspend() }
        server.addChannelCategory(3, "News", "", "saranews", "saradaily")

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = ChannelsTabFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val card = waitFor("the categories") { tab.container.getChildAt(0) }
        assertEquals("News", card.findViewById<TextView>(R.id.txttitle).text.toString())
        card.performClick()

        // The shared image loader the card list draws with is set up by the app's other screens (its group list, profile).
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host))
        val list = open(ChanelsListActivity::class.java, next(host))
        waitFor("the channels") { list.channels.takeIf { it.size == 2 } }
        val rows = list.recyclerView.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        assertEquals("Sara news", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtSender).text.toString())
    }

    /**
     * Two slider categories and a plain one after them: the tab shows the three, each slider the pages of its own
     * channels, and a finger on a channel of the second slider opens that channel's profile.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun showsEachSliderCategoryWithItsOwnChannels() {
        val ids = mapOf("saradaily" to "Sara daily", "rezasport" to "Reza sport", "rezamusic" to "Reza music", "alinews" to "Ali news")
            .map { (link, name) -> name to AppHelper.parseMid(runBlocking { ApiService.createChannel(link, "", name, "").executeSuspend() }.text) }.toMap()
        server.addChannelCategory(1, "Picks", "snap", "saranews", "saradaily")
        server.addChannelCategory(2, "Sport", "snap", "rezasport", "rezamusic")
        server.addChannelCategory(3, "News", "", "alinews")

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = ChannelsTabFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val cards = waitFor("the categories") { (0 until tab.container.childCount).map(tab.container::getChildAt).takeIf { it.isNotEmpty() } }
        fun pages(slider: View) = views(slider).filter { it.id == R.id.textViewTitle }.map { (it as TextView).text.toString() }.sorted().toList()
        assertEquals(listOf(listOf("Sara daily", "Sara news"), listOf("Reza music", "Reza sport"), listOf<String>()), cards.map(::pages))
        assertEquals("News", cards[2].findViewById<TextView>(R.id.txttitle).text.toString())

        val page = views(cards[1]).first { it.id == R.id.cardViewChannel && it.insideWindow() }
        val name = page.findViewById<TextView>(R.id.textViewTitle).text.toString()
        tap(page)
        val toProfile = next(host)
        assertEquals(ComposeHostActivity::class.java.name, toProfile.component!!.className)
        val opened = toProfile.getParcelableExtra<ComposeScreen.ChatProfile>("start_screen")!!
        assertEquals(name to ids.getValue(name), opened.name to opened.chatId)
    }

    /** The owner opens his managers from the edit screen and removes one, on the server too. */
    @Test fun theOwnerRemovesAManager() {
        val edit = Robolectric.buildActivity(EditChanelActivity::class.java, Intent().putExtra("ID", channelId.toInt())
            .putExtra("ChanelName", "Sara news").putExtra("Desc", "").putExtra("Link", "saranews").putExtra("ChanelLogo", "")).setup().get()
        edit.findViewById<View>(R.id.EditManagers).performClick()
        val list = open(ChanelManagersList::class.java, next(edit))
        waitFor("the managers") { list.adapter }
        assertEquals(listOf("alireza", "reza"), names(list.managers))
        list.showManagerOptions(list.recyclerView, 0)
        dialog(list, 0).itemViews[0].performClick()
        dialog(list, R.string.dialog_feeds_title).positiveButton.performClick()
        assertEquals(listOf("reza"), names(list.managers))
        assertEquals(listOf("reza"), names(runBlocking { ApiService.getChannelManagersList(channelId).executeSuspend() }.value as List<*>))
    }

    /**
     * A manager who is not the owner may not remove another (the server's refusal shows and the
     * list stays); a member leaves, but the owner may not leave his own channel.
     */
    @Test fun onlyTheOwnerRemovesManagersAndMayNotLeave() {
        signIn("alireza")
        val list = Robolectric.buildActivity(ChanelManagersList::class.java, Intent().putExtra("ID", channelId.toInt())).setup().get()
        waitFor("the managers") { list.adapter }
        list.showManagerOptions(list.recyclerView, 1)
        dialog(list, 0).itemViews[0].performClick()
        val refused = dialog(list, R.string.server_error)
        assertEquals("Only the channel's owner may remove its managers", refused.messageText.toString())
        refused.positiveButton.performClick()
        assertEquals(listOf("alireza", "reza"), names(list.managers))

        runBlocking { LeaveChannelUseCase().execute(LeaveChannelUseCase.Params(channelId, ChatProfileType.CHANNEL, "")) }
        signIn("sara")
        assertThrows(Exception::class.java) {
            runBlocking { LeaveChannelUseCase().execute(LeaveChannelUseCase.Params(channelId, ChatProfileType.CHANNEL, "")) }
        }
        val members = Robolectric.buildActivity(MembersListActivity::class.java, Intent().putExtra("ID", channelId.toInt())).setup().get()
        waitFor("the members") { members.items.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("sara", "reza"), names(members.items))
    }

    /** The owner opens the channel's followers from its profile's menu: the members screen lists them. */
    @Test fun theOwnerOpensTheMembersFromTheProfile() {
        val members = fromTheOwnersMenu(R.string.Chanelfollowers, MembersListActivity::class.java)
        waitFor("the members") { members.items.takeIf { it.size == 3 } }
        assertEquals(listOf("sara", "alireza", "reza"), names(members.items))
    }

    /**
     * From the chat list's new-channel button (through the new-channel guide) sara picks two of her friends,
     * names the channel and creates it: the channel opens, and the server holds both as its members.
     */
    @Test fun aChannelIsCreatedFromTheChatListWithTwoFriends() {
        befriend("sara", "alireza")
        befriend("sara", "reza")
        signIn("sara")
        AppPreferences.getInstance().setConfirmed(1) // the sign-up confirms the account, as the app stores it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup(Bundle().apply { putInt("main_tab", R.id.navigation_chat) }).get()
        val chats = waitFor("the chat list") { main.supportFragmentManager.fragments.filterIsInstance<ChatListFragment>().firstOrNull() }
        chats.binding.fab.performClick()
        assertEquals(main.getString(R.string.NewChannel), chats.binding.fabTertiary.text.toString())
        chats.binding.fabTertiary.performClick()
        val toGuide = next(main)
        val guide = open(NewChanelHelpActivity::class.java, toGuide)
        guide.createButton.performClick()
        val toPicker = next(guide)
        val picker = open(SelectFromFriendsActivity::class.java, toPicker)
        waitFor("her friends") { picker.items.takeIf { names(it) == listOf("alireza", "reza") } }
        tapRow(picker.recyclerView, "alireza")
        tapRow(picker.recyclerView, "reza")
        picker.findViewById<View>(R.id.createChannel).performClick()
        val toCreate = next(picker)
        val create = open(CreateChannelActivity::class.java, toCreate)
        assertEquals(listOf("alireza", "reza"), names(toCreate.getSerializableExtra("Data") as List<*>))
        create.titleInput.setText("Sara weekly")
        create.idInput.setText("saraweekly")
        waitFor("the link check") { create.submitButton.takeIf { it.isEnabled } }
        create.submitButton.performClick()
        answer(create).positiveButton.performClick()
        // each screen hands the result back to the one that started it
        shadowOf(picker).receiveResult(toCreate, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        shadowOf(guide).receiveResult(toPicker, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(main).receiveResult(toGuide, shadowOf(guide).resultCode, shadowOf(guide).resultIntent)
        val chat = next(main)
        assertEquals(Channel_MSG_Activity::class.java.name, chat.component!!.className)
        val id = shadowOf(create).resultIntent.getStringExtra("id")!!
        val members = server.form("fnname" to "chanel_members", "username" to "sara", "password" to accounts["sara"]!!["PWD"].asString, "CID" to id)
        assertEquals(listOf("sara", "alireza", "reza"), members["list"].asJsonArray.map { it.asJsonObject["user_username"].asString })
    }

    /** The owner's edit item in the channel profile's menu opens the edit screen, filled with the channel's name and link. */
    @Test fun theOwnerOpensTheEditScreenFromTheProfile() {
        val edit = fromTheOwnersMenu(R.string.edit_chat_channel, EditChanelActivity::class.java)
        assertEquals("Sara news", edit.nameEdit.text.toString())
        assertEquals("saranews", edit.linkEdit.text.toString())
    }

    /**
     * The owner opens the managers from the profile's admins item, and its add button lists his friends:
     * he picks omid and confirms, and omid joins the managers, in the list and on the server.
     */
    @Test fun theOwnerAddsAManagerFromTheProfile() {
        accounts["omid"] = server.signUpAndSignIn("omid", "09125551111")
        befriend("sara", "omid")
        val list = fromTheOwnersMenu(R.string.ChanelAdmins, ChanelManagersList::class.java)
        waitFor("the managers") { list.adapter }
        list.findViewById<View>(R.id.fabButton).performClick()
        val toInvite = next(list)
        val invite = open(InviteManagersToChannelActivity::class.java, toInvite)
        waitFor("his friends") { invite.items.takeIf { names(it) == listOf("omid") } }
        tapRow(invite.recyclerView, "omid")
        invite.findViewById<View>(R.id.btnInvite).performClick()
        answer(invite).positiveButton.performClick()
        shadowOf(list).receiveResult(toInvite, shadowOf(invite).resultCode, shadowOf(invite).resultIntent)
        waitFor("omid among the managers") { list.managers.takeIf { names(it) == listOf("alireza", "reza", "omid") } }
        assertEquals(listOf("alireza", "reza", "omid"), names(runBlocking { ApiService.getChannelManagersList(channelId).executeSuspend() }.value as List<*>))
    }

    /** A member leaves the channel from its profile, confirming the leave dialog: the server drops him and the reloaded profile counts one member less. */
    @Test fun aMemberLeavesFromTheProfile() {
        signIn("alireza")
        CreateChatUseCase().insertChat(channelId, ChatProfileType.CHANNEL, "Sara news", null, true, "", false) // the chat-list row his joining leaves: the profile reads membership from it
        val (host, model) = profile()
        press(host.getString(R.string.more))
        press(host.getString(R.string.OutChannel))
        press(host.getString(R.string.Leave))
        waitFor("the profile reloaded without him") { (model.stateFlow.value as ChatProfileState).profileInfo?.takeIf { it.memberCount == "2" } }
    }

    /** A member's channel profile shows in its header whether the channel is muted; a tap there mutes it, another unmutes it. */
    @Test fun aMemberMutesAndUnmutesFromTheProfile() {
        signIn("alireza")
        CreateChatUseCase().insertChat(channelId, ChatProfileType.CHANNEL, "Sara news", null, true, "", false)
        val (_, model) = profile()
        for ((shown, muted) in listOf("Not muted" to true, "Muted" to false)) {
            press(shown)
            waitFor(shown) { (model.stateFlow.value as ChatProfileState).profileInfo?.takeIf { it.isMuted == muted } }
        }
    }

    /**
     * A member opens each item of the channel's profile: the share sheet with the channel's link, its supporters, its
     * support plans, the invite of his friends and the channel's chat.
     */
    @Test fun aMemberOpensTheItemsOfTheProfile() {
        signIn("reza")
        val (host, _) = profile()
        press(host.getString(R.string.profile_action_share))
        assertEquals("http://chat-app.example/ch/saranews", waitFor("the share") { shadowOf(host).nextStartedActivity }.getStringExtra(Intent.EXTRA_TEXT))
        press(host.getString(R.string.show_supporters))
        open(SupportersActivity::class.java, next(host))
        press(host.getString(R.string.profile_support_channel))
        assertEquals(channelId, open(SupportActivity::class.java, next(host)).postId)
        press(host.getString(R.string.invite_your_friends))
        assertEquals(channelId, open(InviteFriendsToChannelActivity::class.java, next(host)).intent.getStringExtra("ChannelID"))
        press(host.getString(R.string.profile_action_messages))
        open(Channel_MSG_Activity::class.java, next(host))
    }

    /** A member reports the channel from its profile's menu: the reasons for a channel show under its title, and the one he taps reaches the server as a report of the channel. */
    @Test fun aMemberReportsTheChannelFromTheProfilesMenu() {
        server.setReportReasons("Channel", "Spam", "spam", "Adverts", "Violence", "violence", "Threats")
        signIn("reza")
        val (host, _) = profile()
        assertEquals("Your report was sent", reportFromTheProfilesMenu(host, R.string.ReportBug, R.string.Report_this_channel, "Violence"))
        assertEquals(listOf("violence"), server.reportReasonsOf("Channel", channelId.toLong()))
    }
}
