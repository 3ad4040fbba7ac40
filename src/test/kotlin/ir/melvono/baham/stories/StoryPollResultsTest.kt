package ir.melvono.baham.stories

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.carousel.StoryCarouselAdapter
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
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.PollOption
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryExtraData
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.tools.draglayout.PullDismissLayout
import ir.melvono.baham.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** A story's poll shows its results from the server, and takes the reader's vote, in the viewer that a tap on the story in the home tab's story row opens. */
@RunWith(RobolectricTestRunner::class)
class StoryPollResultsTest : WithStandIn() {
    /** sara's story with a poll (tea or coffee), which sara voted coffee in; gives the stand-in, now with ali (who follows sara) signed in, and the poll's id. */
    private fun sarasPoll(): Pair<FeedStandIn, String> {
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
        sara.call(ApiService.followUser(server.userIdOf("sara").toString()))
        return sara to pollId
    }

    /** ali's main screen on its home tab. */
    private fun homeTab(): Pair<MainActivity, DiscoverTabFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.home
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.supportFragmentManager.fragments.filterIsInstance<DiscoverTabFragment>().single()
    }

    /** The poll's option [text] in the viewer that a tap on sara's story in the row opens. */
    private fun openSarasStory(main: MainActivity, feed: DiscoverTabFragment): (String) -> TextView {
        waitFor("sara's story in the row") { feed.storyRowEntry("sara") }.performClick()
        val viewer = waitFor("the viewer") { main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName())?.view }
        return { text -> waitFor("the poll's $text") { views(viewer).filterIsInstance<TextView>().firstOrNull { it.text.startsWith("$text  ") } } }
    }

    private fun FeedStandIn.votes(pollId: String) = (call(ApiService.getPollsResults(pollId)).value as InsightData).data.orEmpty().map { it.item to it.value }.sortedBy { it.first }

    /** Waits, with frames running, for the viewer to be gone and the row to hold ali's answer, loaded again from the server. */
    private fun rowLoadedAgain(main: MainActivity, feed: DiscoverTabFragment) {
        ShadowChoreographer.setPaused(false)
        val row = views(feed.requireView()).filterIsInstance<RecyclerView>().first { it.adapter is StoryCarouselAdapter }.adapter as StoryCarouselAdapter
        waitFor("the row loaded again") {
            row.storyMediaList.flatMap { it.stories }.flatMap { it.extraData.objects.orEmpty() }.mapNotNull { it.getConfigModel(Poll::class.java)?.insightData?.myAnswer }
                .flatten().takeIf { it.isNotEmpty() && main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName())?.isAdded != true }
        }
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun theViewerOpenedFromTheStoryRowShowsThePollsResults() {
        val (ali, pollId) = sarasPoll()
        // ali, who follows sara, votes too, and opens his home tab
        ali.call(ApiService.setPollVote(pollId, "2", AreaType.Story, StoryObjectType.simplePoll.value))
        val (main, feed) = homeTab()
        ShadowChoreographer.setPaused(true) // frames held, so the story stays
        val option = openSarasStory(main, feed)
        // both voted coffee, ali (the reader) among them: his answer is marked
        val voters = main.getString(R.string.voters)
        assertEquals(listOf("tea  0 $voters", "coffee  2 $voters"), listOf(option("tea"), option("coffee")).map { it.text.toString() })
        assertEquals(Color.parseColor("#D0E8FF"), (option("coffee").background as GradientDrawable).color!!.defaultColor)
    }

    /** A tap on an option in the viewer sends the vote, once; the viewer pulled down and opened again from the row marks it. */
    @Test
    fun aVoteInTheViewerReachesTheServerOnce() {
        val (ali, pollId) = sarasPoll()
        val (main, feed) = homeTab()
        ShadowChoreographer.setPaused(true)
        var option = openSarasStory(main, feed)
        option("tea").performClick()
        waitFor("ali's vote") { ali.votes(pollId).takeIf { it.size == 2 } }
        option("coffee").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1" to "1", "2" to "1"), ali.votes(pollId))
        // pulled down, the viewer closes and the row loads the stories again, with their polls' results
        val pull = views(main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName())!!.requireView()).filterIsInstance<PullDismissLayout>().single()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to pull.height / 2f, MotionEvent.ACTION_UP to pull.height / 2f))
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        rowLoadedAgain(main, feed)
        option = openSarasStory(main, feed)
        val voters = main.getString(R.string.voters)
        assertEquals(listOf("tea  1 $voters", "coffee  1 $voters"), listOf(option("tea"), option("coffee")).map { it.text.toString() })
        assertEquals(Color.parseColor("#D0E8FF"), (option("tea").background as GradientDrawable).color!!.defaultColor)
    }

    /** A vote, then Back: the row loads again, and the viewer opened from it shows the answer marked; a tap on the other option takes no second vote. */
    @Test
    fun aVoteIsKeptAfterBack() {
        val (ali, pollId) = sarasPoll()
        val (main, feed) = homeTab()
        ShadowChoreographer.setPaused(true)
        openSarasStory(main, feed)("tea").performClick()
        waitFor("ali's vote") { ali.votes(pollId).takeIf { it.size == 2 } }
        main.onBackPressedDispatcher.onBackPressed()
        rowLoadedAgain(main, feed)
        val option = openSarasStory(main, feed)
        val voters = main.getString(R.string.voters)
        assertEquals(listOf("tea  1 $voters", "coffee  1 $voters"), listOf(option("tea"), option("coffee")).map { it.text.toString() })
        option("coffee").performClick()
        assertEquals(listOf("#D0E8FF", "#EEEEEE").map(Color::parseColor), listOf(option("tea"), option("coffee")).map { (it.background as GradientDrawable).color!!.defaultColor })
    }
}
