package ir.melvono.baham.chat

import android.app.Application
import android.os.Looper
import androidx.startup.AppInitializer
import ir.melvono.baham.R
import ir.melvono.baham.model.EditedMessage
import app.dialog.MessageDialog
import ir.melvono.baham.ui.main.MainActivity
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.robolectric.android.controller.ActivityController
import app.api.GsonHolder
import ir.melvono.baham.enums.XMPPMessageType
import ir.melvono.baham.model.PV_Message
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.android.controller.ServiceController
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.chat.ApiServices
import app.helpers.UserSession
import app.preferences.AppPreferences
import androidx.work.testing.TestListenableWorkerBuilder
import ir.melvono.baham.data.remote.RoosterConnection
import ir.melvono.baham.services.RoosterConnectionService
import ir.melvono.baham.services.work.RoosterWorker
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import org.junit.Assert.assertTrue
import org.junit.Test
import ir.melvono.baham.WithStandIn
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chat connection: private messages travel over a real XMPP server (Prosody) on loopback. */
@RunWith(RobolectricTestRunner::class)
class XmppChatTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun stored(chatId: String, column: String): List<String> =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf(column), "MessageOwnerID = ?", arrayOf(chatId), null)!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    private fun chatWith(id: String) = Robolectric.buildActivity(PrivateMessage_Activity::class.java,
        Intent(context, PrivateMessage_Activity::class.java).putExtra("userid", id).putExtra("User_Name", "").putExtra("ProfilePic", "")).setup().get()

    /** omid and sara signed up (at the stand-in and on [prosody]), the session sara's, who chats over the app's XMPP connection; gives both accounts. */
    private fun omidAndSaraOn(prosody: LocalProsody): Pair<JsonObject, JsonObject> {
        val omid = prosody.signUp(server, "omid", "09127654321")
        val sara = prosody.signUp(server, "sara", "09121234567")
        prosody.chatAs(sara)
        return omid to sara
    }

    private fun texts(v: View): Sequence<String> =
        (if (v is TextView) sequenceOf(v.text.toString()) else emptySequence()) +
            if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { texts(v.getChildAt(it)) } else emptySequence()

    /**
     * sara sends a text from her private chat with omid over the app's XMPP connection while omid is offline, so
     * the server keeps it (Prosody's mod_offline); then omid's session logs in on the same server (its login runs
     * OfflineMessageSync, which finds no flexible offline retrieval there, and goes online, which brings the kept
     * message), receives it, stores it and shows it in his chat with sara.
     */
    @Test
    fun aTextSentOverTheXmppServerReachesThePeersDatabaseAndChat() {
        val prosody = LocalProsody.forTheApp()
        try {
            val (omid, sara) = omidAndSaraOn(prosody)
            val (omidId, saraId) = omid["MID"].asString to sara["MID"].asString

            send(chatWith(omidId), "See you at eight")
            assertTrue(idleUntil(30_000) { stored(omidId, "MessageDeliver") == listOf("1") }) // the server took it

            // omid's device: his session, and no messages yet
            context.contentResolver.delete(BahamContentProvider.privateMessageUri, null, null)
            UserSession.userId = omidId
            AppPreferences.getInstance().setPassword(omid["PWD"].asString)
            ApiServices.getInstance().recreateConnection("user changed", true)
            assertTrue(idleUntil(30_000) { stored(saraId, "MessageText") == listOf("See you at eight") })
            val omidsChat = chatWith(saraId)
            assertTrue(idleUntil(30_000) { texts(omidsChat.window.decorView).any { it.contains("See you at eight") } })
        } finally {
            prosody.stopWithTheApp()
        }
    }

    /**
     * sara edits the text she sent omid in the chat she sent it from (once it shows sent: a long press, Edit in the
     * selection bar, the changed text sent): her stored row reads the new text, and omid (online, his own XMPP client)
     * gets the edit, naming the message's stanza id.
     */
    @Test
    fun anEditFromThePrivateChatReachesThePeerAndTheStoredRow() {
        val prosody = LocalProsody.forTheApp()
        try {
            val omid = omidAndSaraOn(prosody).first
            val omidId = omid["MID"].asString
            val received = LinkedBlockingQueue<Message>()
            val omids = prosody.clientOf(omid, received)

            val chat = chatWith(omidId)
            send(chat, "See you at eight")
            assertTrue(idleUntil(30_000) { stored(omidId, "MessageDeliver") == listOf("1") })
            assertTrue(idleUntil { showsSent(chat, "See you at eight") }) // the open chat follows its stored row
            messageRow(chat, "See you at eight").performLongClick()
            chat.actionMode!!.menu.performIdentifierAction(R.id.action_edit, 0)
            assertEquals("See you at eight", chat.enterView.messageEditText.text.toString())
            send(chat, "See you at nine")

            assertTrue(idleUntil(30_000) { stored(omidId, "MessageText") == listOf("See you at nine") })
            assertTrue(messageRow(chat, "See you at nine").isShown)
            val edit = generateSequence { received.poll(30, TimeUnit.SECONDS) }.first { it.subject == XMPPMessageType.EditMessage.toString() }
            val body = GsonHolder.gson.fromJson(edit.body, EditedMessage::class.java)
            assertEquals(stored(omidId, "StanzaID").single() to "See you at nine", body.stanza to body.newText)
            omids.disconnect()
        } finally {
            prosody.stopWithTheApp()
        }
    }

    /**
     * With the chat connection down (the server gone, for longer than it keeps a broken stream), sara deletes one text
     * she sent omid and edits another, each from the chat's selection bar; both wait as pending requests, and once the
     * server is back the app's connection logs in again (the reconnection it sets up) and sends them: omid gets both.
     */
    @Test
    fun anEditAndADeleteMadeWhileTheConnectionIsDownReachThePeerOnceItIsBack() {
        val prosody = LocalProsody.forTheApp()
        try {
            val (omid, _) = omidAndSaraOn(prosody)
            val omidId = omid["MID"].asString
            val chat = chatWith(omidId)
            for (text in listOf("See you at eight", "Bring the map")) {
                send(chat, text)
                assertTrue(idleUntil(30_000) { showsSent(chat, text) })
            }
            val sent = stored(omidId, "StanzaID")
            prosody.halt()
            // past the second the server waits for the broken stream: the app's connection can't resume it, nor send
            assertTrue(idleUntil(30_000) { ApiServices.getInstance().connection?.isSmResumptionPossible == false })
            messageRow(chat, "Bring the map").performLongClick()
            chat.actionMode!!.menu.performIdentifierAction(R.id.action_delete, 0)
            assertTrue(idleUntil { chat.supportFragmentManager.fragments.any { it is MessageDialog && it.isResumed } })
            chat.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().last().positiveButton.performClick()
            messageRow(chat, "See you at eight").performLongClick()
            chat.actionMode!!.menu.performIdentifierAction(R.id.action_edit, 0)
            send(chat, "See you at nine")
            assertTrue(idleUntil(30_000) { stored(omidId, "MessageText") == listOf("See you at nine") })
            val kept = stored(omidId, "StanzaID").single()

            prosody.start()
            val received = LinkedBlockingQueue<Message>()
            val omids = prosody.clientOf(omid, received)
            val kinds = listOf(XMPPMessageType.EditMessage.toString(), XMPPMessageType.DeleteMessage.toString())
            val got = generateSequence { received.poll(60, TimeUnit.SECONDS) }.filter { it.subject in kinds }
                .scan(mapOf<String, String>()) { seen, m -> seen + (m.subject to m.body) }.first { it.size == 2 }
            val edit = GsonHolder.gson.fromJson(got[kinds[0]], EditedMessage::class.java)
            assertEquals(kept to "See you at nine", edit.stanza to edit.newText)
            assertEquals("'" + (sent - kept).single() + "'", got[kinds[1]])
            omids.disconnect()
        } finally {
            prosody.stopWithTheApp()
        }
    }

    /**
     * In the background, the periodic chat worker that the app schedules at its start (RoosterWorker) logs the
     * user in on the XMPP server through the legacy RoosterConnection, found by the server's own name.
     */
    @Test
    fun theBackgroundWorkerLogsTheUserInOnTheServer() {
        val prosody = LocalProsody.forTheApp()
        try {
            prosody.signUp(server, "omid", "09127654321")
            TestListenableWorkerBuilder.from(context, RoosterWorker::class.java).build().startWork()
            assertTrue(idleUntil(30_000) { RoosterConnectionService.getConnectionState() == RoosterConnection.ConnectionState.CONNECTED })
            assertTrue(RoosterConnection.xmppConnection.isAuthenticated)
        } finally {
            prosody.stopWithTheApp()
        }
    }

    /**
     * Starts androidx.startup from the manifest's InitializationProvider, as Android does at the app process's start
     * (Robolectric creates a provider only when it is first asked for; androidx.startup's record of what it has run
     * outlives the test, so it is emptied first, as a new process finds it): ProcessLifecycleInitializer then has the
     * process's lifecycle follow this test's screens.
     */
    private fun startTheProcess() {
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        context.contentResolver.acquireContentProviderClient(context.packageName + ".androidx-startup")!!.close()
    }

    /**
     * In the foreground (the main screen resumed) the same worker asks the backend to activate the account's chat
     * (Enable_XMPP), then starts the connection service, which logs the user in and stores a text that sara sent him
     * over XMPP while he was offline.
     */
    @Test
    fun inTheForegroundTheWorkerStartsTheConnectionServiceWhichReceivesAMessage() {
        startTheProcess()
        val prosody = LocalProsody.forTheApp()
        var screen: ActivityController<MainActivity>? = null
        var service: ServiceController<RoosterConnectionService>? = null
        try {
            val sara = prosody.signUp(server, "sara", "09121234567")
            val omid = prosody.signUp(server, "omid", "09127654321")
            UserSession.userId = omid["MID"].asString
            val saras = prosody.clientOf(sara)
            saras.sendStanza(Message().apply {
                to = JidCreate.from(omid["MID"].asString + "@" + prosody.domain)
                type = Message.Type.chat
                subject = XMPPMessageType.Chat.toString()
                body = GsonHolder.gson.toJson(PV_Message().apply { message = "Lunch tomorrow?" })
            })
            saras.disconnect()

            screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            TestListenableWorkerBuilder.from(context, RoosterWorker::class.java).build().startWork()
            // Robolectric only records a started service: it is run here from the intent the app sent
            var started: Intent? = null
            assertTrue(idleUntil(30_000) {
                started = started ?: generateSequence { shadowOf(context as Application).nextStartedService }.firstOrNull { it.component?.className == RoosterConnectionService::class.java.name }
                started != null
            })
            service = Robolectric.buildService(RoosterConnectionService::class.java, started).create().startCommand(0, 1)
            assertTrue(idleUntil(30_000) { RoosterConnectionService.getConnectionState() == RoosterConnection.ConnectionState.CONNECTED })
            assertTrue(idleUntil(30_000) { stored(sara["MID"].asString, "MessageText") == listOf("Lunch tomorrow?") })
        } finally {
            service?.destroy()
            // the screen ends, and the process's lifecycle follows it to the background (after its 700 ms delay), for the next test
            screen?.pause()?.stop()?.destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            prosody.stopWithTheApp()
        }
    }
}
