/*
 * Checks the ad push path end to end for each of two ads. The test adds the ad on the server and
 * hands an FCM data message naming it to the messaging service. It then finds the notification
 * posted under the message's title, fires its content intent into the ad screen, and waits until
 * the screen's web view has loaded HTML containing the ad's text. Notifications from the first
 * round stay posted, so the title match is what picks each round's own notification.
 */
package ir.melvono.baham.support

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.services.fcm.GcmMessageHandler
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.extra.ShowADVActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An ad pushed by the site: its notification opens the ad screen, which shows the ad's page from the server; a second ad's, the second. */
@RunWith(RobolectricTestRunner::class)
class AdPushTest : WithStandIn() {
    @Test
    fun eachPushedAdsNotificationShowsItsPage() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        server.signUpAndSignIn("sara", "09121234567")
        val manager = context.getSystemService(NotificationManager::class.java)
        for ((text, message) in listOf("Twenty coins for every friend you invite this week" to "A new offer", "Stickers at half price" to "Another offer")) {
            val ad = server.addAd(text)
            // The "cloud" payload carries FN "ADV" with MID set to the id addAd returned, and
            // Message, which becomes the notification's title.
            Robolectric.setupService(GcmMessageHandler::class.java).onMessageReceived(RemoteMessage.Builder("baham@fcm.googleapis.com")
                .addData("cloud", """{"FN":"ADV","MID":$ad,"Message":"$message"}""").build())
            // Group summary notifications are skipped, and the title must equal this round's
            // message, so the second round never takes the first round's notification.
            val shown = waitFor("the ad's notification") { shadowOf(manager).allNotifications.firstOrNull {
                it.flags and Notification.FLAG_GROUP_SUMMARY == 0 && it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == message } }
            val screen = open(ShowADVActivity::class.java, shadowOf(shown.contentIntent).savedIntents.last())
            val page = shadowOf(screen.findViewById<WebView>(R.id.webView))
            // The page counts as shown only once the data given to loadDataWithBaseURL contains
            // the ad's text; until then waitFor keeps polling.
            waitFor("the ad's page") { page.lastLoadDataWithBaseURL?.data?.takeIf { text in it } }
        }
    }
}
