package ir.melvono.baham.chat

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.dialog.MessageDialog
import app.helpers.UserSession
import app.notification.PendingActionRequest
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.services.fcm.GcmMessageHandler
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import ir.melvono.baham.ui.notification.pushNotification.NotificationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import powermenu.PowerMenuItem

/** A chat request sara sent reza, answered on his phone, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChatRequestAnswerTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var sara: JsonObject
    private lateinit var reza: JsonObject

    /** sara's phone has its push token and asks reza to chat; reza's app is signed in. */
    @Before fun requested() {
        sara = server.signUpAndSignIn("sara", "09121234567")
        reza = server.signUpAndSignIn("reza", "09125550000")
        asSara("setGCM", "GcmCode" to "sara-phone")
        asSara("ChatRequest", "UID" to reza["MID"].asString, "content" to "Hello reza, shall we talk?")
    }

    private fun asSara(fn: String, vararg fields: Pair<String, String>) =
        server.form("fnname" to fn, "username" to "sara", "password" to sara["PWD"].asString, *fields)

    /** How reza's profile stands for sara's chat: 1 she may ask, 2 her request waits, 3 they may chat. */
    private fun chatStatusForSara() = asSara("getuserprofile", "userid" to reza["MID"].asString)["ChatStatus"].asString

    /** The newest dialog [a] shows, once it differs from [shown]. */
    private fun dialogAfter(a: AppCompatActivity, shown: MessageDialog?) =
        waitFor("a dialog") { a.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.takeIf { it !== shown && it.isResumed } }

    /** reza accepts with the request notification's action (handled by NotificationService): sara may chat with him, and her phone says he accepted. */
    @Test fun aRequestAcceptedFromItsNotification() {
        val accept = Intent(context, NotificationService::class.java).setAction("ir.melvono.baham.ui.notification.action.REPLY_ACTION")
            .putExtra(NotificationService.EXTRA_DATA_KEY, PendingActionRequest(sara["MID"].asString, "sara").apply { group = NotificationGroup.AcceptChatRequest })
        Robolectric.buildService(NotificationService::class.java, accept).create().get().onHandleIntent(accept)
        waitFor("the acceptance") { chatStatusForSara().takeIf { it == "3" } }

        UserSession.userIdValue = sara["MID"].asLong // sara's phone gets the server's push
        Robolectric.setupService(GcmMessageHandler::class.java)
            .onMessageReceived(RemoteMessage.Builder("baham@fcm.googleapis.com").addData("cloud", server.pushesTo("sara").single()).build())
        val manager = context.getSystemService(NotificationManager::class.java)
        waitFor("her notification") { shadowOf(manager).allNotifications.firstOrNull { n -> listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).any { "reza" in n.extras.getCharSequence(it).toString() } } }
    }

    /**
     * reza reports sara from their private chat's menu: the server's answer shows, and once he closes it the chat is blocked;
     * her request is gone from the server.
     */
    @Test fun aRequestRefusedByAReportFromThePrivateChat() {
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", sara["MID"].asString).putExtra("User_Name", "sara").putExtra("ProfilePic", "")).setup().get()
        chat.onMenuItemClicked(0, PowerMenuItem(tag = 2131362042)) // the menu's report item
        val options = dialogAfter(chat, null)
        options.itemViews[1].performClick() // report, with a reason
        val reasons = dialogAfter(chat, options)
        reasons.itemViews[0].performClick()
        val answer = dialogAfter(chat, reasons)
        assertEquals("Your report on sara was sent", answer.messageText.toString())
        answer.positiveButton.performClick()
        assertTrue(chat.blockedLayout.visibility == View.VISIBLE)
        assertEquals("1", chatStatusForSara())
    }
}
