package ir.melvono.baham.feed

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.R
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.ui.medal.MedalsListActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The medals screen (opened from the profile as the profile opens it) lists the site's medals and marks the user's own. */
@RunWith(RobolectricTestRunner::class)
class MedalsTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    @Test
    fun theMedalsScreenMarksTheUsersOwnMedals() {
        backend.server.addMedal("1", "Writer", "", "")
        backend.server.addMedal("2", "Reader", "", "")
        // Only medal 1 goes to sara, so only Writer's row should show the owned badge.
        backend.server.giveMedal("sara", "1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), MedalsListActivity::class.java)
        val screen = Robolectric.buildActivity(MedalsListActivity::class.java, intent).setup().get()
        // The content root's first child is cast to RecyclerView; the cast throws if the layout
        // root is anything else.
        val list = screen.window.decorView.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as RecyclerView }
        waitFor("the medals") { list.adapter?.itemCount == 2 }
        // A 2000 px height leaves room for both rows, so after layout childCount covers the two
        // adapter items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Writer", "Reader"), rows.map { it.findViewById<TextView>(R.id.item_medal_title_txt).text.toString() })
        // Badge visibilities follow row order: Writer is owned and shown, Reader is gone.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.item_medal_owned_badge).visibility })
    }
}
