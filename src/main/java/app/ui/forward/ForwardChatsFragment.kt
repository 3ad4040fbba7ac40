/*
 * Shows the user's chats in a bottom-sheet list so one can be picked as a target for a forward or
 * share, with folder tabs and a search box on top. The flow starts in initViews, which sets up the
 * list and search, then reads folder names from the content provider on a background thread. It
 * hands off to setupTabs on the UI thread, whose tab selection sets the presenter's splitName and
 * starts or restarts loader 0. The presenter is both the ViewModel and the loader callbacks, and
 * it returns rows through onCursorLoaded into the adapter. A click opens the chosen conversation
 * or profile, carrying the incoming share or forward extras along.
 */
package app.ui.forward

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.SplitChatName
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ChatItem
import ir.melvono.baham.model.ForwardData
import ir.melvono.baham.model.mShareData
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.util.Application

import app.databinding.TabbedSearchBinding
import app.chat.list.ChatListAdapter
import app.chat.list.ChatListFragment
import app.chat.list.ChatListPresenter
import app.chat.list.ChatListView
import app.dialog.BaseFragment
import app.animation.ViewAnimations
import app.helpers.AppHelper
import app.view.ViewInsetsUtil
import androidx.loader.app.LoaderManager

class ForwardChatsFragment : BaseFragment<TabbedSearchBinding, ChatListPresenter>(), ChatListView, ChatListAdapter.ChatItemListener {

    /**
     * Both accessors only re-expose base-class fields with the narrower types this fragment uses.
     */
    private val viewModel: ChatListPresenter get() = mViewModel
    private val binding: TabbedSearchBinding get() = viewDataBinding

    private var adapter: ChatListAdapter? = null
    /**
     * Tracks whether loader 0 has been created yet, so later folder switches restart it instead of
     * calling initLoader.
     */
    private var loaderStarted = false
    /**
     * Set to false by the first handleTabSelection and never set back in this class, so the
     * reselect handler and the extra call in setupTabs run at most once.
     */
    private var tabSelectionEnabled = true

    /**
     * Copies the forward flag from the arguments into the presenter's isHideBlocked, which later
     * drives the title text and whether the chat-request tab is added; it is false when there are
     * no arguments.
     */
    private fun applyForwardArgument() {
        val showAsForward = arguments?.getBoolean("EXTRA_SHOW_AS_FORWARD", false) ?: false
        viewModel.isHideBlocked = showAsForward
    }

    /**
     * Runs the provider query off the main thread; queryFolders posts back to the UI thread
     * itself.
     */
    private fun loadFoldersAsync() {
        Application.getExecutor().execute { queryFolders(this) }
    }

