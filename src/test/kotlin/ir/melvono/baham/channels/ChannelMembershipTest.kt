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
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.conversation.channel.ChanelManagersList
import ir.melvono.baham.ui.conversation.channel.ChanelsListActivity
import ir.melvono.baham.ui.conversation.channel.EditChanelActivity
import ir.melvono.baham.ui.conversation.channel.MembersListActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import ir.melvono.baham.WithStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Browsing the public channels, and a channel's managers and members, with the backend stand-in answering. */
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

    /** The channel's profile (ChatProfileScreen, as the channel list opens it), once its profile has loaded. */
    private fun profile(): Pair<ComposeHostActivity, ChatProfileViewModel> {
        val screen = ComposeScreen.ChatProfile(channelId, ChatProfileType.CHANNEL, "Sara news", "", "", false)
        val host = Robolectric.buildActivity(ComposeHostActivity::class.java,
            ComposeHostActivity.createIntent(ApplicationProvider.getApplicationContext(), screen)).setup().get()
        val model = ViewModelProvider(host)[ChatProfileViewModel::class.java]
        waitFor("the profile") { (model.stateFlow.value as ChatProfileState).profileInfo?.takeIf { it.memberCount == "3" } }
        return host to model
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
        signIn("sara")
        val (host, _) = profile()
        press(host.getString(R.string.more))
        press(host.getString(R.string.Chanelfollowers))
        val members = open(MembersListActivity::class.java, next(host))
        waitFor("the members") { members.items.takeIf { it.size == 3 } }
        assertEquals(listOf("sara", "alireza", "reza"), names(members.items))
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
}
