package ir.melvono.baham.chat

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.helpers.UserSession
import app.notification.NotificationHelper
import app.notification.PendingActionRequest
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import com.google.gson.JsonParser
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.R
import ir.melvono.baham.auth.press
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.enums.NotificationEvent
import ir.melvono.baham.model.NotificationSettingItem
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.conversation.NotificationCallback
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import ir.melvono.baham.ui.notification.pushNotification.NotificationService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import powermenu.PowerMenuItem

/** The notifications of received private and group messages, and the chat's own notification settings they follow. */
@RunWith(RobolectricTestRunner::class)
class ChatNotificationTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val manager = context.getSystemService(NotificationManager::class.java)

    private fun shown() = shadowOf(manager).allNotifications.filter { it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }

    private fun posted(what: String) = waitFor(what) { shown().firstOrNull() }.also { manager.cancelAll() }

    /** The chat's name the notification's screen is opened with ([nameKey]), then each of its messages as "sender: text". */
    private fun texts(n: Notification, nameKey: String) = listOf(shadowOf(n.contentIntent).savedIntents.last().getStringExtra(nameKey)) +
        NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n)!!.messages.map { "${it.person?.name}: ${it.text}" }

    /** A private text from [from] as the chat connection hands it to the app. */
    private fun receive(from: String, id: String, text: String) = receivePrivate(from, id, """{"Message":"$text","MID":"$id","UName":"sara"}""")

    @Test
    fun receivedPrivateAndGroupMessagesPostTheirNotifications() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        val gid = JsonParser.parseString(runBlocking { ApiService.createGroup("0", omid["MID"].asString, "Hikers", "").executeSuspend() }.text)
            .asJsonObject["MID"].asString
        runBlocking { ApiService.sendGroupMessage(gid, "1", "Who brings the map?", "", "", "", "", "", "", "").executeSuspend() }

        UserSession.userIdValue = omid["MID"].asLong // omid's phone
        AppPreferences.getInstance().setUserName("omid")
        AppPreferences.getInstance().setPassword(omid["PWD"].asString)
        receive(sara["MID"].asString, "11", "Lunch today?")
        assertEquals(listOf("sara", "sara: Lunch today?"), texts(posted("the private message's notification"), "User_Name"))

        // the group sync brings sara's message, of a group his chat list doesn't hold yet
        syncGroups(context)
        assertEquals(listOf("Hikers", "sara: Who brings the map?"), texts(posted("the group message's notification"), "GroupName"))
    }

    /**
     * A chat muted from its screen posts nothing for its next message; a chat given its own sound (Custom, chosen in
     * its screen's notification settings) is announced on its own channel, the one its screen's settings item names,
     * and the notification's reply and seen act on that chat.
     */
    @Test
    fun aChatsOwnSettingsAreFoundByItsNotification() {
        UserSession.userIdValue = 101
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)
        fun screen() = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", "202").putExtra("User_Name", "sara").putExtra("ProfilePic", "")).setup()
        val screen = screen()
        NotificationCallback(screen.get()).onAction(NotificationEvent.CHAT_MUTED) // as its notification settings pass the choice
        screen.pause().stop().destroy()

        receive("202", "21", "Lunch today?")
        waitFor("the message") { context.contentResolver.query(BahamContentProvider.privateMessageUri, null, "MessageOwnerID = ?", arrayOf("202"), null)!!
            .use { it.count }.takeIf { it > 0 } }
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(shown().isEmpty())

        screen().apply {
            get().onMenuItemClicked(0, PowerMenuItem(tag = 2131362058)) // the menu's notification settings
            press(get().getString(R.string.button_advanced))
            pause().stop().destroy()
        }
        receive("202", "22", "Are you there?")
        val n = posted("the private message's notification")
        assertEquals(NotificationHelper.createChannelForItem(context, NotificationSettingItem("202", "sara", NotificationGroup.PV)).id, n.channelId)
        assertEquals(listOf("202", "202"), n.actions.map {
            (shadowOf(it.actionIntent).savedIntent.getSerializableExtra(NotificationService.EXTRA_DATA_KEY) as PendingActionRequest).label })
    }
}
