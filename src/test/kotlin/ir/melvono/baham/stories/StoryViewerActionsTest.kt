package ir.melvono.baham.stories

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.api.ApiService
import app.dialog.MessageDialog
import app.profile3.DiscoverTabFragment
import app.story2.FetchStoriesUseCase
import app.stories.StoriesFragment
import app.stories.StoryFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonParser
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
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The story viewer's menu: keeping one's story another day, adding it to the highlights, and supporting another's story, with the stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class StoryViewerActionsTest : WithStandIn() {
    private lateinit var host: AppCompatActivity

    /** [name] signs up, with [coins], and sends a public story [text] shown long enough for the test. */
    private fun storyOf(name: String, phone: String, coins: Int, text: String): Long {
        val id = server.signUpAndSignIn(name, phone)["MID"].asLong
        server.setCoins(name, coins)
        runBlocking { ApiService.setStories(Story().apply { type = StoryType.TEXT; this.text = text; isPublic = "1"; time = 600_000 }, null).executeSuspend() }
        return id
    }

    /** The viewer [viewer] opened, and its page once it shows a story; frames are held, so the story stays. */
    private fun open(viewer: StoriesFragment): StoryFragment {
        ShadowChoreographer.setPaused(true)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, viewer, StoriesFragment.getTagName()).commitNow()
        return waitFor("the story") { viewer.childFragmentManager.fragments.filterIsInstance<StoryFragment>().firstOrNull { it.isResumed && it.mViewModel.getIsMe().get() != null } }
    }

    private fun dialog(shows: (MessageDialog) -> Boolean): MessageDialog =
        waitFor("a dialog") { host.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull { it.isResumed && shows(it) } }

    /** The story's menu (its menu button), then the row [item]. */
    private fun menu(story: StoryFragment, item: Int) {
        story.mViewModel.closeInput()
        val text = host.getString(item)
        dialog { it.itemViews?.any { v -> v.text == text } == true }.itemViews.first { it.text == text }.performClick()
    }

    /** sara keeps her story another day for the coins it costs, is refused once they are short (each answer a sentence), then adds it to her highlights under a name. */
    @Test fun ownStoryIsKeptAnotherDayAndHighlighted() {
        val sara = storyOf("sara", "09121234567", 30, "sea")
        val stories = runBlocking { FetchStoriesUseCase().dispatch(FetchStoriesUseCase.Request(sara, "sara")) }.data.filterIsInstance<StoryMedia>()
        val story = open(StoriesFragment.newInstance(ArrayList(stories), 0, false))
        for (answer in listOf("Your story stays another day", "You need 20 coins")) {
            menu(story, R.string.continuation_story)
            dialog { it.messageText?.toString() == host.getString(R.string.HasAddCommentForStory, "20") }.positiveButton.performClick()
            waitFor(answer) { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvmassages)?.text?.toString()?.takeIf { it == answer } }
            assertEquals(10, server.coinsOf("sara"))
        }

        menu(story, R.string.addToHighLights)
        val name = dialog { it.customView is EditText }
        (name.customView as EditText).setText("trip")
        name.positiveButton.performClick()
        dialog { it.messageText?.toString() == host.getString(R.string.SureForAddStory) }.positiveButton.performClick()
        waitFor("the highlight") {
            JsonParser.parseString(runBlocking { ApiService.getHighlights(sara.toString()).executeSuspend() }.text).asJsonObject["return"].asJsonObject["res"]
                .asJsonArray.map { it.asJsonObject["bs_title"].asString }.takeIf { it == listOf("trip") }
        }
    }

    /** reza supports sara's story with a plan picked on the support screen: the plan's coins are paid and the story is sponsored. */
    @Test fun anothersStoryIsSupported() {
        storyOf("sara", "09121234567", 0, "sea")
        storyOf("reza", "09127654321", 100, "hills")
        val story = open(StoriesFragment.newSpecialInstance(null))
        menu(story, R.string.Support)
        val support = dialog { it.customView != null }
        // what the support screen hands back for the plan picked
        (story as Fragment).onActivityResult(5643, Activity.RESULT_OK, Intent().putExtra("EXTRA_SUPPORT_ID", "story_1000").putExtra("EXTRA_SUPPORT_TITLE", "1000 views"))
        support.positiveButton.performClick()
        waitFor("the plan paid") { server.coinsOf("reza").takeIf { it == 70 } }
        assertEquals("sara", story.mViewModel.getStoryMedia()!!.userName)
    }

    /**
     * sara's story asks cinema or hike; ali, who follows her, voted hike from another phone once his home tab showed the row.
     * In the viewer that a tap on sara's story opens, his tap on cinema is refused: OK closes the server's message, the story
     * plays on, and cinema is not marked as his answer.
     */
    @Test fun aRefusedVotesMessageClosesAndTheStoryGoesOn() {
        val sara = FeedStandIn(server)
        val pollId = (sara.call(ApiService.createPoll(AreaType.Story.value, StoryObjectType.simplePoll.value, 86400)).value as ServerJson).stringMID
        val poll = Poll().apply { id = pollId; question.text = "weekend?"; options = arrayListOf(PollOption().apply { id = 1; text = "cinema" }, PollOption().apply { id = 2; text = "hike" }) }
        val extra = Gson().toJson(StoryExtraData().apply { objects = arrayListOf(StoryObjectModel().apply { type = StoryObjectType.simplePoll; config = Gson().toJson(poll) }) })
        sara.call(ApiService.setStories(Story().apply { type = StoryType.OBJECTIVE; text = "weekend"; isPublic = "1"; time = 600_000; this.extra = extra }, null))
        sara.post("good morning")
        server.signUpAndSignIn("ali", "09129876543")
        sara.call(ApiService.followUser(server.userIdOf("sara").toString()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.home
        val row = waitFor("sara's story in the row") { main.supportFragmentManager.fragments.filterIsInstance<DiscoverTabFragment>().singleOrNull()?.storyRowEntry("sara") }
        sara.call(ApiService.setPollVote(pollId, "2", AreaType.Story, StoryObjectType.simplePoll.value)) // ali, from his other phone
        ShadowChoreographer.setPaused(true) // frames held, so the story stays
        row.performClick()
        val viewer = waitFor("the viewer") { main.supportFragmentManager.findFragmentByTag(StoriesFragment.getTagName()) as StoriesFragment? }
        val story = waitFor("the story") { viewer.childFragmentManager.fragments.filterIsInstance<StoryFragment>().firstOrNull { it.isResumed } }
        fun cinema() = waitFor("cinema") { views(viewer.requireView()).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.startsWith("cinema") } }
        cinema().performClick()
        fun texts(dialog: Dialog) = views(dialog.window!!.decorView).filterIsInstance<TextView>()
        val refusal = waitFor("the refusal") { ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing && texts(d).any { it.text.toString() == "You have already voted" } } }
        texts(refusal).first { it.text.toString() == main.getString(R.string.button_ok) }.performClick()
        waitFor("the message closed and the story going on") { (!refusal.isShowing && !story.isLoading()).takeIf { it } }
        assertNotEquals(Color.parseColor("#D0E8FF"), (cinema().background as GradientDrawable).color!!.defaultColor)
    }
}
