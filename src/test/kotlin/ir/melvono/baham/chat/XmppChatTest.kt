package ir.melvono.baham.chat

import android.app.ActivityManager
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.api.GsonHolder
import ir.melvono.baham.enums.XMPPMessageType
import ir.melvono.baham.model.PV_Message
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jxmpp.jid.impl.JidCreate
import org.robolectric.android.controller.ServiceController
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.chat.ApiServices
import app.config.ReleaseOptions
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import androidx.work.testing.TestListenableWorkerBuilder
import ir.melvono.baham.data.remote.RoosterConnection
import ir.melvono.baham.services.RoosterConnectionService
import ir.melvono.baham.services.work.RoosterWorker
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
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

    /**
     * Closes both of the app's connections while the server still answers, and only then stops it: a connection
     * left open would wait out its closing tag, or store a stanza it received, in a later test.
     */
    private fun LocalProsody.stopWithTheApp() {
        runBlocking { ApiServices.getInstance().disconnect(true).join() }
        RoosterConnection.xmppConnection?.disconnect()
        RoosterConnection.xmppConnection = null
        stop()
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
            val omid = prosody.signUp(server, "omid", "09127654321")
            val sara = prosody.signUp(server, "sara", "09121234567")
            val (omidId, saraId) = omid["MID"].asString to sara["MID"].asString
            UserSession.userId = saraId
            BadgeUtils.setChatMethod(ChatMethod.XMPP, context)
            // the app counts as in the foreground (so it connects and goes online) while a chat screen is the top task
            shadowOf(context.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo()
                .apply { topActivity = ComponentName(context, PrivateMessage_Activity::class.java) }))
            ReleaseOptions.setHostAddress("@127.0.0.1")

            val chat = chatWith(omidId)
            chat.enterView.messageEditText.setText("See you at eight")
            chat.enterView.getChildAt(chat.enterView.childCount - 1).performClick() // the send button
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
     * In the foreground the same worker asks the backend to activate the account's chat (Enable_XMPP), then starts
     * the connection service, which logs the user in and stores a text that sara sent him over XMPP while he was offline.
     */
    @Test
    fun inTheForegroundTheWorkerStartsTheConnectionServiceWhichReceivesAMessage() {
        val prosody = LocalProsody.forTheApp()
        // Robolectric starts no androidx.startup initializer, so nothing moves the app's process lifecycle: a visible screen is set by hand
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        var service: ServiceController<RoosterConnectionService>? = null
        try {
            val sara = prosody.signUp(server, "sara", "09121234567")
            val omid = prosody.signUp(server, "omid", "09127654321")
            UserSession.userId = omid["MID"].asString
            val saras = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(prosody.domain)
                .setHost("127.0.0.1").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(sara["MID"].asString, sara["PWD"].asString).build())
            saras.connect().login()
            saras.sendStanza(Message().apply {
                to = JidCreate.from(omid["MID"].asString + "@" + prosody.domain)
                type = Message.Type.chat
                subject = XMPPMessageType.Chat.toString()
                body = GsonHolder.gson.toJson(PV_Message().apply { message = "Lunch tomorrow?" })
            })
            saras.disconnect()

            process.currentState = Lifecycle.State.STARTED
            TestListenableWorkerBuilder.from(context, RoosterWorker::class.java).build().startWork()
            // Robolectric only records a started service: it is run here from the intent the app sent
            assertTrue(idleUntil(30_000) { shadowOf(context as Application).peekNextStartedService() != null })
            service = Robolectric.buildService(RoosterConnectionService::class.java, shadowOf(context as Application).nextStartedService).create().startCommand(0, 1)
            assertTrue(idleUntil(30_000) { RoosterConnectionService.getConnectionState() == RoosterConnection.ConnectionState.CONNECTED })
            assertTrue(idleUntil(30_000) { stored(sara["MID"].asString, "MessageText") == listOf("Lunch tomorrow?") })
        } finally {
            service?.destroy()
            process.currentState = Lifecycle.State.CREATED
            prosody.stopWithTheApp()
        }
    }
}
