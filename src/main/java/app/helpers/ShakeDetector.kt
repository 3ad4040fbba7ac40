/*
 * Listens to the accelerometer and, after two strong jolts close together, either opens developer
 * options or shows an error-report sheet carrying a screenshot of the current activity. The owner
 * calls registerSensor to start listening and arm to allow reactions, and calls stop or
 * dismissSheet to disarm and close any open sheet. onSensorChanged counts qualifying readings and
 * hands off to onShake, which picks a response from the activity type and the settings. The
 * companion holds state shared by every instance: a flag set once any instance registers, and the
 * navigator used to show sheets on compose-hosted screens.
 */
package app.helpers

import app.ui.viewext.captureScreenshotAsString

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log
import androidx.fragment.app.FragmentActivity
import ir.melvono.baham.navigation.NavigationController
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.extra.ReportErrorActivity
import ir.melvono.baham.ui.supervision.developerOption.DeveloperOptionActivity
import ir.melvono.baham.ui.supervision.developerOption.state.DeveloperOptionRequest
import ir.melvono.baham.util.utils.AppUtils2
import app.preferences.BadgeUtils
import ui.report.ReportErrorBottomSheet
import ui.report.ReportErrorDialogFragment
import kotlin.math.sqrt

class ShakeDetector(private val getActivity: () -> Activity?) : SensorEventListener {
    private var sensorManager: SensorManager? = null
    /**
     * While false, onShake returns at once, so shakes detected before arm or after stop have no
     * effect.
     */
    private var armed = false
    private var lastShakeTime: Long = 0
    private var shakeCount = 0

    private var screenshotSheet: ReportErrorDialogFragment? = null

    companion object {
        private var active = false
        private var navigator: NavigationController? = null
        val isActive: Boolean get() = active

        fun bindNavigator(controller: NavigationController?) {
            navigator = controller
        }

        /** Whether the device has the accelerometer that shake detection reads. */
        fun isSupported(): Boolean =
            (ir.melvono.baham.util.Application.getContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager)
                ?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
    }

    /**
     * Lazy, so it is built on the first shake that gets past the developer-mode check, from
     * whatever activity the supplier returns then.
     */
    private val helper by lazy {
        BadgeUtils(getActivity() as Context)
    }

    fun registerSensor() {
        sensorManager =
            getActivity()?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        val mAccelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (mAccelerometer != null) {
            sensorManager?.registerListener(
                this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL
            )
            active = true
        }
    }

    fun stop() {
        armed = false
        sensorManager?.unregisterListener(this)
        try {
            screenshotSheet?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissSheet() {
        armed = false
        try {
            screenshotSheet?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun arm() {
        armed = true
    }

    fun onShake() {
        val activity = getActivity()
            ?.takeIf { !it.isFinishing && armed }
            ?: return
        // Developer mode takes over the shake entirely: it opens developer options unless already
        // there, and never reaches the report flow.
        if (DebugFlags.developerMode) {
            if (activity !is DeveloperOptionActivity) {
                DeveloperOptionRequest().start(activity)
            }
            return
        }
        if (!helper.isReportErrorWithShake()) return

        // Shows nothing on the report screen, in a conversation whose id contains a hyphen, or
        // while the sheet is already resumed; exceptions from these checks are only printed, and
        // the flow goes on.
        try {
            if (activity is ReportErrorActivity) return
            if (activity is PrivateMessage_Activity &&
                activity.conversationId?.contains("-") == true
            ) return
            if (screenshotSheet?.isResumed == true) return
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val screenShotPath = activity.captureScreenshotAsString()!!
        Log.i("shakeScreenShotPath", screenShotPath)

        // The first matching branch wins. The dialog is stored so stop and dismissSheet can close
        // it, the compose sheet goes through the navigator, and other activity types show nothing.
        when (activity) {
            is FragmentActivity -> {
                screenshotSheet = ReportErrorDialogFragment(screenShotPath).apply {
                    isCancelable = true
                }
                screenshotSheet?.showSafely(activity.supportFragmentManager)
            }

            is ComposeHostActivity -> {
                navigator?.showBottomSheet {
                    ReportErrorBottomSheet(screenShotPath) {
                        navigator?.dismissBottomSheet()
                    }
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        // Dividing by gravity makes a device at rest read about 1 g overall.
        val x = event.values[0] / SensorManager.GRAVITY_EARTH
        val y = event.values[1] / SensorManager.GRAVITY_EARTH
        val z = event.values[2] / SensorManager.GRAVITY_EARTH
        val mGForce = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
        // Example: strong readings at 10000, 10500 and 11000 ms. The first resets the stale count
        // and makes it 1, the second falls inside 800 ms and is ignored, and the third makes the
        // count 2, fires onShake and resets.
        if (mGForce > 1.7f) {
            val now = System.currentTimeMillis()
            if (lastShakeTime + 800 > now) {
                return
            }
            if (lastShakeTime + 3000 < now) {
                shakeCount = 0
            }
            lastShakeTime = now
            shakeCount++
            if (shakeCount >= 2) {
                onShake()
                shakeCount = 0
            }
        }
    }
}
