package ir.melvono.baham.stories

import android.graphics.PixelFormat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProfileDrawerBinding
import ir.melvono.baham.chat.assertApart
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.tap
import org.junit.Assert.assertEquals
import org.robolectric.annotation.Config
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.api.ApiService
import app.databinding.MediaControlsBinding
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
import soltetra.LikersCallback
import soltetra.LikersDialog
import androidx.appcompat.app.AppCompatActivity

/** One's own story in the viewer: its insights list who saw it, and its followers' picker lists who follows. */
@RunWith(RobolectricTestRunner::class)
class StoryInsightsTest : WithStandIn() {

    private fun texts(v: android.view.View) = views(v).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

    /**
     * reza and ali follow sara and see her story; on a 360x760 dp screen sara opens it by a finger on her profile tab's
     * story button: a finger on its insights button opens the panel, whose list shows both viewers inside the window
     * (the list was 48 px wide, the second viewer below the window) on the panel's own opaque background, and its Close
     * closes it. Its followers' picker (the likers dialog) lists reza too.
     */
    @Test @Config(qualifiers = "w360dp-h760dp") fun ownStorysInsightsAndFollowersPickerListItsViewers() {
        val fx = ProfileFixture(server)
        val sara = fx.signUp("sara")
        val story = fx.call(ApiService.setStories(Story().apply { type = StoryType.TEXT; text = "sea"; isPublic = "1" }, null)).let {
            com.google.gson.JsonParser.parseString(it.text).asJsonObject["MID"].asString
        }
        for (viewer in listOf("reza", "ali")) {
            fx.signUp(viewer)
            fx.call(ApiService.followUser(sara.toString()))
            fx.call(ApiService.sendStorySeen(arrayListOf(story)))
        }
        fx.signIn("sara")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_bar).selectedItemId = R.id.navigation_profile
        val profile = waitFor("her profile") { main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().firstOrNull { it.isResumed } }
        val storyButton = waitFor("her story button") { (profile.binding as ProfileDrawerBinding).searchButton.takeIf { it.showsWithSize() } }
        // the frame clock held: else each idle plays the story to its end and the viewer closes (see StoriesJobsTest)
        ShadowChoreographer.setPaused(true)
        tap(storyButton)
        val viewer = waitFor("the viewer") { main.supportFragmentManager.fragments.filterIsInstance<StoriesFragment>().firstOrNull() }
        val page = waitFor("the story") { viewer.childFragmentManager.fragments.filterIsInstance<StoryFragment>().firstOrNull { it.isResumed } }
        tap(DataBindingUtil.findBinding<MediaControlsBinding>(page.requireView())!!.imageView)   // the insights button
        val insights = waitFor("the insights") { main.supportFragmentManager.fragments.filterIsInstance<GaltaVoFragment>().firstOrNull { it.isResumed } }
        val list = insights.requireView().findViewById<RecyclerView>(R.id.insight_list)
        val names = waitFor("reza and ali in the window") { listOf("reza", "ali").map { n -> views(list).firstOrNull { it is TextView && it.text.toString() == n && it.insideWindow() } ?: return@waitFor null } }
        assertEquals(insights.requireView().width, list.width)
        // over the story on its own background (it had none: the story showed between its rows and under its title)
        assertEquals(PixelFormat.OPAQUE, insights.requireView().background?.opacity)
        assertApart(*names.toTypedArray())
        // Close slides in with the panel: a finger finds it once it stands in the window
        tap(waitFor("Close in the window") { insights.requireView().findViewById<View>(R.id.btn_close).takeIf { it.insideWindow() } })
        waitFor("the insights closed") { main.supportFragmentManager.fragments.none { it is GaltaVoFragment }.takeIf { it } }

        page.showLikersList()
        val likers = waitFor("the picker") { main.supportFragmentManager.fragments.filterIsInstance<LikersDialog>().firstOrNull { it.isResumed } }
        waitFor("reza among the followers") { ("reza" in texts((likers as DialogFragment).dialog!!.window!!.decorView)).takeIf { it } }
    }

    /** sara's followers' picker, made again by a rotation once its page has come, lists her follower again. */
    @Test fun theFollowersPickerListsThemAgainAfterARotation() {
        val fx = ProfileFixture(server)
        val sara = fx.signUp("sara")
        fx.signUp("reza")
        fx.call(ApiService.followUser(sara.toString()))
        fx.signIn("sara")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        LikersDialog.newInstance(object : LikersCallback { override fun onCancel() {}; override fun onLoaded(list: List<*>?) {} }, true).showDialog(host.get().supportFragmentManager)
        fun rezaListed() = waitFor("reza in the picker") { host.get().supportFragmentManager.fragments.filterIsInstance<LikersDialog>()
            .firstOrNull { it.isResumed && "reza" in texts((it as DialogFragment).dialog!!.window!!.decorView) } }
        rezaListed()
        host.recreate()
        rezaListed()
    }
}
