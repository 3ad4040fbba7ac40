package ir.melvono.baham

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.util.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The program's start: the application the manifest names comes up, and its queues work. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun applicationStartsWithItsQueues() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is Application)
        assertEquals(app, Application.getInstance())
        assertEquals(app, Application.getContext())
        val ran = CountDownLatch(1)
        Application.getExecutor().execute { ran.countDown() }
        assertTrue(ran.await(5, TimeUnit.SECONDS))
        assertNotNull(Application.getInstance().requestQueue)
    }
}
