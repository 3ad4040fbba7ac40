package ir.melvono.baham.feed

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.ui.feed.hashtag.HashTagMessagesActivity
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A hashtag's screen lists the posts that carry it. */
@RunWith(RobolectricTestRunner::class)
class HashTagPostsTest : WithStandIn() {
    private lateinit var backend: FeedStandIn

    @Before fun start() { backend = FeedStandIn(server) }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aHashtagsScreenListsItsPosts() {
        backend.post("sunset #sea")
        backend.post("no tag here")
        backend.post("waves #sea")
        // as a hashtag picked in the search results opens it
        val intent = Intent(ApplicationProvider.getApplicationContext(), HashTagMessagesActivity::class.java).putExtra("tag", "sea")
        val tag = Robolectric.buildActivity(HashTagMessagesActivity::class.java, intent).setup().get()
        waitFor("the tagged posts") { texts(tag.window.decorView).containsAll(listOf("waves #sea", "sunset #sea")) }
        assertFalse("no tag here" in texts(tag.window.decorView))
    }
}