    private fun queryFolders(fragment: ForwardChatsFragment) {
        // The list is replaced before the isAdded check, so even a detached fragment leaves an
        // empty, non-null list behind.
        fragment.viewModel.pendingList = ArrayList()
        if (!fragment.isAdded) return

        var cursor: Cursor? = null
        try {
            cursor = fragment.activity?.contentResolver?.query(
                BahamContentProvider.chatFolderUri, arrayOf("folder"), null, arrayOf("folder"), null
            )
            // Only non-null, non-empty folder values are collected; a failed query is logged and
            // leaves whatever was added so far.
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val folder = cursor.getString(cursor.getColumnIndexOrThrow("folder"))
                    if (!folder.isNullOrEmpty()) {
                        fragment.viewModel.pendingList?.add(folder)
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor is closed on every path, including after an exception.
            cursor?.close()
        }

        // Checked again because the fragment may have been detached while the query ran; setupTabs
        // touches views, so it must run on the UI thread.
        if (!fragment.isAdded) return
        fragment.activity?.runOnUiThread { fragment.setupTabs() }
    }

    companion object {
        val TAG: String = ForwardChatsFragment::class.java.simpleName

        /**
         * The flag goes into the arguments Bundle rather than a field, so it is still there when
         * the system recreates the fragment.
         */
        fun newInstance(showAsForward: Boolean): ForwardChatsFragment {
            val args = Bundle()
            val fragment = ForwardChatsFragment()
            args.putBoolean("EXTRA_SHOW_AS_FORWARD", showAsForward)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Collapsed state: isPaused goes back to false, so the next performSearch call expands the
     * sheet instead of searching. The content height is set to the theme's action bar height and
     * the title replaces the search field. beginAutoTransition is called before the changes so
     * they animate.
     */
    override fun onSheetCollapsed() {
        viewModel.isPaused = false
        ViewAnimations.beginAutoTransition(binding.coordinator.parent as ViewGroup)
        val params = binding.contentLayout.layoutParams
        params.height = actionBarHeight
        binding.searchEdit.visibility = View.GONE
        binding.searchIcon.visibility = View.GONE
        binding.titleText.visibility = View.VISIBLE
        binding.contentLayout.layoutParams = params
        ViewAnimations.beginAutoTransition(binding.coordinator.parent as ViewGroup)
        binding.searchIcon.visibility = View.GONE
    }

    override fun onClearResults() {}
    override fun onResults() {}
    override fun onEmptyResults() {}

    /**
     * Returns early with nothing set up if the fragment has no activity. The adapter starts with a
     * null cursor; rows only appear once a tab selection or search runs loader 0 and
     * onCursorLoaded swaps a cursor in.
     */
    override fun initViews() {
        val activity = activity ?: return
        applyForwardArgument()
        if (viewModel.isHideBlocked) binding.titleText.text = getString(R.string.forward_to)

        binding.chatListLayout.listView.layoutManager = LinearLayoutManager(activity)
        adapter = ChatListAdapter(activity, null).apply { longClickEnabled = false }
        adapter?.listener = this
        binding.chatListLayout.listView.adapter = adapter

        viewModel.hasMore = true
        // When ChatListFragment is not available, the unread badges are refreshed from here.
        if (!ChatListFragment.isAvailable()) AppHelper.refreshUnreadBadges()

        binding.chatListLayout.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm = recyclerView.layoutManager
                val linearLayoutManager = if (lm is LinearLayoutManager) lm else null
                val lastVisibleItem = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
                try {
                    // Fires when the last row is visible and hasMore is false. It grows limit by
                    // defaultLimit (for example 20 + 20 = 40) and restarts the loader so the
                    // larger window is queried. Any exception here is swallowed.
                    if (!viewModel.hasMore && adapter != null && lastVisibleItem + 1 == adapter!!.itemCount) {
                        viewModel.loading.value = true
                        viewModel.limit += viewModel.defaultLimit
                        viewModel.hasMore = true
                        LoaderManager.getInstance(this@ForwardChatsFragment)
                            .restartLoader(0, null, viewModel)
                    }
                } catch (ignored: Exception) {}
            }
        })

        // As wired, the search icon closes the dialog and the close icon runs performSearch.
        binding.searchIcon.setOnClickListener { dismiss() }
        binding.closeIcon.setOnClickListener { performSearch() }
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Each edit calls runSearch directly, with no minimum-length check, unlike the IME
            // search action and performSearch.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                runSearch(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        binding.searchEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed; other actions return false so
                // default handling still happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    return true
                }
                return false
            }
        })

        loadFoldersAsync()
    }

    /**
     * Expanded state: isPaused becomes true, which switches performSearch from expanding the sheet
     * to running the query. The app bar wraps its content so the search field fits.
     */
    override fun onSheetExpanded() {
        viewModel.isPaused = true
        ViewAnimations.beginAutoTransition(binding.coordinator.parent as ViewGroup)
        val params = binding.appBar.layoutParams
        binding.searchEdit.visibility = View.VISIBLE
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.searchIcon.visibility = View.VISIBLE
        binding.titleText.visibility = View.GONE
        binding.appBar.layoutParams = params
        ViewAnimations.beginAutoTransition(binding.coordinator.parent as ViewGroup)
        binding.searchIcon.visibility = View.VISIBLE
    }

    override fun onChatItemLongClick(chatItem: ChatItem) {}

    override val sheetContentId: Int? get() = R.id.chats_list_sheet_content

    override fun onListUpdated() {}
    override val layoutId: Int get() = R.layout.dialog_chat_list

    /**
     * The presenter gets its view reference before the base class inflates the layout, so
     * callbacks made during setup already have a target.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel.attachView(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onLoaderReset() {}
    override fun onRefreshChanged(refreshing: Boolean) {}

    /**
     * Hands each new result cursor to the adapter; the log lines compare the cursor's row count
     * with the adapter's item count after the swap.
     */
    override fun onCursorLoaded(data: Cursor?) {
        Log.i(TAG, "swapAdapter: data count = ${data?.count ?: 0}, adapter = $adapter")
        adapter?.swapCursor(data)
        Log.i(TAG, "swapAdapter: after swap, adapter itemCount = ${adapter?.itemCount ?: 0}")
    }

    /**
     * Resolves actionBarSize from the current theme on each read and recycles the typed array. It
     * returns 0 when there is no context.
     */
    val actionBarHeight: Int
        get() {
            val attributes = context?.theme?.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
            val height = attributes?.getDimension(0, 0f)?.toInt() ?: 0
            attributes?.recycle()
            return height
        }

    override fun createViewModel() = ViewModelProvider(this)[ChatListPresenter::class.java]
    override fun onContextItemSelected(item: MenuItem): Boolean = false

    /**
     * Maps a tab's visible label back to a folder key. The four fixed labels become their
     * SplitChatName strings, the "all" label becomes null, and any other label is used as the
     * folder name itself. Comparison is against localized strings, so labels and getString results
     * must match exactly. An exception clears the folder to null.
     */
    fun handleTabSelection(tab: TabLayout.Tab) {
        tabSelectionEnabled = false
        try {
            val tabText = tab.text
            if (tabText != null) {
                viewModel.splitName = when (tabText) {
                    getString(R.string.lbl_channel) -> SplitChatName.splitChannel.toString()
                    getString(R.string.lbl_group) -> SplitChatName.splitGroup.toString()
                    getString(R.string.lbl_private) -> SplitChatName.splitPrivate.toString()
                    getString(R.string.lbl_chat_request) -> SplitChatName.splitChatRequest.toString()
                    getString(R.string.lbl_tab_all) -> null
                    else -> tabText.toString()
                }
            } else {
                // created but never invoked, so the current folder is kept
                val clearFolder = { viewModel.splitName = null }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.splitName = null
        }

        Log.i(TAG, "handleTabSelection: currentFolder = ${viewModel.splitName}, loaderInit = $loaderStarted")
        // initLoader would reuse an existing loader's data, so once the loader exists it must be
        // restarted for the new splitName to take effect.
        if (loaderStarted) {
            Log.i(TAG, "Restarting loader...")
            LoaderManager.getInstance(this).restartLoader(0, null, viewModel)
        } else {
            Log.i(TAG, "Initializing loader...")
            LoaderManager.getInstance(this).initLoader(0, null, viewModel)
            loaderStarted = true
        }
    }

    fun isTabSelectionEnabled() = tabSelectionEnabled

    /**
     * Rebuilds the tab strip from pendingList. The private key is always appended, and the
     * chat-request key is appended only when not in forward mode. Only those two keys produce
     * tabs, so other folder names read from the provider get no tab here.
     */
    fun setupTabs() {
        if (!isAdded) return
        binding.tabs.removeAllTabs()
        viewModel.isDirty = true
        viewModel.pendingList?.add(SplitChatName.splitPrivate.toString())
        if (!viewModel.isHideBlocked) viewModel.pendingList?.add(SplitChatName.splitChatRequest.toString())

        if (!viewModel.pendingList.isNullOrEmpty()) {
            for (folder in viewModel.pendingList!!) {
                when (folder) {
                    SplitChatName.splitPrivate.toString() -> {
                        binding.tabs.addTab(binding.tabs.newTab().setText(getString(R.string.lbl_private)))
                    }
                    SplitChatName.splitChatRequest.toString() -> {
                        binding.tabs.addTab(binding.tabs.newTab().setText(getString(R.string.lbl_chat_request)))
                    }
                }
            }
            // This listener is registered after the tabs are added. TabLayout has already selected
            // the first added tab, so the select() call below arrives as a reselect, which runs
            // handleTabSelection while it is still enabled.
            binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    handleTabSelection(tab)
                }
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    Log.i(TAG, "onTabUnselected: ${tab.text}")
                }
                override fun onTabReselected(tab: TabLayout.Tab) {
                    Log.i(TAG, "onTabReselected: ${tab.text}")
                    if (isTabSelectionEnabled()) handleTabSelection(tab)
                }
            })
            binding.tabs.visibility = View.VISIBLE
            binding.tabs.getTabAt(0)?.select()
            // Skipped when the reselect above already ran handleTabSelection and cleared the flag,
            // which keeps loader 0 from being started twice for the same tab.
            if (tabSelectionEnabled) {
                binding.tabs.getTabAt(0)?.let { handleTabSelection(it) }
            }
        } else {
            // With no tabs to show, the list falls back to the private-chat folder and starts or
            // restarts loader 0 directly.
            binding.tabs.visibility = View.GONE
            viewModel.splitName = SplitChatName.splitPrivate.toString()
            if (isAdded) {
                if (loaderStarted) {
                    LoaderManager.getInstance(this).restartLoader(0, null, viewModel)
                } else {
                    LoaderManager.getInstance(this).initLoader(0, null, viewModel)
                    loaderStarted = true
                }
            }
        }
        if (viewModel.isDirty || (!viewModel.pendingList.isNullOrEmpty())) return
        ViewInsetsUtil.setEmptyState(binding.chatListLayout.listView, false)
    }

    /**
     * Opens the channel profile screen in the Compose host; the id and owner id are passed as
     * strings and the last argument is false.
     */
    fun openChannelProfile(channelId: Int, channelName: String?, channelImage: String?, ownerId: Int) {
        activity?.let {
            ComposeHostActivity.launch(
                it,
                ComposeScreen.ChatProfile(
                    channelId.toString(),
                    ChatProfileType.CHANNEL,
                    channelName,
                    channelImage,
                    ownerId.toString(),
                    false,
                )
            )
        }
    }

    /**
     * Same as openChannelProfile but for groups, where a null group id is sent as "0".
     */
    fun openGroupProfile(groupId: String?, groupName: String?, groupImage: String?, ownerId: Int) {
        activity?.let {
            ComposeHostActivity.launch(
                it,
                ComposeScreen.ChatProfile(
                    groupId ?: "0",
                    ChatProfileType.GROUP,
                    groupName,
                    groupImage,
                    ownerId.toString(),
                    false,
                )
            )
        }
    }

    /**
     * Each new query resets paging to the default limit and marks a search in progress before
     * restarting loader 0, so results always start from the first page.
     */
    fun runSearch(query: String) {
        viewModel.searchQuery = query
        viewModel.limit = viewModel.defaultLimit
        viewModel.hasMore = true
        viewModel.isSearching = true
        LoaderManager.getInstance(this).restartLoader(0, null, viewModel)
    }

    /**
     * A first press only expands the sheet. Once expanded, the query must be longer than two
     * characters: "ab" shows a warning toast, while "abc" runs a search.
     */
    private fun performSearch() {
        if (!viewModel.isPaused) onSheetExpanded() else {
            hideKeyboard()
            val query = binding.searchEdit.text.toString()
            if (query.length > 2) runSearch(query) else showToast(R.string.greater_search_warning, ToastType.Alert)
        }
    }

    /**
     * Opens the tapped chat and passes on whatever this activity was started with. For private
     * chats all incoming extras are copied, and types outside the three handled ones are ignored.
     */
    override fun onChatItemClick(chatItem: ChatItem, position: Int, viewType: Int) {
        val activity = activity ?: return
        when (chatItem.chatType) {
            ConversationType.PV -> {
                val intent = Intent(activity, PrivateMessage_Activity::class.java)
                intent.putExtra("userid", chatItem.id)
                intent.putExtra("User_Name", chatItem.name)
                intent.putExtra("ProfilePic", chatItem.image ?: "")
                activity.intent.extras?.let { extras -> intent.putExtras(extras) }
                activity.startActivity(intent)
            }
            ConversationType.Group -> {
                // A pin value of 2 sends the user to the group's profile instead of the
                // conversation, and the method returns before any intent is built.
                if (chatItem.pin != null && chatItem.pin!!.toInt() == 2) {
                    openGroupProfile(
                        chatItem.id!!, chatItem.name, chatItem.image,
                        chatItem.ownerId?.toInt() ?: 0
                    )
                    return
                }
                val groupIntent = Intent(activity, Group_MSG_Activity::class.java)
                groupIntent.putExtra("ID", chatItem.id)
                groupIntent.putExtra("GroupName", chatItem.name)
                groupIntent.putExtra("ISADMIN", "")
                groupIntent.putExtra("GroupLogo", chatItem.image)
                groupIntent.putExtra("OwnerID", chatItem.ownerId?.toInt() ?: 0)
                groupIntent.putExtra("public", chatItem.ownerName)

                // If a serializable mShareData sits under "SData", every incoming extra is copied.
                // Otherwise, if "Data" is a ForwardData, only that one value is passed on.
                activity.intent.extras?.let { incomingExtras ->
                    if (incomingExtras.getSerializable("SData") is mShareData) {
                        (incomingExtras.getSerializable("SData") as mShareData?)?.let { groupIntent.putExtras(incomingExtras) }
                    } else if (incomingExtras["Data"] is ForwardData) {
                        val dataObj = incomingExtras["Data"]
                        groupIntent.putExtra("Data", dataObj as ForwardData)
                    }
                }
                // Started for a result with the request code 1318, shared with the channel branch.
                startActivityForResult(groupIntent, 1318)
            }
            ConversationType.Channel -> {
                // Same pin check as for groups; the id is converted to Int and falls back to 0
                // when it is null.
                if (chatItem.pin != null && chatItem.pin!!.toInt() == 2) {
                    openChannelProfile(
                        chatItem.id?.toInt() ?: 0, chatItem.name, chatItem.image,
                        chatItem.ownerId?.toInt() ?: 0
                    )
                    return
                }
                val channelIntent = Intent(activity, Channel_MSG_Activity::class.java)
                channelIntent.putExtra("ID", chatItem.id?.toInt() ?: 0)
                channelIntent.putExtra("ChanelName", chatItem.name)
                channelIntent.putExtra("ChanelLogo", chatItem.image)
                channelIntent.putExtra("OwnerID", chatItem.ownerId?.toInt() ?: 0)

                // Same extra-forwarding rule as the group branch: the whole bundle for an
                // mShareData share, or only "Data" for a ForwardData.
                activity.intent.extras?.let { incomingExtras ->
                    if (incomingExtras.getSerializable("SData") is mShareData) {
                        (incomingExtras.getSerializable("SData") as mShareData?)?.let { channelIntent.putExtras(incomingExtras) }
                    } else if (incomingExtras["Data"] is ForwardData) {
                        val dataObj = incomingExtras["Data"]
                        channelIntent.putExtra("Data", dataObj as ForwardData)
                    }
                }
                startActivityForResult(channelIntent, 1318)
            }
            else -> {}
        }
    }
}
