package ir.melvono.baham.media

import app.api.ApiService
import com.google.gson.JsonParser
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.feed.FeedStandIn
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.model.Story
import ir.melvono.baham.ui.sponsor.SponsoredPosts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The sponsored-posts screen's feed lists the user's posts sent with a support plan, and his supported stories above them. */
@RunWith(RobolectricTestRunner::class)
class SponsoredPostsTest : WithStandIn() {
    @Test
    fun sponsoredPostsScreenListsMySponsoredPostsAndStories() {
        val backend = FeedStandIn(server)
        backend.post("a plain post")
        // Only this post carries the plan argument "3"; the plain post above is the one the screen
        // must leave out.
        backend.call(ApiService.sendMessage("a sponsored post", "", null, "", "", 0, "3", null, "", "", ""))
        // The story's id is read from the reply's "MID" as text, for comparison at the end.
        val story = JsonParser.parseString(backend.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "a story"; isPublic = "1" }, null)).text).asJsonObject["MID"].asString
        backend.call(ApiService.storySupport(story, "100"))
        val screen = Robolectric.buildActivity(SponsoredPosts::class.java).setup().get()
        // Asserting straight after setup could see the lists still empty, so both are polled
        // first.
        waitFor("the sponsored post and story") {
            screen.storyFragment.adapter?.getItems().orEmpty().any { it.text == "a sponsored post" } &&
                screen.storyFragment.adapter?.postSpanLazy?.storyMediaList.orEmpty().isNotEmpty()
        }
        // Exactly one text proves the plain post was left out.
        assertEquals(listOf("a sponsored post"), screen.storyFragment.adapter!!.getItems().mapNotNull { it.text })
        // single() fails on more than one story group or story.
        assertEquals(story, screen.storyFragment.adapter!!.postSpanLazy.storyMediaList.single().stories.single().id.toString())
    }
}
