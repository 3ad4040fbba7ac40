package ir.melvono.baham.support

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.chat.ServerAddresses
import app.config.DeveloperOptionValue
import app.config.ReleaseOptions
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.signUpAndSignIn
import app.api.ApiService
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import ir.melvono.baham.ui.supervision.developerOption.DeveloperOptionActivity
import ir.melvono.baham.ui.supervision.developerOption.state.DeveloperOptionRequest
import ir.melvono.baham.ui.supervision.xmpp.XmppServerActivity
import android.view.ViewGroup
import android.widget.RadioButton
import app.api.GsonHolder
import app.chat.ApiServices
import ir.melvono.baham.model.Group
import app.devoptions.SharedPreferencesItemsDialog
import app.preferences.AppPreferences
import ir.melvono.baham.chat.LocalProsody
import ir.melvono.baham.ui.supervision.sharePreference.SharePreferenceActivity
import ir.melvono.baham.ui.test.MucSubActivity
import ir.melvono.baham.ui.test.PubSubActivity
import java.util.concurrent.LinkedBlockingQueue
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.junit.Assert.assertEquals
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The developer options screen sets the XMPP host the app connects to. */
@RunWith(RobolectricTestRunner::class)
class DeveloperOptionsTest : WithStandIn() {
    private val screen by lazy {
        val context = ApplicationProvider.getApplicationContext<Application>()
        Robolectric.buildActivity(DeveloperOptionActivity::class.java, DeveloperOptionRequest().createIntent(context)).setup().get()
    }

    /** The row titled [title] (its first text) of the options list, or of [list], scrolled to once the list has it. */
    private fun row(title: String, list: RecyclerView = views(screen.window.decorView).filterIsInstance<RecyclerView>().first()): LinearLayout {
        return waitFor("the $title row") {
            (0 until list.childCount).map { list.getChildAt(it) as LinearLayout }.firstOrNull { (it.getChildAt(0) as TextView).text == title }
                ?: null.also { list.scrollBy(0, 100) }
        }
    }

    @Test fun theXmppUrlRowSetsTheHost() {
        val before = DeveloperOptionValue.getXmppUrl()
        waitFor("the stored host on its row") { before.takeIf { (row("Xmpp Url").getChildAt(1) as TextView).text == it } }
        row("Xmpp Url").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, (row("Xmpp Url").getChildAt(3) as EditText).text.toString())
        (row("Xmpp Url").getChildAt(3) as EditText).setText("xmpp.test.example")
        (row("Xmpp Url").getChildAt(4) as Button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        try {
            assertEquals("xmpp.test.example", DeveloperOptionValue.getXmppUrl())
        } finally {
            DeveloperOptionValue.setXmppUrl(before)
        }
    }

