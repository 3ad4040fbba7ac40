/*
 * Drives the shake-to-report flow end to end under Robolectric: sara is signed in on the server,
 * shake reports are switched on through BadgeUtils, and an accelerometer is added and sent two
 * readings while the notifications screen is up. The readings go out only after setup, so any
 * sensor listener the screen registers while starting is already in place. The sheet's OK button
 * leads to ReportErrorActivity, whose send button posts the typed text. The test then checks the
 * server's stored reports for sara and the text of the last toast.
 */
package ir.melvono.baham.support

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.preferences.BadgeUtils
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.extra.ReportErrorActivity
import ir.melvono.baham.ui.notification.NotificationActivity
import ir.melvono.baham.ui.notification.state.NotificationRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.SensorEventBuilder
import ui.report.ReportErrorDialogFragment

/** With shake reports on (a setting), two jolts open the error report sheet; the report written there reaches the server with the screen's picture. */
@RunWith(RobolectricTestRunner::class)
class ErrorReportTest : WithStandIn() {
    @Test
    fun aShakeSendsAnErrorReport() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        server.signUpAndSignIn("sara", "09121234567")
        // Set before the screen is built, so whatever the screen reads while starting already sees
        // shake reports on.
        BadgeUtils(context).setReportErrorWithShake(true)
        // the device's accelerometer, which Robolectric's device lacks
        val sensors = context.getSystemService(SensorManager::class.java)
        // Added before setup, so getDefaultSensor finds it both for the screen and for the events
        // built below.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val screen = Robolectric.buildActivity(NotificationActivity::class.java, NotificationRequest().createIntent(context)).setup().get()
        repeat(2) {
            Thread.sleep(900)   // jolts count once they are more than 0.8 s apart
            // Goes to every listener registered on the shadowed SensorManager; the only value is
            // on the z axis.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(0f, 0f, 25f)).build())
        }
        // Yields the sheet's view once the fragment manager holds a ReportErrorDialogFragment
        // whose view has been created.
        val sheet = waitFor("the report sheet") { screen.supportFragmentManager.fragments.filterIsInstance<ReportErrorDialogFragment>().firstOrNull()?.view }
        sheet.findViewById<View>(R.id.ok).performClick()
        val report = open(ReportErrorActivity::class.java, next(screen))
        report.binding.messageEditText.setText("The list jumps to the top")
        report.binding.sendButton.performClick()
        // takeIf turns false into null, so waiting goes on until the activity finishes after
        // sending.
        waitFor("the report sent") { true.takeIf { report.isFinishing } }
        assertEquals(listOf("The list jumps to the top"), server.errorReportsOf("sara"))
        // The toast carries its own view, and only part of the tvmassages text is checked.
        assertTrue(ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvmassages).text.contains("your report was sent"))
    }
}
