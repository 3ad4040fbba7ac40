package ir.melvono.baham.stories

import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.api.ApiService
import app.databinding.MediaControlsBinding
import app.profile.intent.ProfileIntent
import app.profile2.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.melvono.baham.R
import app.stories.StoriesFragment
import app.stories.StoryFragment
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.views
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story
import ir.melvono.baham.profile.ProfileFixture
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.story.viewer.GaltaVoFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import soltetra.LikersDialog

/** One's own story in the viewer: its insights list who saw it, and its followers' picker lists who follows. */
@RunWith(RobolectricTestRunner::class)
class StoryInsightsTest : WithStandIn() {

    private fun texts(v: android.view.View) = views(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    /**
     * reza follows sara and sees her story; sara opens it from her profile: its
     * insights button lists reza among its viewers, and its followers' picker (the likers dialog)
     * lists him too.
     */
    @Test fun ownStorysInsightsAndFollowersPickerListReza() {
        val fx = ProfileFixture(server)
        val sara = fx.signUp("sara")
        val story = fx.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "sea"; isPublic = "1" }, null)).let {
            com.google.gson.JsonParser.parseString(it.text).asJsonObject["MID"].asString
        }
        fx.signUp("reza")
        fx.call(ApiService.followUser(sara.toString()))
        fx.call(ApiService.sendStorySeen(arrayListOf(story)))
        fx.signIn("sara")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_profile
        val profile = waitFor("her profile") { main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull { it.isResumed } }
        // the frame clock held: else each idle plays the story to its end and the viewer closes (see StoriesJobsTest)
        ShadowChoreographer.setPaused(true)
        profile.viewModel.handleState(ProfileIntent.OpenProfileStoryIntent)   // what the profile header's story button does
        val viewer = waitFor("the viewer") { main.supportFragmentManager.fragments.filterIsInstance<StoriesFragment>().firstOrNull() }
        val page = waitFor("the story") { viewer.childFragmentManager.fragments.filterIsInstance<StoryFragment>().firstOrNull { it.isResumed } }
        DataBindingUtil.findBinding<MediaControlsBinding>(page.requireView())!!.imageView.performClick()   // the insights button
        val insights = waitFor("the insights") { main.supportFragmentManager.fragments.filterIsInstance<GaltaVoFragment>().firstOrNull { it.isResumed } }
        waitFor("reza among the viewers") { ("reza" in texts(insights.requireView())).takeIf { it } }

        page.showLikersList()
        val likers = waitFor("the picker") { main.supportFragmentManager.fragments.filterIsInstance<LikersDialog>().firstOrNull { it.isResumed } }
        waitFor("reza among the followers") { ("reza" in texts((likers as DialogFragment).dialog!!.window!!.decorView)).takeIf { it } }
    }
}
