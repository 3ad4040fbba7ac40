/*
 * A fragment with a toolbar and a tab strip tied to a view pager, whose tabs come from a
 * comma-separated category preference. initTabs builds the TabItem list, adds one TabLayout tab
 * per item, and creates a pager adapter that turns each item's icon into a child fragment. A
 * page-change listener keeps the tabs in step with swipes, and a tab-selected listener moves the
 * pager and restyles the tabs. tabItems is indexed by position for tab labels, custom tab views
 * and pager pages, so its order must match the TabLayout's. A pending tab label resource held on
 * MainActivity is applied once and then reset to -1.
 */
package app.feed

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import ir.melvono.baham.R
import app.databinding.ToolbarTabsBinding
import app.dialog.BaseFragment2
import app.dialog.ChatActionListener
import app.discover.ClipsFragment
import app.messages.MessageListFragment
import app.posts.SupportedPostsFragment
import app.preferences.AppPreferences
import app.ui.posts.TopPostsFragment
import androidx.core.content.ContextCompat
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.search.SearchActivity
import ir.melvono.baham.util.Application

class DiscoverFragment : BaseFragment2<ToolbarTabsBinding,DefaultErrorHandler>(), ChatActionListener {

    companion object {
        /**
         * Attaches an empty argument bundle; nothing in this class reads from it.
         */
        fun newInstance(): DiscoverFragment {
            val args = Bundle()
            val fragment = DiscoverFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var adapter: TabPagerAdapter? = null
    /**
     * Stays null until initTabs runs, and the adapter's getItem dereferences it with !!, so no
     * page can be built before that.
     */
    private var tabItems: ArrayList<TabItem>? = null

    override val layoutId: Int get() {
        return R.layout.fragment_discover
    }

    /**
     * An icon id of 0 or less hides that image instead of showing it. For example,
     * setToolbarIcons(0, null, R.drawable.x, l) shows only the logo image, with click listener l.
     * Nothing changes if the fragment has no activity or is not added.
     */
    fun setToolbarIcons(rightIcon: Int, rightListener: View.OnClickListener?, leftIcon: Int, leftListener: View.OnClickListener?) {
        Log.i("changeToolbarIconDF", "LIcon:$leftIcon RIcon:$rightIcon")
        val activity = activity ?: return
        if (!isAdded) return
        if (leftIcon > 0) {
            binding.logoImage.visibility = View.VISIBLE
            binding.logoImage.setImageDrawable(ContextCompat.getDrawable(activity, leftIcon))
            binding.logoImage.setOnClickListener(leftListener)
        } else {
            binding.logoImage.visibility = View.GONE
        }
        if (rightIcon > 0) {
            binding.actionImage.visibility = View.VISIBLE
            binding.actionImage.setImageDrawable(ContextCompat.getDrawable(activity, rightIcon))
            binding.actionImage.setOnClickListener(rightListener)
        } else {
            binding.actionImage.visibility = View.GONE
        }
    }

    override fun createViewModel(): DefaultErrorHandler {
        return ViewModelProvider(this).get(DefaultErrorHandler::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.attachView(this)
    }

    override fun onDestroy() {
        // The adapter is detached before super.onDestroy, and any exception from the binding
        // access is swallowed so that teardown still completes.
        try {
            binding.viewPager.adapter = null
            adapter = null
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Set once the custom tab views exist; after that, every onResume tries again to select the
     * pending tab.
     */
    private var needsTabSelect = false

    override fun onResume() {
        super.onResume()
        setupToolbar()
        if (needsTabSelect) {
            selectPendingTab()
        }
    }

    /**
     * Resolves MainActivity's pendingTabTitleRes to a string and selects the first tab with that
     * label. A value of -1 or a host that is not MainActivity means nothing is pending. If no
     * label matches, the value stays set for the next resume, and any exception such as an unknown
     * resource id is swallowed.
     */
    private fun selectPendingTab() {
        val activity = activity as? MainActivity
        val labelRes = activity?.pendingTabTitleRes ?: return
        try {
            if (labelRes == -1) return
            val label = getString(labelRes)
            tabItems?.forEachIndexed { index, tabItem ->
                // Matched by value, as the labels come from the same string resources
                if (tabItem.text == label) {
                    binding.tabLayout.getTabAt(index)?.select()
                    (this.activity as? MainActivity)?.pendingTabTitleRes = -1
                    return
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        adapter?.saveState()
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun setupToolbar() {
        // Runs from initViews and on every resume, so the activity's action bar is this toolbar
        // again, with its title hidden.
        if (!isAdded) return
        (activity as? AppCompatActivity)?.setSupportActionBar(binding.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * toSet keeps first-appearance order and drops exact duplicates before trimming, so
     * "New,Clip,New" gives [New, Clip] while unknown names are skipped. A null preference gives an
     * empty list and no tabs.
     */
    private fun buildTabItems(): ArrayList<TabItem> {
        val list = ArrayList<TabItem>()
        // Fragment resources need an attached context, so a detached fragment returns an empty
        // list first.
        if (activity == null) return list

        val defaults = AppPreferences.getInstance().defaultCategories
        val array = defaults?.split(",")

        if (array != null) {
            try {
                array.toSet().forEach {
                    when (it.trim()) {
                        "Clip" -> {
                            val name = resources.getString(R.string.Clips)
                            list.add(TabItem(R.drawable.clip_tab, name))
                        }
                        "Top" -> {
                            val name = resources.getString(R.string.I_Agree)
                            list.add(TabItem(R.drawable.top_tab, name))
                        }
                        "Supported" -> {
                            val name = resources.getString(R.string.supported)
                            list.add(TabItem(R.drawable.support_tab, name))
                        }
                        "New" -> {
                            val name = resources.getString(R.string.I_Disagree)
                            list.add(TabItem(R.drawable.new_tab, name))
                        }
                    }
                }
            } catch (e: Exception) {
                // On any failure, falls back to all four tabs in the fixed order Clip, Top,
                // Supported, New.
                list.clear()
                list.add(TabItem(R.drawable.clip_tab, resources.getString(R.string.Clips)))
                list.add(TabItem(R.drawable.top_tab, resources.getString(R.string.I_Agree)))
                list.add(TabItem(R.drawable.support_tab, resources.getString(R.string.supported)))
                list.add(TabItem(R.drawable.new_tab, resources.getString(R.string.I_Disagree)))
            }
        }

        return list
    }

    private fun initViews() {
        setupToolbar()
        binding.toolbar.setOnClickListener {openSearch()}
        initTabs()
    }

    private fun initTabs() {
        // Must be assigned before the adapter is created, because getItem reads it.
        tabItems = buildTabItems()
        tabItems!!.forEach { tab ->
            binding.tabLayout.addTab(
                binding.tabLayout.newTab().setText(tab.text)
            )
        }

        // The page count is fixed here, so a later change to tabItems does not change the number
        // of pages.
        adapter = TabPagerAdapter(childFragmentManager, tabItems?.size ?: 0)
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (activity == null) return
                Application.getInstance().trackScreen(getTabTrackingName(tab))
                // The check skips re-setting the pager when the selection itself came from a
                // swipe.
                if (binding.viewPager.currentItem != tab.position) {
                    binding.viewPager.currentItem = tab.position
                }
                // customView is null until setupCustomTabViews runs, so styling the initial tab
                // happens there instead.
                tab.customView?.let { styleTab(it, true) }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.let { styleTab(it, false) }
            }
        })
        // Selecting first lets setupCustomTabViews read selectedTabPosition when it styles the
        // tabs; the pending tab is then applied on top.
        selectInitialTab()
        setupCustomTabViews()
        selectPendingTab()
        binding.viewPager.offscreenPageLimit = 2
    }

    /**
     * Matches on label text, so any other label, Clips included, maps to ExploreClips.
     */
    private fun getTabTrackingName(tab: TabLayout.Tab): String = when (tab.text) {
        resources.getString(R.string.I_Disagree) -> "ExploreNew"
        resources.getString(R.string.I_Agree) -> "ExploreHottest"
        resources.getString(R.string.supported) -> "ExploreSupport"
        else -> "ExploreClips"
    }

    /**
     * The index is fixed rather than looked up: 0 if Clips is pending, otherwise 3. With pending
     * R.string.supported it is 3, and selectPendingTab then moves to the matching tab. If there is
     * no tab at that index, getTabAt returns null and nothing is selected here.
     */
    private fun selectInitialTab() {
        if (activity == null) return
        val index = if (((activity as? MainActivity)?.pendingTabTitleRes ?: -1) != -1) {
            if ((activity as MainActivity).pendingTabTitleRes == R.string.Clips) 0 else 3
        } else 3

        binding.tabLayout.getTabAt(index)?.select()
    }

    /**
     * Inflates one custom view per tab, with its text taken from tabItems at the same index. Only
     * the currently selected tab is styled as selected; the others keep the layout's default style
     * until they are first unselected.
     */
    private fun setupCustomTabViews() {
        if (!isAdded) return
        for (i in 0 until binding.tabLayout.tabCount) {
            val tab = binding.tabLayout.getTabAt(i) ?: continue
            val customView = LayoutInflater.from(activity).inflate(R.layout.custom_tab_layout, null)
            customView.findViewById<TextView>(R.id.tab_text).text = tabItems?.get(i)?.text
            if (i == binding.tabLayout.selectedTabPosition) {
                styleTab(customView, true)
            }
            tab.customView = customView
        }
        needsTabSelect = true
    }

    private fun styleTab(view: View, selected: Boolean) {
        val activity = activity ?: return
        // Reuses the view's current typeface, so only the weight changes between bold and normal.
        val color = ContextCompat.getColor(activity, if (selected) R.color.activeTab else R.color.text_varient)

        view.findViewById<TextView>(R.id.tab_text).apply {
            setTextColor(color)
            if (selected) setTypeface(typeface, Typeface.BOLD)
            else setTypeface(typeface, Typeface.NORMAL)
        }
    }

    private fun openSearch() {
        if (activity == null) return
        startActivity(SearchActivity.newExploreIntent(
            requireActivity(), AreaType.Tags
        ))
    }

    // Behavior 1: only the current fragment is resumed
    private inner class TabPagerAdapter(fm: FragmentManager, private val count: Int) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = count

        /**
         * Picks the fragment by the item's icon, not its position. Any icon other than clip, top
         * or support, including the New tab's, gives a MessageListFragment.
         */
        override fun getItem(position: Int): Fragment {
            val tab = tabItems!![position]
            return when (tab.icon) {
                R.drawable.clip_tab -> ClipsFragment.newInstance()
                R.drawable.top_tab -> TopPostsFragment.newInstance()
                R.drawable.support_tab -> SupportedPostsFragment.newInstance()
                else -> MessageListFragment.newInstance()
            }
        }
    }

    /**
     * icon decides which page fragment is built, and text is the key for pending-tab matching and
     * screen tracking.
     */
    class TabItem(val icon: Int, val text: String)
}
