package ir.melvono.baham.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.cards.ServicesFragment
import app.chat.list.ChatListFragment
import app.dialog.MessageDialog
import app.feed.DiscoverFragment
import app.helpers.UserSession
import app.profile3.DiscoverTabFragment
import app.stories.StoriesFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.melvono.baham.R
import ir.melvono.baham.model.AppInfo
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.base.BaseActivity
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import kotlinx.coroutines.launch

/**
 * The main screen of a logged-in user: the bottom bar's tabs (home feed, chats, discover,
 * services, profile) shown one at a time in frameMainContainer, with the story viewer opened
 * above them.
 */
class MainActivity : BaseActivity() {

    @JvmField var mFragment: Fragment? = null
    @JvmField var toolbar: Toolbar? = null
    /** The section that asked for a login (0 groups, 1 channels, 3 quiz, 4 private messages). */
    @JvmField var LoginFlag = -1
    @JvmField var pendingAction = -1
    @JvmField var pendingTabTitleRes = -1
    @JvmField var homeRequested = false
    @JvmField var shouldRefresh = false
    @JvmField var secondaryFragmentShown = false
    var homeLogo: AppInfo.HomeLogo? = null
    private var homeIcon: View? = null
    private var rightIcon: View? = null
    private lateinit var bottomNavigation: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomNavigation = findViewById(R.id.bottom_bar)
        bottomNavigation.setOnItemSelectedListener { showTab(it.itemId); true }
        // A refresh the shown tab asks for (shouldRefresh: an empty home feed's) waits for the tab's next
        // selection: rebuilt now, the new tab would load empty and ask again, without end.
        bottomNavigation.setOnItemReselectedListener { if (homeRequested) showTab(it.itemId) }
        supportFragmentManager.addOnBackStackChangedListener { updateHomeState() }
        setupLoggedInState(savedInstanceState ?: Bundle())
        if (savedInstanceState == null)
            (intent.getSerializableExtra(EXTRA_START_MODE) as? MainStartMode.ShowMessage)?.let {
                MessageDialog.newInstance().setMessage(it.text).showDialog(supportFragmentManager)
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, bottomNavigation.selectedItemId)
    }

    /** Shows the tab saved in the bundle, or the home feed. */
    fun setupLoggedInState(bundle: Bundle) {
        mFragment = supportFragmentManager.findFragmentById(R.id.frameMainContainer)
        val tab = bundle.getInt(KEY_TAB, R.id.home)
        if (bottomNavigation.selectedItemId != tab) bottomNavigation.selectedItemId = tab
        else if (mFragment == null) showTab(tab)
    }

    private fun tagFor(id: Int) = when (id) {
        R.id.home -> DiscoverTabFragment.TAG
        R.id.navigation_discover -> "DiscoverFragment"
        else -> "tab$id"
    }

    private fun newTab(id: Int): Fragment = when (id) {
        R.id.navigation_chat -> ChatListFragment.newInstance()
        R.id.navigation_discover -> DiscoverFragment.newInstance()
        R.id.navigation_game -> ServicesFragment.newInstance()
        R.id.navigation_profile -> UserSession.buildProfileRequest()!!.createFragment()
        else -> DiscoverTabFragment.newInstance()
    }

    private fun showTab(id: Int) {
        val fm = supportFragmentManager
        if (fm.isStateSaved) return
        fm.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val transaction = fm.beginTransaction()
        var fragment = fm.findFragmentByTag(tagFor(id))
        mFragment?.takeIf { it !== fragment }?.let { transaction.detach(it) }
        if (fragment != null && (shouldRefresh || homeRequested) && id == R.id.home) {
            transaction.remove(fragment)
            fragment = null
        }
        if (fragment == null) {
            fragment = newTab(id)
            transaction.add(R.id.frameMainContainer, fragment, tagFor(id))
        } else transaction.attach(fragment)
        transaction.commit()
        mFragment = fragment
        if (id == R.id.home) shouldRefresh = false
        homeRequested = false
    }

    /** Selects a tab by its index or its id (older ids name the same tabs), and a sub-tab by its title. */
    @JvmOverloads
    fun selectTab(tab: Int, subTabTitleRes: Int? = null) {
        pendingTabTitleRes = subTabTitleRes ?: -1
        val menu = bottomNavigation.menu
        bottomNavigation.selectedItemId = if (tab in 0 until menu.size()) menu.getItem(tab).itemId else when (tab) {
            R.id.home_footer -> R.id.home
            R.id.chat -> R.id.navigation_chat
            R.id.discover -> R.id.navigation_discover
            R.id.profile -> R.id.navigation_profile
            else -> tab
        }
    }

    fun setCurrentPage(page: Int) = selectTab(page)

    fun bottomBarClickHandler(view: View?) {
        if (view != null) selectTab(view.id)
    }

    fun getSelectedItemId(): Int = bottomNavigation.selectedItemId

    fun getSelectedTabId(): Int = bottomNavigation.selectedItemId

    fun getBottomNavigation(): BottomNavigationView? = bottomNavigation

    /** Drops the tabs not shown, so that each loads afresh when it is selected again. */
    fun refreshTabs() {
        val transaction = supportFragmentManager.beginTransaction()
        bottomNavigation.menu.let { menu ->
            for (i in 0 until menu.size()) {
                val id = menu.getItem(i).itemId
                if (id != bottomNavigation.selectedItemId)
                    supportFragmentManager.findFragmentByTag(tagFor(id))?.let { transaction.remove(it) }
            }
        }
        transaction.commitAllowingStateLoss()
    }

    override fun setSupportActionBar(toolbar: Toolbar?) {
        super.setSupportActionBar(toolbar)
        this.toolbar = toolbar
    }

    fun SetTopBarColor(colorRes: Int, statusColorRes: Int) {
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, colorRes))
        window.statusBarColor = ContextCompat.getColor(this, statusColorRes)
    }

    /** The toolbar's drawer icon, which opens the profile tab. */
    fun setHomeIcon(icon: View?) {
        homeIcon = icon
        icon?.setOnClickListener { selectTab(R.id.navigation_profile) }
    }

    fun setRightIcon(icon: View?) {
        rightIcon = icon
    }

    fun refreshToolbar() {
        homeIcon?.isVisible = !secondaryFragmentShown
        rightIcon?.isVisible = !secondaryFragmentShown
        invalidateOptionsMenu()
    }

    /** The bottom bar and the toolbar icons hide while a story or post is shown above the tabs. */
    fun updateHomeState() {
        secondaryFragmentShown = supportFragmentManager.backStackEntryCount > 0
        bottomNavigation.isVisible = !secondaryFragmentShown
        refreshToolbar()
    }

    private fun showAboveTabs(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .add(R.id.frameMainContainer, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    @Suppress("UNCHECKED_CAST")
    fun showStories(stories: ArrayList<out StoryMedia?>, position: Int, bounds: IntArray?) =
        showAboveTabs(StoriesFragment.newInstance(stories as ArrayList<StoryMedia>, position, true, bounds), StoriesFragment.getTagName())

    fun openStories(stories: ArrayList<out StoryMedia?>, position: Int, bounds: IntArray?) = showStories(stories, position, bounds)

    fun openStory(stories: ArrayList<out StoryMedia?>, position: Int, bounds: IntArray?) = showStories(stories, position, bounds)

    fun showSpecialStory(bounds: IntArray?) =
        showAboveTabs(StoriesFragment.newSpecialInstance(bounds), StoriesFragment.getTagName())

    fun openMyStory(bounds: IntArray?) = showSpecialStory(bounds)

    /** Opens the post composer. */
    fun openMediaPost() = startActivity(SendMessageActivity.createIntent(this))

    fun showCommentsFragment() = openMediaPost()

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.getNetworkCapabilities(cm.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    /** Fetches the sticker suggestions newer than id into the content provider. */
    fun fetchTask(id: Int) {
        lifecycleScope.launch { StickerSuggestionsLaunchCoroutine(id, this@MainActivity).execute() }
    }

    companion object {
        private const val EXTRA_START_MODE = "main_start_mode"
        private const val KEY_TAB = "main_tab"

        /** The server config's flag, as it last set it. */
        @Volatile
        private var flag = false

        /** Opens the main screen as the only screen of the task. */
        @JvmStatic
        fun start(activity: Activity, mode: MainStartMode?) {
            activity.startActivity(
                Intent(activity, MainActivity::class.java)
                    .putExtra(EXTRA_START_MODE, mode ?: MainStartMode.Default)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }

        @JvmStatic
        fun setFlag(value: Boolean) {
            flag = value
        }
    }
}
