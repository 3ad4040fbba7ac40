package ir.melvono.baham.media

import ir.melvono.baham.feed.FeedStandIn
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.ui.sponsor.SponsoredPosts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The sponsored-posts screen lists the user's own posts, as the stand-in keeps them. */
@RunWith(RobolectricTestRunner::class)
class SponsoredPostsTest {
    @Test
    fun sponsoredPostsScreenListsMyPosts() {
        val backend = FeedStandIn()
        try {
            backend.post("a post to sponsor")
            val screen = Robolectric.buildActivity(SponsoredPosts::class.java).setup().get()
            waitFor("my post in the list") {
                screen.storyFragment.adapter?.getItems().orEmpty().any { it.text == "a post to sponsor" }
            }
        } finally {
            backend.stop()
        }
    }
}
