package ir.melvono.baham.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.ui.security.pin.BahamPinActivity
import ir.melvono.baham.ui.security.pin.enums.KeyboardButtonEnum
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5: the app lock PIN is set (typed twice) and then unlocks the app; a wrong one does not. */
@RunWith(RobolectricTestRunner::class)
class AppLockPinTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun pinScreen(type: Int) = Robolectric.buildActivity(BahamPinActivity::class.java,
        Intent(app, BahamPinActivity::class.java).putExtra("type", type).putExtra("passType", 22)).setup().get()

    private fun BahamPinActivity.type(pin: String) {
        for (digit in pin) {
            onKeyboardClick(KeyboardButtonEnum.valueOf("BUTTON_$digit"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
    }

    @Test
    fun aPinSetTwiceUnlocksAndAWrongOneDoesNot() {
        val create = pinScreen(0)
        create.type("1234")
        assertFalse(create.isFinishing)   // asked again to confirm
        create.type("1234")
        assertTrue(create.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)

        val unlock = pinScreen(4)
        unlock.type("9999")
        assertFalse(unlock.isFinishing)
        assertEquals("", unlock.enteredPin)
        unlock.type("1234")
        assertTrue(unlock.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).resultCode)
    }
}
