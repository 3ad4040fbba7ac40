package ir.melvono.baham.chat

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.chat.ApiServices
import app.chat.ServerAddresses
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
import ir.melvono.baham.signUpAndSignIn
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

    private fun texts(v: View): Sequence<String> =
        (if (v is TextView) sequenceOf(v.text.toString()) else emptySequence()) +
            if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { texts(v.getChildAt(it)) } else emptySequence()

    /**
     * sara sends a text from her private chat with omid over the app's XMPP connection; then omid's
     * session logs in on the same server, receives it, stores it and shows it in his chat with sara.
     */
    @Test
    fun aTextSentOverTheXmppServerReachesThePeersDatabaseAndChat() {
        // the app has no port setting: it connects to XMPP's own port, 5222
        val prosody = LocalProsody(ServerAddresses.INSTANCE.domain.substring(1), 5222).start()
        try {
            val omid = server.signUpAndSignIn("omid", "09127654321")
            val sara = server.signUpAndSignIn("sara", "09121234567")
            val (omidId, saraId) = omid["MID"].asString to sara["MID"].asString
            prosody.register(omidId, omid["PWD"].asString)
            prosody.register(saraId, sara["PWD"].asString)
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
            ApiServices.getInstance().disconnect(true)
            prosody.stop()
        }
    }

    /**
     * In the background, the periodic chat worker that the app schedules at its start (RoosterWorker) logs the
     * user in on the XMPP server through the legacy RoosterConnection, found by the server's own name.
     */
    @Test
    fun theBackgroundWorkerLogsTheUserInOnTheServer() {
        val prosody = LocalProsody(ServerAddresses.INSTANCE.domain.substring(1), 5222).start()
        try {
            val omid = server.signUpAndSignIn("omid", "09127654321")
            UserSession.userToken = omid["PWD"].asString
            prosody.register(omid["MID"].asString, omid["PWD"].asString)
            TestListenableWorkerBuilder.from(context, RoosterWorker::class.java).build().startWork()
            assertTrue(idleUntil(30_000) { RoosterConnectionService.getConnectionState() == RoosterConnection.ConnectionState.CONNECTED })
            assertTrue(RoosterConnection.xmppConnection.isAuthenticated)
        } finally {
            RoosterConnection.xmppConnection?.disconnect()
            RoosterConnection.xmppConnection = null
            prosody.stop()
        }
    }
}
