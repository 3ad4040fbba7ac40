package ir.melvono.baham.ui.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.invite.InviteContactsFragment
import app.liked.posts.LikedPostsFragment
import app.promo.QuizZoneFragment
import app.referral.ReferralFragment
import app.stories.StoriesFragment
import app.supervision.ArchiveFragment
import app.ui.forward.ForwardChatsFragment
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import java.io.Serializable

/**
 * Hosts one fragment, named by the "Fragment" extra, under a toolbar titled by "Title".
 */
open class ActivityWithFragment : BaseActivity() {

    lateinit var toolbar: Toolbar
    var headerView: View? = null
    var fragmentContainer: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false))
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        toolbar = Toolbar(this).apply {
            title = intent.getStringExtra(EXTRA_TITLE)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
            visibility = if (intent.getBooleanExtra(EXTRA_HIDE_TOOLBAR, false)) View.GONE else View.VISIBLE
        }
        headerView = toolbar
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        fragmentContainer = container
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        if (savedInstanceState != null) return
        val fragment = createFragment(intent.getStringExtra(EXTRA_FRAGMENT))
        if (fragment == null) {
            Log.w(TAG, "no fragment named " + intent.getStringExtra(EXTRA_FRAGMENT))
            finish()
            return
        }
        // Added under its class name, the tag its pickers (AddObjectFragment) find the story editor by.
        // A sheet (DialogFragment) makes its content in its dialog, so it is shown rather than put in the container.
        if (fragment is DialogFragment) fragment.show(supportFragmentManager, fragment.javaClass.simpleName)
        else supportFragmentManager.beginTransaction().replace(container.id, fragment, fragment.javaClass.simpleName).commit()
    }

    /** The fragment that the "Fragment" extra names, or null for a name this screen does not host. */
    protected open fun createFragment(name: String?): Fragment? = when (name) {
        FRAGMENT_QUIZ -> QuizZoneFragment()
        "Contacts" -> InviteContactsFragment()
        "Archive" -> ArchiveFragment.newInstance(false)
        "Liked" -> LikedPostsFragment.newInstance()
        "referral" -> ReferralFragment.newInstance()
        "forwardChatList" -> ForwardChatsFragment.newInstance(true)
        "sendStory" -> story2.SendStoryFragment()
        FRAGMENT_STORY -> (intent.getSerializableExtra(EXTRA_DATA) as? StoryMedia)
            ?.let { StoriesFragment.newInstance(arrayListOf(it), 0, false) }
        else -> null
    }

    /** Plays a video of the hosted fragment with the device's player. */
    fun playVideo(uri: Uri) {
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    companion object {
        private const val TAG = "ActivityWithFragment"
        const val EXTRA_FRAGMENT = "Fragment"
        const val EXTRA_TITLE = "Title"
        const val EXTRA_HIDE_TOOLBAR = "HideToolbar"
        const val EXTRA_FULL_SCREEN = "FullScreen"
        const val EXTRA_DATA = "Data"
        private const val FRAGMENT_QUIZ = "QuizZone"
        private const val FRAGMENT_STORY = "Story"

        @JvmStatic
        fun newIntent(context: Context?): Intent = createFragmentIntent(context, FRAGMENT_QUIZ, false, false, "")

        @JvmStatic
        fun createFragmentIntent(context: Context?, fragment: String?, hideToolbar: Boolean, fullScreen: Boolean, title: String?): Intent =
            Intent(context, ActivityWithFragment::class.java)
                .putExtra(EXTRA_FRAGMENT, fragment)
                .putExtra(EXTRA_HIDE_TOOLBAR, hideToolbar)
                .putExtra(EXTRA_FULL_SCREEN, fullScreen)
                .putExtra(EXTRA_TITLE, title)

        @JvmStatic
        fun newIntent(context: Context?, fragment: String?, hideToolbar: Boolean, fullScreen: Boolean, title: String?) =
            createFragmentIntent(context, fragment, hideToolbar, fullScreen, title)

        @JvmStatic
        fun createIntent(context: Context?, fragment: String?, hideToolbar: Boolean, fullScreen: Boolean, title: String?) =
            createFragmentIntent(context, fragment, hideToolbar, fullScreen, title)

        @JvmStatic
        fun i2(context: Context?, fragment: String?, hideToolbar: Boolean, fullScreen: Boolean, title: String?) =
            createFragmentIntent(context, fragment, hideToolbar, fullScreen, title)

        @JvmStatic
        fun createFragmentIntent(context: Context?, fragment: String?, data: Serializable?): Intent =
            Intent(context, ActivityWithFragment::class.java).putExtra(EXTRA_FRAGMENT, fragment).putExtra(EXTRA_DATA, data)

        @JvmStatic
        fun createTitledIntent(context: Context?, title: String?, fragment: String?, userId: String?): Intent =
            Intent(context, ActivityWithFragment::class.java).putExtra(EXTRA_FRAGMENT, fragment)
                .putExtra(EXTRA_TITLE, title).putExtra("userid", userId)

        /** A user's medals of one kind. */
        @JvmStatic
        fun createIntent(context: Context?, title: String?, medalKind: String?, userId: String?): Intent =
            createTitledIntent(context, title, "Medal", userId).putExtra("MKind", medalKind)

        @JvmStatic
        fun createStoryIntent(context: Context?, media: StoryMedia?): Intent =
            createFragmentIntent(context, FRAGMENT_STORY, true, true, "").putExtra(EXTRA_DATA, media as Serializable?)

        @JvmStatic
        fun newStoryIntent(context: Context?, media: StoryMedia?) = createStoryIntent(context, media)

        @JvmStatic
        fun getStoryIntent(context: Context?, media: StoryMedia?) = createStoryIntent(context, media)

        /** A user's profile, which [ProfileActivity] shows. */
        @JvmStatic
        fun createProfileIntent(context: Context?, userId: String?, userName: String?): Intent =
            Intent(context, ProfileActivity::class.java).putExtra("userid", userId).putExtra("User_Name", userName)

        @JvmStatic
        fun getProfileIntent(context: Context?, userId: String?, userName: String?) = createProfileIntent(context, userId, userName)

        @JvmStatic
        fun newProfileIntent(context: Context?, userId: String?, userName: String?) = createProfileIntent(context, userId, userName)

        /** The last argument is not used by the profile screen. */
        @JvmStatic
        fun createUserProfileIntent(context: Context?, userId: String?, userName: String?, picture: String?, unused: String?) =
            createProfileIntent(context, userId, userName).putExtra("ProfilePic", picture)
    }
}
