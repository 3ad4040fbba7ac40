package ir.melvono.baham.support

import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.config.DeveloperOptionValue
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.ui.supervision.developerOption.DeveloperOptionActivity
import ir.melvono.baham.ui.supervision.developerOption.state.DeveloperOptionRequest
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The developer options screen sets the XMPP host the app connects to. */
@RunWith(RobolectricTestRunner::class)
class DeveloperOptionsTest : WithStandIn() {
    @Test fun theXmppUrlRowSetsTheHost() {
        val before = DeveloperOptionValue.getXmppUrl()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val screen = Robolectric.buildActivity(DeveloperOptionActivity::class.java, DeveloperOptionRequest().createIntent(context)).setup().get()
        val list = generateSequence(listOf(screen.window.decorView)) { views -> views.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.ifEmpty { null } }
            .flatten().filterIsInstance<RecyclerView>().first()
        fun row() = (0 until list.childCount).map { list.getChildAt(it) as LinearLayout }.firstOrNull { (it.getChildAt(0) as TextView).text == "Xmpp Url" }
        val end = System.currentTimeMillis() + 10_000
        while (row() == null) {
            check(System.currentTimeMillis() < end) { "no Xmpp Url row" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            list.scrollBy(0, 100)
        }
        row()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (row()!!.getChildAt(3) as EditText).setText("xmpp.test.example")
        (row()!!.getChildAt(4) as Button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        try {
            assertEquals("xmpp.test.example", DeveloperOptionValue.getXmppUrl())
        } finally {
            DeveloperOptionValue.setXmppUrl(before)
        }
    }
}
