package ir.melvono.baham.stories

import android.os.Looper
import app.api.ApiService
import app.profile3.DiscoverTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.feed.FeedStandIn
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.PollOption
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryExtraData
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home tab's story row takes the results of its stories' polls from the server. */
@RunWith(RobolectricTestRunner::class)
class StoryPollResultsTest : WithStandIn() {
    @Test
    fun theStoryRowHoldsItsPollsResults() {
        val sara = FeedStandIn(server)
        val pollId = (sara.call(ApiService.createPoll(AreaType.Story.value, StoryObjectType.simplePoll.value, 86400)).value as ServerJson).stringMID
        val poll = Poll().apply {
            id = pollId; question.text = "tea or coffee?"
            options = arrayListOf(PollOption().apply { id = 1; text = "tea" }, PollOption().apply { id = 2; text = "coffee" })
        }
        val objects = StoryExtraData().apply { objects = arrayListOf(StoryObjectModel().apply { type = StoryObjectType.simplePoll; config = Gson().toJson(poll) }) }
        sara.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "morning"; isPublic = "1"; extra = Gson().toJson(objects) }, null))
        sara.call(ApiService.setPollVote(pollId, "2", AreaType.Story, StoryObjectType.simplePoll.value))
        sara.post("good morning")
        server.signUpAndSignIn("ali", "09129876543")
        // ali, who follows sara, votes too, and opens his home tab
        sara.call(ApiService.followUser(server.userIdOf("sara").toString()))
        sara.call(ApiService.setPollVote(pollId, "2", AreaType.Story, StoryObjectType.simplePoll.value))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.home
        shadowOf(Looper.getMainLooper()).idle()
        val feed = main.supportFragmentManager.fragments.filterIsInstance<DiscoverTabFragment>().single()
        feed.loadStories()
        val story = waitFor("the story row's poll results") {
            feed.adapter?.getItems()?.firstOrNull()?.extraData?.flatMap { it.stories }?.firstOrNull { it.text == "morning" }
                ?.takeIf { it.extraData.objects?.single()?.getConfigModel(Poll::class.java)?.insightData != null }
        }
        val results = story.extraData.objects!!.single().getConfigModel(Poll::class.java)!!
        // both voted coffee, ali (the reader) among them
        assertEquals(listOf("2" to "2"), results.insightData!!.data!!.map { it.item to it.value })
        assertEquals(listOf("2"), results.insightData!!.myAnswer!!.map { it.item })
    }
}
