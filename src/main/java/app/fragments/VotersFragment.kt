/*
 * Shows a tabbed, searchable, paged list of users who voted on a story's poll or reacted to a
 * message. One of the two companion builders packs the arguments into a Bundle. In onViewCreated,
 * setupViews unpacks them into the ReactionUsersPresenter, builds the tabs, and wires up the
 * recycler, the toolbar search and a back-stack listener. Fresh users reach the adapter through
 * onItemsReady. Search mode is signalled only by the title being GONE, so the back and avatar
 * handlers clear the search first and leave the screen only when it is already closed.
 */
package app.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProfileTabsBinding
import app.dialog.BaseFragment2
import app.dialog.LikerListAdapter
import ir.melvono.baham.model.LikerList
import app.api.GsonHolder
import androidx.databinding.Observable
import compat.ColorResolver
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.R
import com.google.android.material.tabs.TabLayout
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.model.Story

class VotersFragment : BaseFragment2<ProfileTabsBinding, ReactionUsersPresenter>(), ListResultCallback {

    override val layoutId get() = R.layout.fragment_voters
    /**
     * Null until setupViews creates it, so an onItemsReady call that arrives earlier does nothing.
     */
    var adapter: LikerListAdapter? = null
    /**
     * Kept so that the same listener can be removed in onDestroyView and before a fresh one is
     * registered, which stops listeners from piling up on the activity's manager.
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null


    companion object {
        val STORY_KEY = "EXTRA_STORY"
        val ID_KEY = "EXTRA_ID"
        val TABS_KEY ="EXTRA_TABS"
        val REACTIONS_KEY ="EXTRA_messageReactions"
        val AREA_TYPE_KEY= "AREA_TYPE"
        val CHAT_ID_KEY= "CHAT_ID"
        val TAG = "VotersFragment"
        /**
         * Stores the id only when it is non-empty, so setupTabs later finds no initial id and
         * selects the page from the current tab.
         */
        fun newInstance(story: Story, id: String?): VotersFragment {
            val b = Bundle()
            val frag = VotersFragment()
            b.putSerializable(STORY_KEY, story)
            if (!id.isNullOrEmpty()) {
                b.putSerializable(ID_KEY, id)
            }
            frag.arguments = b
            return frag
        }
        /**
         * The area type is stored by name because setupViews rebuilds it with AreaType.valueOf.
         * The reactions object is written as JSON only when it is non-null.
         */
        fun newInstance(areaType: AreaType, chatId: String,
                        messageId: String,
                        reactions: List<String>, messageReactions: MessageReactions?): VotersFragment {
            val b = Bundle()
            val frag = VotersFragment()
            b.putString(ID_KEY, messageId)
            b.putString(CHAT_ID_KEY, chatId)
            b.putString(AREA_TYPE_KEY, areaType.toString())
            messageReactions?.let {
                b.putString(
                    REACTIONS_KEY,
                    GsonHolder.gson.toJson(it)
                )
            }
            // Joins the reactions with commas for setupViews to split again, for example
            // ["a","b","c"] becomes "a,b,c".
            var s=""
            for ((i, t) in reactions.withIndex()) {
                s+=  "$t${if (i == reactions.lastIndex) "" else ","}"
            }
            b.putString(TABS_KEY, s)

            frag.arguments = b
            return frag
        }
        /**
         * Reads selectedIndex from the presenter, so it has to run after selectMatchingPage has
         * updated that index.
         */
        private fun selectTab(frag: VotersFragment) {
            frag.binding.tabs.selectTab(
                frag.binding.tabs.getTabAt(
                    frag.mViewModel.selectedIndex
                ), true
            )
        }
        /** The back-stack hook of FragmentStackListener. */
        @JvmStatic
        fun handleBackStackChange(frag: VotersFragment, activity: FragmentActivity) = popIfStackEmpty(frag, activity)