    /** The release build's way: the connectivity test's server list, where a host added and Set is the one the chat connection is made to. */
    @Test fun aHostSetInTheConnectivityTestIsTheChatHost() {
        val before = ReleaseOptions.getHost()
        row("XMPP Connectivity Test").performClick()
        val servers = open(XmppServerActivity::class.java, next(screen))
        servers.findViewById<EditText>(R.id.serverEditText).setText("127.0.0.1")
        servers.findViewById<View>(R.id.addServerBtn).performClick()
        val list = servers.findViewById<RecyclerView>(R.id.serverList)
        waitFor("the added host's row") { (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.hostText).text == "127.0.0.1:5222" } }.findViewById<View>(R.id.setButton).performClick()
        try {
            assertEquals("@127.0.0.1", ServerAddresses.getServerName())
        } finally {
            ReleaseOptions.setHostAddress(before)
        }
    }

    /** "Open Share Preference List" lists the app's stored preferences, a row as tall as its content each: the key, the field naming it, the value. */
    @Test fun theSharePreferenceListShowsTheStoredValues() {
        AppPreferences.getInstance().setCityName("Tabriz")
        row("Open Share Preference List").performClick()
        val list = views(open(SharePreferenceActivity::class.java, next(screen)).window.decorView).filterIsInstance<RecyclerView>().first()
        val city = row("CityName", list)
        assertEquals(listOf("CityName", "cityNameKey", "Tabriz"), (0..2).map { (city.getChildAt(it) as TextView).text.toString() })
        assertEquals(city.paddingTop + city.paddingBottom + (0..2).sumOf { city.getChildAt(it).height }, city.height)
    }

    /**
     * A URL row's long-press menu ("Use default") opens its address list: the stored addresses, a row each; Edit shows
     * each row's buttons, and an address typed in and added there is listed, with its buttons.
     */
    @Test fun theBaseUrlsAddressListTakesANewAddress() {
        val sheet = addressList("Base URL")
        val list = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        /** The rows shown: each one's address, and whether its buttons show. */
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }.map { (it.getChildAt(0) as TextView).text.toString() to it.getChildAt(1).isShown }
        fun shown(addresses: List<String>, editing: Boolean) = waitFor("the rows") { rows().takeIf { it == addresses.map { url -> url to editing } } }
        shown(DeveloperOptionValue.baseUrls, false)
        sheet.findViewById<TextView>(R.id.titleView).performClick() // Edit
        shown(DeveloperOptionValue.baseUrls, true)
        views(sheet).filterIsInstance<EditText>().single().setText("http://dev4.platform.example/joke_city/v29/index.php")
        sheet.findViewById<View>(R.id.actionButton).performClick()
        shown(DeveloperOptionValue.baseUrls + "http://dev4.platform.example/joke_city/v29/index.php", true)
    }

    /** The address list the long-press menu's "Use default" of the URL row titled [title] opens. */
    private fun addressList(title: String): View {
        row(title).performLongClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        waitFor("the menu") { menu.getChildAt(0) as TextView? }.also { assertEquals(screen.getString(R.string.use_default), it.text) }.performClick()
        return waitFor("the address list") { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<SharedPreferencesItemsDialog>().firstOrNull()?.view }
    }

    /** An address tapped in a URL row's address list is stored and shown on the row. */
    @Test fun anAddressPickedFromTheUploadUrlsListShowsOnItsRow() {
        val before = DeveloperOptionValue.getUploadUrl()
        val picked = DeveloperOptionValue.uploadUrls.first { it != before }
        val list = addressList("Upload Url").findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the address's row") { (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }.firstOrNull { (it.getChildAt(0) as TextView).text.toString() == picked } }.performClick()
        try {
            waitFor("the picked address on the row") { picked.takeIf { (row("Upload Url").getChildAt(1) as TextView).text.toString() == it } }
            assertEquals(picked, DeveloperOptionValue.getUploadUrl())
        } finally {
            DeveloperOptionValue.setUploadUrl(before)
        }
    }

    /**
     * "MUC Test Activity", over the local Prosody (which serves rooms): Reconnect logs sara in, Create makes the room
     * typed in (its subject the group the screen made), and Send sends the message typed to it, the screen showing its
     * stanza id; omid, in the room, gets it.
     */
    @Test fun theMucTestScreenCreatesARoomAndSendsToIt() {
        val prosody = LocalProsody.forTheApp(rooms = true)
        try {
            val omid = prosody.signUp(server, "omid", "09127654321")
            val sara = prosody.signUp(server, "sara", "09121234567")
            prosody.chatAs(sara)
            row("MUC Test Activity").performClick()
            val muc = open(MucSubActivity::class.java, next(screen))
            muc.findViewById<View>(R.id.btnReconnect).performClick()
            waitFor("sara logged in") { ApiServices.getInstance().isConnectedAndAuthenticated().takeIf { it } }
            muc.findViewById<EditText>(R.id.tvRoomId).setText("hikers")
            muc.findViewById<View>(R.id.btnCreateGroup).performClick()

            val received = LinkedBlockingQueue<Message>()
            val omids = prosody.clientOf(omid, received)
            val rooms = MultiUserChatManager.getInstanceFor(omids)
            val hikers = JidCreate.entityBareFrom("hikers@conference." + prosody.domain)
            // the room shows once it is made, and takes others once it is configured; its subject is the group the screen made
            waitFor("the room") { runCatching { rooms.getRoomInfo(hikers) }.getOrNull() }
            val room = rooms.getMultiUserChat(hikers)
            waitFor("omid in the room") { runCatching { room.join(Resourcepart.from("omid")) }.getOrNull() }
            val group = waitFor("the room's subject") { room.subject?.let { GsonHolder.gson.fromJson(it, Group::class.java) } }
            assertEquals(listOf("hikers", "test", sara["MID"].asString), listOf(group.gid, group.gname, group.gownerid))
            muc.findViewById<EditText>(R.id.tvMessage).setText("Hello hikers")
            muc.findViewById<View>(R.id.btnSend).performClick()
            waitFor("the message's id on the screen") { muc.findViewById<EditText>(R.id.tvStanzaId).text.toString().takeIf { it.isNotEmpty() } }
            waitFor("omid gets the message") { received.poll()?.takeIf { it.body == "Hello hikers" && it.type == Message.Type.groupchat } }
            omids.disconnect()
        } finally {
            prosody.stopWithTheApp()
        }
    }

    /** On a 360x760 dp screen (Send above the log panel), the MUC test screen's Send, given a group's number for the room, sends the message typed to that group. */
    @Test @Config(qualifiers = "w360dp-h760dp") fun theMucTestScreenSendsToAGroupByItsNumber() {
        server.signUpAndSignIn("sara", "09121234567")
        val gid = JsonParser.parseString(runBlocking { ApiService.createGroup("0", "", "Hikers", "").executeSuspend() }.text).asJsonObject["MID"].asString
        row("MUC Test Activity").performClick()
        val muc = open(MucSubActivity::class.java, next(screen))
        muc.findViewById<EditText>(R.id.tvRoomId).setText(gid)
        muc.findViewById<EditText>(R.id.tvMessage).setText("Who brings the map?")
        tap(muc.findViewById(R.id.btnSend))
        waitFor("the message at the server") { server.groupState(gid).takeIf { it.endsWith("|Who brings the map?") } }
    }

    /** "Publish Subscriber Activity": Create and Apply Affiliation read the choices made and write their outcome to the screen's log. */
    @Test fun thePublishSubscribeScreensCreateAndAffiliationWriteTheirOutcome() {
        row("Publish Subscriber Activity").performClick()
        val pubsub = open(PubSubActivity::class.java, next(screen))
        val log = pubsub.findViewById<TextView>(R.id.output)
        pubsub.findViewById<View>(R.id.clearOutput).performClick()
        pubsub.findViewById<RadioButton>(R.id.model_open).isChecked = true
        pubsub.findViewById<EditText>(R.id.createNodeNodeId).setText("")
        pubsub.findViewById<View>(R.id.create_button).performClick()
        pubsub.findViewById<EditText>(R.id.affiliationNodeId).setText("news")
        pubsub.findViewById<View>(R.id.apply_affiliation_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("create node, nodeId is null or empty", "affiliations, mode is null"), log.text.split("\n\n").filter { it.isNotEmpty() })
    }
}
