package ir.melvono.baham.stories

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.widget.TextView
import app.api.ApiService
import app.profile3.DiscoverTabFragment
import app.stories.StoriesFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.views
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.feed.FeedStandIn
import ir.melvono.baham.feed.storyRowEntry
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
import org.robolectric.shadows.ShadowChoreographer

/** A story's poll shows its results from the server in the viewer that a tap on the story in the home tab's story row opens. */
@RunWith(RobolectricTestRunner::class)
class StoryPollResultsTest : WithStandIn() {
    @Test
    fun theViewerOpenedFromTheStoryRowShowsThePollsResults() {
        val sara = FeedStandIn(server)
        val pollId = (sara.call(ApiService.createPoll(AreaType.Story.value, StoryObjectType.simplePoll.value, 86400)).value as ServerJson).stringMID
        val poll = Poll().apply {
            id = pollId; question.text = "tea or coffee?"
            options = arrayListOf(PollOption().apply { id = 1; text = "tea" }, PollOption().apply { id = 2; text = "coffee" })
        }
        val objects = StoryExtraData().apply { objects = arrayListOf(StoryObjectModel().apply { type = StoryObjectType.simplePoll; config = Gson().toJson(poll) }) }
        sara.call(ApiService.setStories(Story().apply { type = StoryType.OBJECTIVE; text = "morning"; isPublic = "1"; time = 600_000; extra = Gson().toJson(objects) }, null))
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
        val saras = waitFor("sara's story in the row") { feed.storyRowEntry("sara") }
        ShadowChoreographer.setPaused(true) // frames held, so the story stays
        saras.performClick()
        val viewer = waitFor("the viewer") { main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName())?.view }
        fun option(text: String) = waitFor("the poll's $text") { views(viewer).filterIsInstance<TextView>().firstOrNull { it.text.startsWith("$text  ") } }
        // both voted coffee, ali (the reader) among them: his answer is marked
        val voters = main.getString(R.string.voters)
        assertEquals(listOf("tea  0 $voters", "coffee  2 $voters"), listOf(option("tea"), option("coffee")).map { it.text.toString() })
        assertEquals(Color.parseColor("#D0E8FF"), (option("coffee").background as GradientDrawable).color!!.defaultColor)
    }
}