        // Closes this screen once the host's back stack has been emptied
        private fun popIfStackEmpty(frag: VotersFragment, activity: FragmentActivity) {
            // The isAdded check keeps a listener call that arrives after detach from running the
            // back logic.
            if (frag.isAdded && activity.supportFragmentManager.backStackEntryCount == 0) {
                frag.handleBackPressed()
            }
        }
    }

    override fun onItemsReady(voters: ArrayList<LikerList>) {
        adapter?.setLikers(voters)
    }
      /**
       * While search is open, the first back press only clears the search and returns false. Story
       * mode removes this fragment itself and returns true. Every other case goes to the base
       * class. An exception thrown while reading the title is printed, and the exit paths run
       * instead.
       */
      override fun handleBackPressed(): Boolean {
         try {
             if (binding.titleText.visibility == View.GONE) {
                 clearSearch()
                 return false
             }
         } catch (e: Exception) {
             e.printStackTrace()
         }
         if (mViewModel.story != null)  {
             activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
             return true
         }
         return super.handleBackPressed()
     }
    private lateinit var searchItem: MenuItem
    override fun createViewModel(): ReactionUsersPresenter =
        ViewModelProvider(this).get(ReactionUsersPresenter::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is attached here, before onViewCreated, so the presenter already has its
        // callback when setupViews starts the first loads.
        mViewModel.attachView(this)
    }
    private lateinit var searchMenu: Menu
    private var searchEditText: EditText? = null

    private lateinit var searchView: SearchView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        // Unregisters the listener so that later back-stack changes cannot reach this fragment's
        // destroyed view.
        backStackListener?.let { activity?.supportFragmentManager?.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    /**
     * The search view collapses only when its text is already empty. A page is reloaded only if a
     * query was active: for example, with "ali" the query becomes "", the selected page is reset,
     * and the tab whose text matches the current tab is selected again.
     */
    private fun clearSearch() {
        if (searchEditText?.text.toString().isEmpty()) {
            binding.titleText.visibility = View.VISIBLE
            searchView.onActionViewCollapsed()
        }
        if (mViewModel.searchQuery != "") {
            mViewModel.searchQuery = ""
            mViewModel.resetPage(mViewModel.selectedIndex)
            mViewModel.selectMatchingPage(
                activity,
                binding.tabs.getTabAt(binding.tabs.selectedTabPosition)
                    ?.text
                    ?.toString()
            )
        }
        mViewModel.searchQuery = ""
        searchEditText?.setText("")
    }

    /**
     * Poll options take priority, and listItems are used only when there is no poll. Each tab gets
     * a pageStates entry in the same order as the tabs, so selectedIndex points into both. The
     * entry's third value is the "more pages" flag that the scroll listener checks.
     */
    fun setupTabs() {
        mViewModel.poll?.options?.forEach { opt ->
            mViewModel.pageStates.add(
                Triple(opt, 0, true)
            )
            binding.tabs.addTab(binding.tabs.newTab().setText(opt.text))
        }
        if (mViewModel.poll==null)
        {  if (mViewModel.listItems.isNotEmpty())
        {for (item in mViewModel.listItems) {
            mViewModel.pageStates.add(
                Triple(item, 0, true)
            )
            binding.tabs.addTab(binding.tabs.newTab().setText(item.toString()))
        }
        }
        }

        // select correct tab
        if (mViewModel.poll?.options?.isNotEmpty()==true) { val initialId = try {
                arguments?.getString(ID_KEY, null)?.toInt()
            } catch (e: Exception) {
                null
            }
            if (initialId != null && initialId > 0) {
                mViewModel.selectMatchingPage(activity, null, initialId)
                try {
                    // Posting waits until the TabLayout has processed its tabs, by which point
                    // selectMatchingPage has set selectedIndex.
                    binding.tabs.post { selectTab(this) }
                } catch (e: Exception) {
                }
            } else {
                mViewModel.selectMatchingPage(
                        activity,
                        binding.tabs.getTabAt(binding.tabs.selectedTabPosition)
                            ?.text
                            ?.toString()
                    )
            }
        }else{
            if (mViewModel.listItems.isNotEmpty()) {
                mViewModel.selectMatchingPage(
                    activity,
                    binding.tabs.getTabAt(binding.tabs.selectedTabPosition)
                        ?.text
                        ?.toString()
                )
            }
        }

        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not start a second load alongside the explicit one above.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                mViewModel.selectMatchingPage(activity, tab?.text?.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        if (mViewModel.listItems.isNotEmpty()) {
            binding.titleText.text = getString(R.string.rcts)
        }

        // Gives every tab the custom_tab layout and copies the tab's text into it.
        for (i in 0 until binding.tabs.tabCount) {
            val tab = binding.tabs.getTabAt(i)
            if (tab != null) {
                val customView = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null)
                val textView = customView.findViewById<TextView>(R.id.tabText)
                textView.text = tab.text
                tab.customView = customView
            }
        }
    }

    fun setupViews() {
        // With no activity attached, nothing is set up and no listener is registered.
        val currentActivity = activity ?: return
        backStackListener?.let { currentActivity.supportFragmentManager.removeOnBackStackChangedListener(it) }
        val listener = FragmentManager.OnBackStackChangedListener { popIfStackEmpty(this, currentActivity) }
        backStackListener = listener
        currentActivity.supportFragmentManager.addOnBackStackChangedListener(listener)
        // The separator acts as the loading indicator and is visible only while loadingLiveData is
        // true.
        mViewModel.loadingLiveData.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.separator.visibility = if (mViewModel.loadingLiveData.get() == true)
                    View.VISIBLE
                else
                    View.INVISIBLE
            }
        })
        val args = arguments
        mViewModel.story = args?.getSerializable(STORY_KEY) as? Story
        mViewModel.contentId = args?.getString(CHAT_ID_KEY,"")  ?:""
        // contentType is filled from ID_KEY, which holds the message id or the story variant's id.
        mViewModel.contentType = args?.getString(ID_KEY,"")  ?:""
        try {
            // A missing area type defaults to Comments. An unknown name throws, the exception is
            // printed, and areaType keeps its previous value.
            mViewModel.areaType = AreaType.valueOf( args?.getString(AREA_TYPE_KEY) ?:
            AreaType.Comments.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            mViewModel.messageReactions = args?.getString(REACTIONS_KEY,"")?.let {
                it.fromJsonSafe(MessageReactions::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Turns the joined string back into one listItems entry per reaction.
            args?.getString(TABS_KEY)?.let {
              it?.split(",")?.forEach {
                mViewModel.listItems.add(it)
            } }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mViewModel.loadPollFromStory()
        // With neither a poll nor an id there is nothing to list, so the screen closes before any
        // tab or adapter is built.
        if (mViewModel.poll == null && mViewModel.contentType.isEmpty()) {
            handleBackPressed()
            return
        }
        setupTabs()
        // RecyclerView + paging
        adapter = LikerListAdapter(currentActivity, ArrayList())
        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.adapter = adapter
        // setup scroll listener
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = recyclerView.layoutManager as? LinearLayoutManager
                val last = lm?.findLastVisibleItemPosition() ?: 0
                try {
                    // More users are loaded when the last visible row is the adapter's last item,
                    // the current page still has pages left, and no load is running. For example,
                    // with 20 items and last visible index 19, 19 + 1 == 20 triggers loadUsers.
                    // Any exception here is swallowed.
                    if (mViewModel.pageStates[mViewModel.selectedIndex].third && last + 1 == adapter!!.itemCount && mViewModel.loadingLiveData.get() == false) {
                        mViewModel.loadUsers(activity!!)
                    }
                } catch (e: Exception) {
                }
            }
        })
        binding.toolbar.inflateMenu(R.menu.search_menu)
        searchMenu = binding.toolbar.menu
        searchItem = searchMenu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        searchView.setSubmitButtonEnabled(false)
        searchView.findViewById<ImageView>(R.id.search_close_btn)
            .setImageDrawable(ColorResolver.getDrawable(currentActivity,R.drawable.ic_baseline_close_24))
        // Right-to-left text and right gravity are set for the search field.
        searchView.textDirection = View.TEXT_DIRECTION_ANY_RTL
        searchView.gravity = Gravity.RIGHT
        searchEditText = binding.toolbar.findViewById(R.id.search_src_text)
        searchEditText?.hint = getString(R.string.hint_search)
        searchEditText?.setHintTextColor(ColorResolver.resolveColor(currentActivity,R.color.accent))
        searchEditText?.setTextColor(ColorResolver.resolveColor(currentActivity,R.color.textColor))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Searching happens only on submit. onQueryTextChange returns true without doing
                // anything, so typing alone never starts a query.
                mViewModel.search(activity,query)
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }
        })
        // Opening search hides the title, which is the flag the back and avatar handlers test, and
        // resets the mViewModel state.
        searchView.setOnSearchClickListener { view ->
            binding.titleText.visibility = View.GONE
            mViewModel.reset()
        }
        // Returning true marks the close as handled after clearSearch has restored the title and
        // reloaded if needed.
        searchView.setOnCloseListener {
            clearSearch()
            true
        }
        // The avatar acts as a back button, except that it only closes the search while search is
        // open.
        binding.avatar.setOnClickListener { view ->
            if (binding.titleText.visibility == View.GONE) {
                clearSearch()
                return@setOnClickListener
            }
            requireActivity().onBackPressed()
        }
    }
}
