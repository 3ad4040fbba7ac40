/*
 * Shows the user's chats from the chat-list content provider in a RecyclerView that grows page by
 * page, split into folder tabs, with a toolbar search, four action buttons and a per-chat actions
 * menu. Folder names are read from the provider on a background executor and handed to setupTabs
 * on the UI thread. Each tab selection stores a folder key in the presenter and restarts loader 0,
 * whose cursor returns through onCursorLoaded into the adapter. The presenter holds the shared
 * state this fragment reads and writes: folder list, selected folder, search query, page limit and
 * mode flags. Server replies for groups and channels are written into the provider by the nested
 * helper classes. In forward mode, set by the EXTRA_SHOW_AS_FORWARD argument, picking a chat
 * passes the host activity's share or forward extras on to the conversation screen.
 */
package app.chat.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.MenuItemCompat
import androidx.core.view.ViewCompat
import androidx.loader.app.LoaderManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.ViewAnimations
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.chat.group.ChatRepository
import app.databinding.MainAppBarBinding
import app.dialog.BaseFragment2
import app.dialog.MessageDialog
import app.dialog.ReactionDialog
import app.dialog.WindowInsetsHelper
import app.folder.FolderSettingFragment
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.Logger
import app.helpers.UserSession
import app.muc.ChannelService
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import app.preferences.NotificationClearer
import app.stories.PollViewFactory
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.data.database.unread.UnreadBadgeHelper
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.enums.MediaTypes
import ir.melvono.baham.enums.NotificationEvent
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.enums.SplitChatName
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ChatItem
import ir.melvono.baham.model.ForwardData
import ir.melvono.baham.model.GCResponse
import ir.melvono.baham.model.User
import ir.melvono.baham.model.mShareData
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.channel.NewChanelHelpActivity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.ui.conversation.channel.SelectFromFriendsActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.menu.MenuItemData
import app.menu.MenuActionListener
import android.graphics.drawable.Icon
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import ir.melvono.baham.R
import ir.melvono.baham.ui.conversation.channel.classes.Chanel
import ir.melvono.baham.ui.main.MainActivity
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.Dispatchers

/**
 * Fragment showing the chat list with folder tabs, search and per-chat actions.
 */
class ChatListFragment : BaseFragment2<MainAppBarBinding, ChatListPresenter>(),
    ChatListView,
    ChatListAdapter.ChatItemListener,
    MenuActionListener {

    // Adapter
    private var adapter: ChatListAdapter? = null

    // Menu and search
    private lateinit var searchMenu: Menu
    private lateinit var itemSearch: MenuItem
    private var searchEditText: EditText? = null
    private lateinit var searchView: SearchView
    private var savedState: Bundle? = null

    // Tab selection callback
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Gates onTabReselected. onTabSelected sets it to false, and within this class only
     * setTabSelectable can set it back, so a reselected tab reruns the selection only while this
     * is true.
     */
    private var tabSelectionEnabled = true

    // Request codes
    private var contactsRequestCode = 9626

    // Share mode state
    private var shareEnabled = true

    // Private chat users for shortcuts
    private var chatItems: ArrayList<User>? = ArrayList()

    // Folder to reselect after a folder change
    private var pendingFolder: String? = ""

    /**
     * Kept as one stored function so that loadUnreadCount hands the same subscriber to every
     * request; each reply goes to handleChatResponse.
     */
    private val folderSubscriber: (TextHolder) -> Unit = { handleChatResponse(this, it) }

    /**
     * Local receiver that setupViews registers for the refresh_folder_action action and
     * onDestroyView unregisters. It reloads the folder tabs only when the intent carries an int
     * extra named refresh equal to 1, so an intent without that extra (default 0) is ignored.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                if (it.getIntExtra("refresh", 0) == 1) {
                    refreshAfterFolderChange()
                }
            }
        }
    }

    // ==================== Lifecycle ====================

    override val layoutId: Int get() = 2131558686

    val viewModel: ChatListPresenter get() = mViewModel

    /**
     * ViewModelProvider keeps one presenter per owner. Each call here, including the many
     * createViewModel calls later in this class, therefore returns the presenter already stored
     * for this fragment rather than building a new one.
     */
    override fun createViewModel(): ChatListPresenter {
        return ViewModelProvider(this)[ChatListPresenter::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter gets this fragment as its view before any view setup. sAvailable reports
        // through isAvailable that a chat list instance is alive.
        viewModel.attachView(this)
        sAvailable = true
    }

    override fun onDestroy() {
        activity?.let {
            // onDestroyView has normally unregistered the receiver already; any exception from
            // this second unregister is swallowed so teardown continues.
            try {
                LocalBroadcastManager.getInstance(it.applicationContext)
                    .unregisterReceiver(refreshReceiver)
            } catch (e: Exception) {
                // Ignore
            }
        }
        // Runs before the presenter is released. A shared file is deleted only if no chat was
        // opened, because opening a chat clears shareEnabled after its share extras, file path
        // included, have been handed to the conversation screen.
        deleteSharedFile()
        sAvailable = false
        createViewModel().release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        // Unregistered together with the view because setupViews registers it again for every new
        // view; this keeps one registration per view.
        activity?.let {
            LocalBroadcastManager.getInstance(it.applicationContext)
                .unregisterReceiver(refreshReceiver)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Restore search state
        if (createViewModel().isSearching) {
            // The presenter outlives the view. If it still reports searching, the toolbar is put
            // back into search layout: title and tabs hidden, and the icon that leaves search
            // shown.
            binding.titleText.visibility = View.GONE
            binding.tabs.visibility = View.GONE
            binding.iconImage.visibility = View.VISIBLE
        }

        if (createViewModel().isSelectionMode) {
            // Re-syncs the presenter's selection state while the action buttons are open, since
            // isSelectionMode is their open state.
            createViewModel().updateSelection()
        }

        AnalyticsLogger.logScreenEvent(ScreenEvent.chatListFragment)
    }

    // ==================== View Setup ====================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedState = savedInstanceState
        setupViews()
    }

    /**
     * Shows the view-mode selection dialog after 500 ms.
     */
    override fun onFirstLoad() {
        // Deferred by 500 ms on the UI thread. showViewModeDialog checks again that the fragment
        // is added and resumed, since it may have left the screen in the meantime.
        AppUtils2.instance.runOnUiThread({ showViewModeDialog(this) }, 500L)
    }

    override fun onEmptyCallback() {
    }

    /**
     * Setup all views and listeners.
     */
    @SuppressLint("RestrictedApi", "RtlHardcoded")
    fun setupViews() {
        // Every context call below needs an activity; without one, setup does nothing.
        val ctx = activity ?: return

        // Must run first because it sets isHideBlocked from the arguments. The FAB, title,
        // long-click and tab setup steps below all read that flag.
        setupFolderSettings()

        // Setup toolbar
        WindowInsetsHelper.applyEdgeToEdgeSimple(binding.toolbar)

        WindowInsetsHelper.applyEdgeToEdgeSimple(binding.tabs)

        // Inflate menu and set search listener
        binding.toolbar.inflateMenu(2131689517)
        searchMenu = binding.toolbar.menu
        itemSearch = searchMenu.findItem(2131362085)

        searchView = MenuItemCompat.getActionView(itemSearch) as SearchView
        searchView.isSubmitButtonEnabled = false

        val searchClose = searchView.findViewById<ImageView>(R.id.search_close_btn)
        searchClose.setImageDrawable(ContextCompat.getDrawable(ctx, 2131231812))

        // Forces right-to-left text direction and right gravity on the search box regardless of
        // the device locale.
        searchView.textDirection = View.TEXT_DIRECTION_ANY_RTL
        (searchView as LinearLayoutCompat).gravity = Gravity.RIGHT

        searchEditText = binding.toolbar.findViewById<EditText>(R.id.search_src_text)
        searchEditText?.hint = getString(2131952299)
        searchEditText?.setHintTextColor(ContextCompat.getColor(ctx, 2131101133))
        searchEditText?.setTextColor(ContextCompat.getColor(ctx, 2131101130))

        // Search listener
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                // Typing filters the list only after onSearchClick has set isSearching through
                // applySearchQuery. Before that, and after resetSearch, text changes are ignored.
                if (createViewModel().isSearching) {
                    applySearchQuery(newText)
                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting adds no filtering of its own, since onQuerySubmitted is empty and the
                // text is already applied on each change; it only drops focus.
                onQuerySubmitted(query)
                searchView.clearFocus()
                return true
            }
        })

        // Search open
        searchView.setOnSearchClickListener {
            onSearchClick(this, it)
        }

        // Search close
        searchView.setOnCloseListener {
            onSearchClosed(this)
        }

        binding.iconImage.setOnClickListener {
            onSearchIconClick(this, it)
        }

        // Observe unread counts per folder
        viewModel.headerState.observe(viewLifecycleOwner) { updateUnreadCounts(this, it) }

        // Requested after the headerState observer above is attached, so the resulting per-folder
        // unread map reaches updateUnreadCounts. The observer is tied to viewLifecycleOwner and
        // stops with this view.
        viewModel.loadHeaderState()

        // Forward mode hides the FAB and changes the title
        if (viewModel.isHideBlocked) {
            // In forward mode the main action button is hidden and the title text is replaced.
            binding.fab.visibility = View.GONE
            binding.titleText.text = getString(2131951947)
        }

        // Setup recycler view
        binding.includedToolbar.listView.layoutManager = LinearLayoutManager(ctx)
        // Created with no cursor. The first cursor arrives through onCursorLoaded once setupTabs
        // starts or restarts loader 0.
        adapter = ChatListAdapter(ctx, null, true, this)
        adapter!!.listener = this

        binding.includedToolbar.listView.adapter = adapter

        // Disable long click in forward mode
        if (viewModel.isHideBlocked) {
            adapter!!.longClickEnabled = false
        }

        // Load chat requests
        loadChatRequests()

        // Set before the first load. The scroll listener asks for a larger page only while hasMore
        // is false, and sets it back to true each time it does.
        viewModel.hasMore = true

        // Load folders
        loadFolders()

        // Uses the process-wide sShowAsForward flag, not the per-instance argument read into
        // isHideBlocked.
        if (!sShowAsForward) {
            AppHelper.onChatListOpened()
        }

        // Style FABs
        fabTint(binding.fabPrimary)
        fabTint(binding.fabSecondary)
        fabTint(binding.fabTertiary)
        fabTint(binding.fabQuaternary)

        // Hide FABs initially
        hideView(binding.fabPrimary)
        // hideView places every action button in its hidden end state without animating, so the
        // first showFab slides it in from below.
        hideView(binding.fabSecondary)
        hideView(binding.fabTertiary)
        hideView(binding.fabQuaternary)

        // Setup scroll listener for pagination
        binding.includedToolbar.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While the action buttons are open, any scroll closes them.
                if (viewModel.isSelectionMode) {
                    setFabsVisible(false)
                }

                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                // Without a LinearLayoutManager the position falls back to 0.
                val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0

                try {
                    // A next page is requested only when hasMore is false and the last visible row
                    // is the adapter's last row. limit then grows by defaultLimit, for example
                    // from 20 to 40 with a default of 20, and loader 0 restarts with the larger
                    // limit. hasMore is set to true first, so further scroll events ask for
                    // nothing until it is false again.
                    if (!viewModel.hasMore) {
                        adapter?.let { adapter ->
                            if (lastVisibleItemPosition + 1 == adapter.itemCount) {
                                viewModel.loading.set(true)
                                viewModel.limit = viewModel.limit + viewModel.defaultLimit
                                viewModel.hasMore = true
                                LoaderManager.getInstance(this@ChatListFragment).restartLoader(0, null, viewModel)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Ignore
                }
            }
        })

        // Register broadcast receiver for refresh
        try {
            // Registered on the application context's LocalBroadcastManager, the same manager that
            // onDestroyView and onDestroy unregister from.
            LocalBroadcastManager.getInstance(ctx.applicationContext)
                .registerReceiver(refreshReceiver, IntentFilter("refresh_folder_action"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Setup forward mode from arguments.
     */
    private fun setupFolderSettings() {
        // Missing arguments, as when the fragment is created without newInstance, mean normal
        // (non-forward) mode.
        viewModel.isHideBlocked = arguments?.getBoolean(EXTRA_SHOW_AS_FORWARD, false) ?: false
    }

    /**
     * Style FAB with primary color.
     */
    fun fabTint(fab: ExtendedFloatingActionButton) {
        // The color list comes from the activity, so a FAB is tinted only while the fragment is
        // attached.
        if (!isAdded) return
        activity?.let { act ->
            fab.setSupportBackgroundTintList(
                ContextCompat.getColorStateList(act, 2131099691)
            )
        }
    }

    /**
     * Hide view below its position.
     */
    private fun hideView(view: View) {
        // Sets the same end state as fadeOutView at once, without animating. The height is read
        // now, so a view that has not been laid out yet gets a translation of 0.
        view.visibility = View.GONE
        view.translationY = view.height.toFloat()
        view.alpha = 0f
    }

    /**
     * Fade out and slide down view animation.
     */
    private fun fadeOutView(view: View) {
        // Starts from the fully shown position. GONE is applied only when the 200 ms slide-down
        // and fade end, so the view stays in layout until then.
        view.alpha = 1f
        view.translationY = 0f
        view.animate()
            .setDuration(200L)
            .translationY(view.height.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
            .alpha(0f)
            .start()
    }

    /**
     * Show FAB with animation.
     */
    fun showFab(v: View) {
        // Places the view one height below its rest position, made VISIBLE but transparent, then
        // slides it up and fades it in over 200 ms.
        v.alpha = 0f
        v.visibility = View.VISIBLE
        v.translationY = v.height.toFloat()
        v.animate()
            .setDuration(200L)
            .translationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    v.visibility = View.VISIBLE
                }
            })
            .alpha(1f)
            .start()
    }

    /**
     * Set FABs visible or hidden.
     */
    override fun setFabsVisible(visible: Boolean) {
        // Selection mode takes whatever ViewAnimations.rotateExpandIcon returns for the main button.
        viewModel.isSelectionMode = ViewAnimations.rotateExpandIcon(binding.fab, visible)

        // All four secondary buttons follow the same visibility; the main button only rotates its
        // icon.
        if (visible) {
            showFab(binding.fabPrimary)
            showFab(binding.fabSecondary)
            showFab(binding.fabTertiary)
            showFab(binding.fabQuaternary)
        } else {
            fadeOutView(binding.fabPrimary)
            fadeOutView(binding.fabSecondary)
            fadeOutView(binding.fabTertiary)
            fadeOutView(binding.fabQuaternary)
        }
    }

    /**
     * Set tab selection enabled.
     */
    fun setTabSelectable(r: Boolean) {
        tabSelectionEnabled = r
    }

    /**
     * Check if tab selection is enabled.
     */
    fun isTabSelectionEnabled(): Boolean = tabSelectionEnabled

    // ==================== ChatItemListener Implementation ====================

    override fun onChatItemClick(item: ChatItem, position: Int, chatType: Int) {
        // Does nothing once the fragment is detached. Every chat type first closes the action
        // buttons and clears shareEnabled, so onDestroy no longer deletes a shared file that the
        // opened conversation receives.
        activity?.let { act ->
            setFabsVisible(false)

            shareEnabled = false

            // chatType alone picks the target screen; any type other than PV, Group or Channel is
            // ignored.
            val splitName = item.chatType
            when (splitName) {
                ConversationType.PV -> {
                    val intent = Intent(act, PrivateMessage_Activity::class.java)
                    intent.putExtra("userid", item.id)
                    intent.putExtra("User_Name", item.name)
                    intent.putExtra("ProfilePic", item.image ?: "")

                    // The host activity's own extras, which hold share or forward data when the
                    // list is used as a picker, are copied onto the private chat intent.
                    act.intent.extras?.let { intent.putExtras(it) }
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    try {
                        act.startActivity(intent)
                        // Inside an ActivityWithFragment host, the picker closes after the chat
                        // opens. A start failure is ignored and leaves the host open.
                        if (act is ActivityWithFragment) {
                            act.finish()
                        }
                    } catch (e: Exception) {
                        // Ignore
                    }
                }

                ConversationType.Group -> {
                    // Pin value 2 opens the profile instead of the conversation
                    if (item.pin != null && item.pin!!.toInt() == 2) {
                        openGroupProfile(
                            item.id!!,
                            item.name,
                            item.image,
                            item.ownerId?.toInt() ?: 0,
                            item.type
                        )
                        return
                    }

                    val intent = Intent(act, Group_MSG_Activity::class.java)
                    intent.putExtra("ID", item.id)
                    intent.putExtra("GroupName", item.name)
                    intent.putExtra("GroupLogo", item.image)
                    intent.putExtra("OwnerID", item.ownerId?.toInt() ?: 0)
                    intent.putExtra("public", item.ownerName)
                    // pubsub is true only when the item's type string equals the name of
                    // GroupType.MUC.
                    intent.putExtra("pubsub", item.type == GroupType.MUC.toString())

                    // Share data takes precedence over forward data. When SData is an mShareData,
                    // all extras are copied; when Data is a ForwardData, only that entry is
                    // passed. Either case makes the host finish after the conversation has been
                    // started.
                    val d = act.intent.extras
                    var shareor = false
                    if (d != null) {
                        if (d.getSerializable("SData") is mShareData) {
                            if (d.getSerializable("SData") as mShareData? != null) {
                                intent.putExtras(d)
                                shareor = true
                            }
                        } else if (d.get("Data") is ForwardData) {
                            val forData = d.get("Data")
                            intent.putExtra("Data", forData as ForwardData)
                            shareor = true
                        }
                    }
                    // Request 1318 makes onActivityResult notify the chat-list URI for any result
                    // code.
                    startActivityForResult(intent, 1318)
                    if (shareor) {
                        act.finish()
                    }
                }

                ConversationType.Channel -> {
                    // Pin value 2 opens the profile instead of the conversation
                    if (item.pin != null && item.pin!!.toInt() == 2) {
                        openChannelProfile(
                            item.id?.toInt() ?: 0,
                            item.name,
                            item.image,
                            item.ownerId?.toInt() ?: 0,
                            item.type
                        )
                        return
                    }

                    // In forward mode, a channel can be picked only by its owner or by a user
                    // whose stored access value for it is 1. Anyone else gets a toast and stays on
                    // the list.
                    if (viewModel.isHideBlocked && item.ownerId != UserSession.userId) {
                        if (AppPreferences.getInstance()
                                .getChannelAccess(item.id?.toLong() ?: 0L) != 1
                        ) {
                            showToast(2131952765, ToastType.Info)
                            return
                        }
                    }

                    val intent = Intent(act, Channel_MSG_Activity::class.java)
                    // id and ownerId are converted to Int; a null id or owner becomes 0.
                    intent.putExtra("ID", item.id?.toInt() ?: 0)
                    intent.putExtra("ChanelName", item.name)
                    intent.putExtra("ChanelLogo", item.image)
                    intent.putExtra("OwnerID", item.ownerId?.toInt() ?: 0)
                    intent.putExtra("pubsub", item.type == GroupType.MUC.toString())

                    val d = act.intent.extras

                    var shareor = false
                    if (d != null) {
                        if (d.getSerializable("SData") is mShareData) {
                            if (d.getSerializable("SData") as mShareData? != null) {
                                intent.putExtras(d)
                                shareor = true
                            }
                        } else if (d.get("Data") is ForwardData) {
                            val forData = d.get("Data")
                            intent.putExtra("Data", forData as ForwardData)
                            shareor = true
                        }
                    }
                    startActivityForResult(intent, 1318)
                    if (shareor) {
                        act.finish()
                    }
                }

                else -> {}
            }
        }
    }

    override fun openChatProfile(item: ChatItem) {
        // Compares the chat type by identity with the enum constants. Private chats and other
        // types open no profile.
        if (item.chatType === ConversationType.Group) {
            openGroupProfile(
                item.id!!,
                item.name,
                item.image,
                item.ownerId?.toInt() ?: 0,
                item.type
            )
        } else if (item.chatType === ConversationType.Channel) {
            val id = item.id?.toInt() ?: 0
            openChannelProfile(
                id, item.name, item.image,
                item.ownerId?.toInt() ?: 0,
                item.type
            )
        }
    }

    override fun onCursorLoaded(cursor: Cursor?) {
        // The adapter takes the new cursor, or null, first; the shortcut scan then reads rows from
        // that same cursor.
        adapter?.swapCursor(cursor)
        // Shortcuts are built only from API 25 (N_MR1) onward, where ShortcutManager exists.
        if (cursor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            loadPrivateChats(cursor)
        }
    }

    // The presenter's calls from the action buttons (HomeScreenBinding): the main button opens or
    // closes them (isSelectionMode is their state), and each of the first three opens its screen.
    override fun setSelectionMode(enabled: Boolean) = setFabsVisible(enabled)

    override fun reload() = openContacts()

    override fun notifyDataChanged() = openChannelHelp()

    override fun clearList() {
        // Passing null empties the list until the next cursor arrives.
        adapter?.swapCursor(null)
    }

    override fun updateFooter() = openSelectFriends()

    // The folders are not loaded yet: loading them runs setupTabs, which reselects pendingFolder.
    override fun restoreSelection() {
        loadFolders()
    }

    // ==================== Options Menu ====================

    override fun openContacts() {
        // The result comes back under contactsRequestCode, for which onActivityResult notifies the
        // chat-list URI even when the screen was cancelled.
        startActivityForResult(
            ActivityWithFragment.newIntent(getActivity(),
                "Contacts", false, false, getString(2131951823)),
            contactsRequestCode
        )
    }

    override fun openSelectFriends() {
        // Starts the friend picker only when AppHelper.requireActivation allows it. Request 2000
        // lets onActivityResult open the group or channel named in the OK result's extras.
        if (AppHelper.requireActivation(activity)) {
            startActivityForResult(Intent(activity, SelectFromFriendsActivity::class.java), 2000)
        }
    }

    override fun openChannelHelp() {
        startActivityForResult(Intent(activity, NewChanelHelpActivity::class.java), 2000)
    }

    /**
     * Show folder selection menu for a chat.
     */
    fun showFolderMenu(id: String, type: String, name: String) {
        val ctx = activity ?: return

        val folders = ArrayList<String>()
        val folderIcons = ArrayList<Drawable?>()

        val iconDrawable: Drawable? = ctx.getDrawableCompat(2131231843)
        iconDrawable?.let {
            DrawableCompat.setTint(
                DrawableCompat.wrap(it), ctx.getColorCompat(2131099831)
            )
        }

        // Only user folders are offered; entries that parse as a SplitChatName value are the
        // built-in tabs and are skipped. For pendingList [Work, splitChannel, Family] the menu
        // shows Work and Family, each with the same tinted icon instance, followed by one extra
        // last entry.
        viewModel.pendingList?.forEach { str ->
            val splitChatName = try {
                SplitChatName.valueOf(str)
            } catch (e: Exception) {
                null
            }

            if (splitChatName == null) {
                folders.add(str)
                folderIcons.add(iconDrawable)
            }
        }

        // The last entry gets its own icon. onFolderChosen maps this position to a null folder,
        // which makes showLeaveDialog open the folder settings screen instead of moving the chat.
        folders.add(getString(2131953741))
        folderIcons.add(ctx.getDrawableCompat(2131231888))

        ReactionDialog.newInstance()
            .setTitle(getString(2131952607))
            .setItemsWithIcons(
                folders.toTypedArray(),
                folderIcons.toTypedArray()
            ) { dialog, position ->
                onFolderChosen(this, folders, id, type, name, dialog, position)
            }
            .showDialog(ctx.supportFragmentManager)
    }

    /**
     * Open group profile.
     */
    fun openGroupProfile(id: String?, name: String?, image: String?, ownerId: Int, type: String?) {
        activity?.let {
            // A null group id is sent to the profile screen as "0".
            ComposeHostActivity.launch(
                it,
                ComposeScreen.ChatProfile(
                    id ?: "0",
                    ChatProfileType.GROUP,
                    name,
                    image,
                    ownerId.toString(),
                    false
                )
            )
        }
    }

    /**
     * Open channel profile.
     */
    fun openChannelProfile(
        id: Int,
        name: String?,
        image: String?,
        ownerId: Int,
        type: String?
    ) {
        activity?.let {
            ComposeHostActivity.launch(
                it,
                ComposeScreen.ChatProfile(
                    id.toString(),
                    ChatProfileType.CHANNEL,
                    name,
                    image,
                    ownerId.toString(),
                    false
                )
            )
        }
    }

    /**
     * Ask to move a chat to the given folder, or open folder settings when no folder is given.
     */
    fun showLeaveDialog(folder: String?, id: String?, type: String?, name: String?) {
        activity?.let { act ->
            if (folder.isNullOrEmpty()) {
                // A null or empty folder opens the folder settings screen with the chat's id,
                // type, name and the current folder list.
                FolderSettingFragment.showInFragment(
                    getActivity(), 2131362485, folder,
                    id, type, name,
                    viewModel.pendingList
                )
            } else {
                // A named folder is confirmed first; only the positive button writes the move,
                // through moveChatToFolder.
                MessageDialog.newInstance()
                    .setTitle(getString(2131952607))
                    .setMessage(getString(2131952608, folder))
                    .setPositiveButton(getString(2131952873)) { dialog ->
                        moveChatToFolder(this, id, type, folder, dialog)
                    }
                    .setNegativeText(getString(2131952759))
                    .showDialog(act.supportFragmentManager)
            }
        }
    }

    // ==================== Search ====================

    /**
     * Restart the chat loader filtered by the given query.
     */
    fun applySearchQuery(query: String?) {
        // A null query or one of a single character is replaced by the fixed "#@+" string that
        // onSearchClick also sends, so filtering starts at the second typed character. For "a" the
        // fixed string is used; for "ab" the text itself.
        val q = if ((query?.length ?: 0) > 1) query!! else "#@+"
        viewModel.searchQuery = q

        // Each new query restarts paging at defaultLimit and sets isSearching, which lets
        // onQueryTextChange keep filtering.
        viewModel.limit = viewModel.defaultLimit
        viewModel.hasMore = true
        viewModel.isSearching = true
        LoaderManager.getInstance(this).restartLoader(0, null, viewModel)
    }

    /**
     * Handle search submission.
     */
    fun onQuerySubmitted(query: String?) {
    }

    /**
     * Reset search to show all items.
     */
    fun resetSearch() {
        // Clearing isSearching also stops onQueryTextChange from filtering until search is opened
        // again.
        viewModel.searchQuery = ""
        viewModel.isSearching = false
        LoaderManager.getInstance(this).restartLoader(0, null, viewModel)
    }

    /**
     * Close the search when its text is empty, otherwise clear the text.
     */
    fun clearSearch() {
        // With an empty box, search mode ends: the title returns, the query is reset and the list
        // reloads, and the search view collapses. Tabs reappear only if at least one tab exists.
        if (searchEditText?.text.toString().length == 0) {
            binding.titleText.visibility = View.VISIBLE
            binding.iconImage.visibility = View.GONE
            resetSearch()
            searchView.onActionViewCollapsed()
            if (binding.tabs.tabCount > 0) {
                binding.tabs.visibility = View.VISIBLE
            }
            return
        }
        // With text in the box, only the text, focus and keyboard are cleared and search stays
        // open, so a second press is needed to leave it. Emptying the text fires
        // onQueryTextChange, which reloads with the "#@+" string because isSearching is still
        // true.
        if (searchEditText?.text.toString().length > 0) {
            viewModel.searchQuery = ""
            searchEditText?.setText("")
            searchView.setQuery("", false)
            searchView.clearFocus()
            hideKeyboard2()
        }
    }

    // ==================== Helpers ====================

    fun openConversation(id: String?, chatType: ConversationType) {
        // Only calls NotificationClearer for this chat id and type; no screen is opened here.
        NotificationClearer.clear(getActivity(), chatType, id)
    }

    /**
     * Style tab views.
     */
    fun styleTab(tabView: View, isSelected: Boolean) {
        activity?.let {
            // Selected and unselected tabs differ only in background and title colors. The
            // background is rebuilt on each call as a rounded shape using 8 dp converted to
            // pixels.
            val bg = ContextCompat.getColor(it, if (isSelected) 2131099882 else 2131101143)
            val titleColor = ContextCompat.getColor(it, if (isSelected) 2131101018 else 2131099655)

            val tabInnerLayout = tabView.findViewById<View>(2131364072)
            val titleText = tabView.findViewById<TextView>(2131361980)

            // Rounded background
            tabInnerLayout.background = PollViewFactory.createRoundedBackground(bg, 8.intDpToPx())

            titleText.setTextColor(titleColor)
        }
    }

    /**
     * Delete shared file cache.
     */
    private fun deleteSharedFile() {
        if (shareEnabled) {
            val d = requireActivity().intent.extras
            if (d != null) {
                if (d.getSerializable("SData") is mShareData) {
                    val sdata = d.getSerializable("SData") as mShareData?
                    if (sdata != null) {
                        if (sdata.type === MediaTypes.File) {
                            // Only a File share whose path starts with
                            // Public_Data.internalFileFolder is deleted. Paths elsewhere and all
                            // other media types are left alone.
                            if (sdata.url.startsWith(Public_Data.internalFileFolder)) {
                                val f = File(sdata.url)
                                if (f.exists()) {
                                    f.delete()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Update unread count badge for a tab.
     */
    fun updateUnreadBadge(folder: String, unread: Int) {
        val tabKey = when {
            folder == SplitChatName.splitChannel.toString() -> getString(2131951780)
            folder == SplitChatName.splitGroup.toString() -> getString(2131951978)
            folder == SplitChatName.splitPrivate.toString() -> getString(2131952789)
            folder == SplitChatName.splitChatRequest.toString() -> getString(2131953999)
            folder == UnreadBadgeHelper.getAllFolderKey() -> getString(2131952622)
            else -> folder
        }

        Logger.log("updateUnreadBadge", "folder: $folder, unread: $unread")

        // setupTabs tags each count view with its tab's displayed text, so the lookup goes by
        // label. A count of zero or less hides the badge, 42 shows "42" and 1500 shows "+999". A
        // key with no tagged view is ignored.
        val tabView = binding.tabs.findViewWithTag<TextView>(tabKey)
        tabView?.let {
            it.visibility = if (unread > 0) View.VISIBLE else View.GONE
            it.text = if (unread > 999) "+999" else unread.toString()
        }
    }

    /**
     * Get tab index for a folder.
     */
    fun getTabIndexForFolder(folder: String): Int {
        // Uses the same key-to-label mapping as updateUnreadBadge, then scans the tabs for the one
        // whose custom view holds a view tagged with that label. If no tab matches, or any
        // exception occurs, the result is 0.
        return try {
            var normalizedFolder = folder

            // Normalize split chat names
            if (folder == SplitChatName.splitChannel.toString()) {
                normalizedFolder = getString(2131951780)
            } else if (folder == SplitChatName.splitGroup.toString()) {
                normalizedFolder = getString(2131951978)
            } else if (folder == SplitChatName.splitPrivate.toString()) {
                normalizedFolder = getString(2131952789)
            } else if (folder == SplitChatName.splitChatRequest.toString()) {
                normalizedFolder = getString(2131953999)
            } else if (folder == UnreadBadgeHelper.getAllFolderKey()) {
                normalizedFolder = getString(2131952622)
            }

            // Search through tabs to find matching folder
            val tabCount = binding.tabs.tabCount
            for (i in 0 until tabCount) {
                val tab = binding.tabs.getTabAt(i)
                if (tab?.customView?.findViewWithTag<TextView>(normalizedFolder) != null) {
                    return i
                }
            }
            0
        } catch (e: Exception) {
            0
        }
    }

    // ==================== Loaders ====================

    /**
     * Load folders from database in the background.
     */
    fun loadFolders() {
        // The database read runs on the shared executor. loadFoldersFromDb posts its result back
        // to the UI thread, where setupTabs rebuilds the tabs.
        Application.getExecutor().execute { loadFoldersFromDb(this) }
    }

    /**
     * Load chat requests from API
     */
    fun loadChatRequests() {
        // Replies go to onGcResponse, which writes the returned groups and channels into the
        // provider. An error only resets the view and the loading flag.
        ApiService.getMyCgList()
            .launchWithLifecycle(
                this,
                { onGcResponse(this, it) },
                { onRequestError(this, it) }
            )
    }

    /**
     * Load unread count
     */
    fun loadUnreadCount() {
        // Replies take the same path as other channel lists: folderSubscriber hands them to
        // handleChatResponse, which saves their channels.
        ApiService.getMyCg()
            .launchWithLifecycle(this, folderSubscriber, { onLoadError(this, it) })
    }

    /**
     * Load up to four private chats for shortcuts.
     */
    fun loadPrivateChats(cursor: Cursor) {
        try {
            chatItems?.clear()

            var loopCount = 0
            // Advances from the cursor's current position and stops after four private chats or at
            // the end of the cursor. Rows of other types are skipped without counting. This is the
            // cursor the adapter holds, so its position moves.
            while (cursor.moveToNext() && loopCount < 4) {
                if (cursor.getString(cursor.getColumnIndexOrThrow("c_type")) ==
                    ConversationType.PV.toString()
                ) {

                    val user = User()
                    user.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("id")))
                    user.set_username(cursor.getString(cursor.getColumnIndexOrThrow("name")))
                    user.setProfilePicture(cursor.getString(cursor.getColumnIndexOrThrow("image")))
                    chatItems?.add(user)
                    loopCount++
                }
            }

            if ((chatItems?.size ?: 0) > 0) {
                val prefs = AppPreferences.getInstance()
                val lastChat = prefs.getHistoryList()

                // If the first private chat has the same user id as the first stored history
                // entry, nothing is saved and no shortcut is rebuilt. Any exception here, such as
                // a missing column, is printed and leaves the stored list unchanged.
                if (lastChat != null) {
                    val first = chatItems?.get(0)
                    if (first != null && first.get_user_id() == lastChat[0].get_user_id()) {
                        return
                    }
                }

                prefs.setHistoryList(chatItems)
                updateShortcutsLater()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Update shortcuts later (background).
     */
    fun updateShortcutsLater() {
        try {
            // The shortcut rebuild runs on the executor; a rejected submission is ignored.
            Application.getExecutor().execute { updateShortcuts(this) }
        } catch (e: Exception) {
            // Ignore
        }
    }

    // ==================== Folder Change ====================

    /**
     * Refresh after folder change broadcast.
     */
    fun refreshAfterFolderChange() {
        Logger.log("onFolderChange")
        // The current folder key is kept so setupTabs can reselect it after the rebuild. The
        // folder list is emptied and paging is reset to defaultLimit before the reload.
        pendingFolder = viewModel.splitName
        viewModel.pendingList = ArrayList<String>()
        viewModel.limit = viewModel.defaultLimit
        loadFolders()
    }

    // ==================== Tab Setup ====================

    /**
     * Setup tabs with folders.
     */
    fun setupTabs(dirty: Boolean) {
        if (!isAdded) return

        // All tabs and the previous listener are removed before new ones are added, so repeated
        // rebuilds never stack selection listeners that would each restart the loader.
        binding.tabs.removeAllTabs()

        tabSelectedListener?.let {
            binding.tabs.removeOnTabSelectedListener(it)
        }
        // dirty is the split-chats setting read in loadFoldersFromDb. When it is true, the three
        // built-in type folders are appended and no All tab is added. The chat-request folder is
        // appended unless in forward mode.
        viewModel.isDirty = dirty

        // Add predefined folders
        if (viewModel.isDirty) {
            viewModel.pendingList?.add(SplitChatName.splitChannel.toString())
            viewModel.pendingList?.add(SplitChatName.splitGroup.toString())
            viewModel.pendingList?.add(SplitChatName.splitPrivate.toString())
        }

        if (!viewModel.isHideBlocked) {
            viewModel.pendingList?.add(SplitChatName.splitChatRequest.toString())
        }

        // The list is empty here only when split chats are off, forward mode is on and no user
        // folder exists. In that case the tabs are hidden and the loader reloads with no folder
        // set.
        val pl = viewModel.pendingList
        if (pl != null && pl.isNotEmpty()) {
            val arabicFolders = ArrayList<String>()
            val regularFolders = ArrayList<String>()

            // Built-in keys become their display labels and keep list order; every other entry is
            // a user folder shown under its own name.
            viewModel.pendingList!!.forEach { folder ->
                if (folder == SplitChatName.splitChannel.toString()) {
                    arabicFolders.add(getString(2131951780))
                } else if (folder == SplitChatName.splitGroup.toString()) {
                    arabicFolders.add(getString(2131951978))
                } else if (folder == SplitChatName.splitPrivate.toString()) {
                    arabicFolders.add(getString(2131952789))
                } else if (folder == SplitChatName.splitChatRequest.toString()) {
                    arabicFolders.add(getString(2131953999))
                } else {
                    regularFolders.add(folder)
                }
            }

            // Add regular folders first
            regularFolders.forEach { folder ->
                val tab = binding.tabs.newTab().setText(folder)
                // Tab order is user folders first, then All when split chats are off, then the
                // built-in tabs.
                binding.tabs.addTab(tab)
            }

            // Add "All" folder
            if (!viewModel.isDirty) {
                val tab = binding.tabs.newTab().setText(getString(2131952622))
                binding.tabs.addTab(tab)
            }

            // Add built-in split folders
            arabicFolders.forEach { folder ->
                val tab = binding.tabs.newTab().setText(folder)
                binding.tabs.addTab(tab)
            }

            tabSelectedListener = object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                    // A reselected tab reruns the full selection only while tabSelectionEnabled is
                    // true, and onTabSelected itself clears that flag.
                    if (isTabSelectionEnabled()) {
                        onTabSelected(tab)
                    }
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    setTabSelectable(false)

                    try {
                        // The tab is read back through its custom title text, and each built-in
                        // label is turned back into its SplitChatName key. The All label, a
                        // missing title or any exception leaves splitName null.
                        val customView = tab.customView
                        val appCompatTextView =
                            customView?.findViewById<TextView>(2131361980)
                        val text = appCompatTextView?.text

                        text?.let {
                            viewModel.splitName = (
                                when (text) {
                                    getString(2131951780) -> SplitChatName.splitChannel.toString()
                                    getString(2131951978) -> SplitChatName.splitGroup.toString()
                                    getString(2131952789) -> SplitChatName.splitPrivate.toString()
                                    getString(2131953999) -> SplitChatName.splitChatRequest.toString()
                                    getString(2131952622) -> null
                                    else -> text.toString()
                                }
                            )
                        } ?: run {
                            viewModel.splitName = null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        viewModel.splitName = null
                    }

                    // Loader 0 restarts with the presenter as its callbacks, so the list reloads
                    // for the new splitName.
                    LoaderManager.getInstance(this@ChatListFragment)
                        .restartLoader(0, null, viewModel)

                    tab.customView?.let {
                        styleTab(it, true)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    tab.customView?.let {
                        styleTab(it, false)
                    }
                }
            }

            binding.tabs.addOnTabSelectedListener(tabSelectedListener!!)

            // Style tabs
            for (i in 0 until binding.tabs.tabCount) {
                // Each tab gets an inflated custom view whose count text is tagged with the tab
                // text; updateUnreadBadge and getTabIndexForFolder find tabs through that tag.
                // Counts start hidden until a badge update arrives.
                val tab = binding.tabs.getTabAt(i)
                tab?.let {
                    val customView =
                        LayoutInflater.from(getActivity()).inflate(2131558551, null)
                    val titleText = customView.findViewById<TextView>(2131361980)
                    val countText = customView.findViewById<TextView>(2131364480)

                    titleText.text = it.text
                    countText.tag = it.text
                    countText.visibility = View.GONE

                    styleTab(customView, i == binding.tabs.selectedTabPosition)
                    it.setCustomView(customView)
                }
            }

            binding.tabs.visibility = View.VISIBLE

            // Select appropriate tab
            val tabCount = viewModel.pendingList?.size ?: 0
            // A pending folder is reselected only if it is still in the list. Otherwise a default
            // index is computed from the list size, which already includes the built-in keys. With
            // two user folders, split chats on and normal mode, the list has 6 entries and 6 - 2 =
            // 4 is the private tab. With split chats off it has 3 entries, and 3 - 1 = 2 is the
            // All tab. Forward mode drops the request folder and lands on the same tabs.
            val folder = pendingFolder
            val index = if (!folder.isNullOrEmpty() && viewModel.pendingList?.contains(folder) == true) {
                getTabIndexForFolder(folder)
            } else {
                if (viewModel.isDirty) {
                    tabCount - (if (!viewModel.isHideBlocked) 2 else 1)
                } else {
                    tabCount - (if (!viewModel.isHideBlocked) 1 else 0)
                }
            }
            // pendingFolder is consumed here, so a later rebuild falls back to the default tab
            // unless refreshAfterFolderChange sets it again.
            pendingFolder = null
            val validIndex = index.coerceAtLeast(0)

            // TabLayout selects the first tab added to an empty layout, before this listener
            // exists. Selecting index 0 here therefore arrives as a reselection.
            binding.tabs.getTabAt(validIndex)?.select()
        } else {
            binding.tabs.visibility = View.GONE
            viewModel.splitName = null

            if (isAdded) {
                // Destroying first forces a fresh load, since initLoader alone would reuse an
                // existing loader 0 and its last data.
                LoaderManager.getInstance(this@ChatListFragment).destroyLoader(0)
                LoaderManager.getInstance(this@ChatListFragment)
                    .initLoader(0, null, viewModel)
            }
        }

        if (!viewModel.isDirty) {
            if (viewModel.pendingList == null || viewModel.pendingList!!.isEmpty()) {
                ViewCompat.setNestedScrollingEnabled(binding.includedToolbar.listView, false)
            }
        }

        UnreadBadgeHelper.updateBadges()
    }

    // ==================== Processing ====================

    /**
     * Process chat list in the background.
     */
    suspend fun processList(data: List<*>) {
        // Only Chanel elements are kept. The save runs on the IO dispatcher, and the caller
        // suspends until it finishes.
        withContext(Dispatchers.IO) {
            ChannelContentSaver(data.filterIsInstance<Chanel>(), this@ChatListFragment).save()
        }
    }

    // ==================== Group/Channel ====================

    fun joinGroup(id: String?) {
        // Shows loading, then calls ChatRepository.leaveGroup for the current user. Success resets
        // the view and clears the loading flag; failure does the same and also shows the error.
        showLoading()

        ChatRepository.leaveGroup(id, UserSession.userId)
            .launchWithLifecycle(
                activity,
                { onResetSuccess(this, it) },
                { onFailure(this, it) }
            )
    }

    fun joinChannel(selection: String?, params: Array<String?>) {
        // The reply goes to onChatDeleted, which removes the local row matching the given
        // selection and params. The chat's notifications are cleared right away, without waiting
        // for the reply.
        ApiService.leaveChannel(params[0], UserSession.userId)
            .launchWithLifecycle(
                activity,
                { onChatDeleted(this, selection, params, it) },
                { onReloadError(this, it) }
            )
        openConversation(params[0], ConversationType.Channel)
        showLoading()
    }

    // ==================== Chat actions menu ====================

    override fun onMenuItemClick(position: Int, item: MenuItemData?) {
        if (!isAdded) return
        val act = activity ?: return
        try {
            // itemActionIds carries the cursor position first and the action id second.
            @Suppress("UNCHECKED_CAST")
            val pair = item?.itemActionIds as Pair<Int, Int>
            val itemPosition = pair.first
            val actionId = pair.second
            val cursor = adapter?.getCursor() ?: return
            try {
                // If the cursor cannot reach the position, no action runs and the chat-list URI is
                // notified instead.
                if (cursor.moveToPosition(itemPosition)) {
                    var chatType: ConversationType? = null
                    val type = cursor.getString(cursor.getColumnIndexOrThrow("c_type"))
                    try {
                        // An unknown or null c_type leaves chatType null. Branches below that test
                        // the type then use their other wording or skip the type-specific step.
                        chatType = ConversationType.valueOf(type!!)
                    } catch (e: Exception) {
                    }
                    val id = cursor.getString(cursor.getColumnIndexOrThrow("id"))
                    // Matches the selection "id =? AND c_type =?" used by every row update below.
                    val params = arrayOf<String?>(id, type)
                    val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                    when (actionId) {
                        // The dialog texts depend on whether the chat is a group. Only button -1
                        // calls onLeaveConfirmed; button -2 does nothing.
                        2131427335 -> {
                            val dialog = MessageDialog.newInstance()
                            dialog.setTitle(getString(if (chatType == ConversationType.Group) 2131953116 else 2131951916))
                            dialog.setMessage(getString(if (chatType == ConversationType.Group) 2131951917 else 2131951757))
                            dialog.setButton(-2, getString(2131952120)) { }
                            dialog.setButton(-1, getString(2131952121)) {
                                onLeaveConfirmed(chatType, this, params, "id =? AND c_type =?", it)
                            }
                            dialog.showDialog(act.supportFragmentManager)
                        }

                        2131427346 -> {
                            // Writes mute "0", schedules the unread-badge sync, then passes a
                            // Normal notification event to BadgeUtils for the chat's type. A null
                            // or none type skips that last step.
                            val values = ContentValues()
                            values.put("mute", "0")
                            act.contentResolver
                                .update(BahamContentProvider.chatListUri, values, "id =? AND c_type =?", params)
                            UnreadBadgeHelper.scheduleSync("chat mute change")
                            when (chatType) {
                                ConversationType.PV -> BadgeUtils.notifyPvEvent(
                                    requireActivity(), id.toString(), NotificationEvent.Normal, name
                                )
                                ConversationType.Group -> BadgeUtils.notifyGroupEvent(
                                    requireActivity(), id.toString(), NotificationEvent.Normal, name
                                )
                                ConversationType.Channel -> BadgeUtils.notifyChannelEvent(
                                    requireActivity(), id.toString(), NotificationEvent.Normal, name
                                )
                                ConversationType.none, null -> {}
                            }
                        }

                        2131427349 -> {
                            val chatName = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                            showFolderMenu(id!!, chatType.toString(), chatName!!)
                        }

                        2131427337 -> {
                            val currentType = chatType
                            if (currentType != null) {
                                if (currentType == ConversationType.PV) {
                                    // Private chats clear their stored messages and stop here.
                                    app.database.ChatRepository.getInstance().deleteConversation(id!!)
                                    return
                                }
                                // Other known types get a group-info sync whose result and error
                                // are both ignored.
                                ChatRepository.syncGroupInfo(id)
                                    .launchWithLifecycle(null, { }, { })
                            }
                        }

                        2131427338 -> {
                            val values = ContentValues()
                            // Sets unread to -1 through the provider, then schedules the badge
                            // sync so folder counts follow.
                            values.put("unread", -1)
                            act.contentResolver
                                .update(BahamContentProvider.chatListUri, values, "id =? AND c_type =?", params)
                            UnreadBadgeHelper.scheduleSync("set chat as unread")
                        }

                        2131427339 -> {
                            val values = ContentValues()
                            // Mirrors the branch that writes mute "0", but writes "1" and passes a
                            // Disable event.
                            values.put("mute", "1")
                            act.contentResolver
                                .update(BahamContentProvider.chatListUri, values, "id =? AND c_type =?", params)
                            UnreadBadgeHelper.scheduleSync("chat mute change")
                            when (chatType) {
                                ConversationType.PV -> BadgeUtils.notifyPvEvent(
                                    requireActivity(), id.toString(), NotificationEvent.Disable, name
                                )
                                ConversationType.Group -> BadgeUtils.notifyGroupEvent(
                                    requireActivity(), id.toString(), NotificationEvent.Disable, name
                                )
                                ConversationType.Channel -> BadgeUtils.notifyChannelEvent(
                                    requireActivity(), id.toString(), NotificationEvent.Disable, name
                                )
                                ConversationType.none, null -> {}
                            }
                        }

                        2131427340 -> {
                            val dialog = MessageDialog.newInstance()
                            // The texts depend on whether the chat is private. onDeleteConfirmed
                            // deletes private conversations locally, syncs group info for groups,
                            // and does nothing for other types.
                            dialog.setTitle(resources.getString(if (chatType == ConversationType.PV) 2131951865 else 2131951796))
                            dialog.setMessage(resources.getString(if (chatType == ConversationType.PV) 2131952385 else 2131951660))
                            dialog.setButton(-2, resources.getString(2131952120)) { }
                            dialog.setButton(-1, resources.getString(2131952121)) {
                                onDeleteConfirmed(chatType, id, params, it)
                            }
                            dialog.showDialog(act.supportFragmentManager)
                        }

                        2131427341 -> {
                            val values = ContentValues()
                            values.put("pin", 1)
                            act.contentResolver
                                .update(BahamContentProvider.chatListUri, values, "id =? AND c_type =?", params)
                        }

                        2131427342 -> {
                            val values = ContentValues()
                            values.put("pin", 0)
                            act.contentResolver
                                .update(BahamContentProvider.chatListUri, values, "id =? AND c_type =?", params)
                        }

                        else -> {}
                    }
                } else {
                    act.contentResolver.notifyChange(BahamContentProvider.chatListUri, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ==================== Results ====================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result for request 2000 opens a conversation: a channel when isChannel is
            // true, otherwise a group, built from the id, name, logo and owner in the result. A
            // missing id opens nothing, and any exception, such as a non-numeric id, is silently
            // dropped.
            if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
                try {
                    val isChannel = data?.getBooleanExtra("isChannel", false)
                    val id = data?.getStringExtra("id")
                    val name = data?.getStringExtra("name")
                    val logo = data?.getStringExtra("logo")
                    val ownerId = data?.getStringExtra("owner_id")
                    val pubsub = data != null && data.getBooleanExtra("pubsub", false)
                    if (!id.isNullOrEmpty() && activity != null) {
                        if (isChannel == true) {
                            startActivity(
                                Channel_MSG_Activity.newIntent(activity, id.toInt(), name, logo, ownerId, false)
                            )
                        } else {
                            startActivity(
                                Group_MSG_Activity.createIntent(activity, id, name, logo, ownerId?.toInt() ?: 0, pubsub)
                            )
                        }
                    }
                } catch (e: Exception) {
                }
            }
            // Any OK result notifies the chat-list URI. A non-OK result does so only for the
            // listed request codes.
            activity?.contentResolver?.notifyChange(BahamContentProvider.chatListUri, null)
        } else if (requestCode == 2000 || requestCode == 1155 || requestCode == 1318 || requestCode == contactsRequestCode) {
            activity?.contentResolver?.notifyChange(BahamContentProvider.chatListUri, null)
        }
    }

    companion object {
        private const val TAG = "ChatListFragment"
        private const val EXTRA_SHOW_AS_FORWARD = "EXTRA_SHOW_AS_FORWARD"

        /**
         * A process-wide flag set through setShowAsForward, separate from the per-instance
         * argument read into isHideBlocked. setupViews reads it only to skip
         * AppHelper.onChatListOpened.
         */
        private var sShowAsForward = false

        fun isShowAsForward(): Boolean = sShowAsForward

        /**
         * Volatile so that a read through isAvailable on any thread sees the latest write. It is
         * true from onCreate until onDestroy of the most recent instance.
         */
        @Volatile
        private var sAvailable = false

        fun isAvailable(): Boolean = sAvailable
        fun getTag(): String = TAG
        fun setShowAsForward(show: Boolean) {
            sShowAsForward = show
        }

        /**
         * The flag becomes isHideBlocked in setupViews; the default false means normal mode.
         */
        fun newInstance(showAsForward: Boolean = false): ChatListFragment {
            val args = Bundle()
            val fragment = ChatListFragment()
            args.putBoolean(EXTRA_SHOW_AS_FORWARD, showAsForward)
            fragment.arguments = args
            return fragment
        }

        fun moveChatToFolder(fragment: ChatListFragment, id: String?, type: String?, folderName: String, md: MessageDialog) {
            fragment.activity?.contentResolver?.let { cr ->
                val uri = BahamContentProvider.chatListUri
                val cv = ContentValues().apply { put("folder", folderName) }
                // The folder is written for the row matching id and chat type. The badge sync and
                // change notification follow the update, and the toast appears only while the
                // fragment is attached.
                cr.update(uri, cv, "id=? AND c_type = ?", arrayOf(id, type))
                UnreadBadgeHelper.scheduleSync("folder change")
                cr.notifyChange(uri, null)
                if (fragment.isAdded) fragment.showToast(2131952610, ToastType.Success)
            }
        }

        fun onFolderChosen(fragment: ChatListFragment, folders: ArrayList<String>, id: String?, type: String?, name: String?, dialog: ReactionDialog, which: Int) {
            // The last position is the extra entry added by showFolderMenu and maps to a null
            // folder. For [Work, Family, extra], position 2 opens the settings screen and position
            // 0 asks to move the chat into Work.
            fragment.showLeaveDialog(if (which == folders.size - 1) null else folders[which], id, type, name)
        }

        fun onChatDeleted(fragment: ChatListFragment, selection: String?, params: Array<String?>, it: TextHolder) {
            if (fragment.isAdded) {
                // Nothing happens if the fragment is detached. When the reply's checked flag is
                // false and ChannelService tracks the node, the user is unsubscribed first. The
                // local row is then deleted, the folder tabs are rebuilt and unread counts are
                // reloaded.
                if (!it.checked && ChannelService.isNodeTracked(params[0])) {
                    ChannelService.unsubscribeFlow(params[0]!!, UserSession.userId)
                        .execute(null) { }
                }
                fragment.activity?.let { act ->
                    act.contentResolver?.delete(BahamContentProvider.chatListUri, selection, params)
                }
                fragment.refreshAfterFolderChange()
                fragment.loadUnreadCount()
            }
        }

        fun onViewModeSelected(fragment: ChatListFragment, dialog: MessageDialog, which: Int) {
            // Choice 1 turns split chats on and any other choice turns them off.
            // refreshAfterFolderChange then rebuilds the tabs, and loadFoldersFromDb reads the new
            // setting as dirty.
            AnalyticsLogger.reportEvent(if (which == 1) AppEvents.SelectCategoryChatList else AppEvents.SelectFullChatList)

            BadgeUtils.setSplitChats(fragment.activity, which == 1)
            fragment.refreshAfterFolderChange()
        }

        /**
         * Every reply handler here resets the view and clears the loading flag. Most skip this
         * when detached, but onFailure and onResetSuccess run regardless, and onFailure also shows
         * the error.
         */
        fun onLoadError(fragment: ChatListFragment, it: Throwable) { if (fragment.isAdded) { fragment.onReset(); fragment.viewModel.loading.set(false) } }
        fun onReloadError(fragment: ChatListFragment, it: Throwable) { if (fragment.isAdded) { fragment.onReset(); fragment.viewModel.loading.set(false) } }
        fun onFailure(fragment: ChatListFragment, it: Throwable) { fragment.onReset(); fragment.showError(it); fragment.viewModel.loading.set(false) }
        fun onResetSuccess(fragment: ChatListFragment, it: TextHolder?) { fragment.onReset(); fragment.viewModel.loading.set(false) }
        fun onRequestError(fragment: ChatListFragment, it: Throwable) { if (fragment.isAdded) { fragment.onReset(); fragment.viewModel.loading.set(false) } }

        /**
         * Ignored when detached. Otherwise loading is cleared and the channel data in
         * response.value is saved inside the presenter's scope. An exception thrown while
         * launching is printed and logged as a failed request with the response's subtitle and
         * text.
         */
        fun handleChatResponse(fragment: ChatListFragment, response: TextHolder) {
            if (fragment.isAdded) {
                fragment.viewModel.loading.set(false)
                fragment.onReset()
                try {
                    fragment.createViewModel().viewModelScope.launch {
                        fragment.processList(response.value as List<*>)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
                }
            }
        }

        fun onGcResponse(fragment: ChatListFragment, response: TextHolder) {
            if (fragment.isAdded) {
                try {
                    // The cast happens before launching, so a value that is not a GCResponse is
                    // printed and ignored; a null value does nothing.
                    val r = response.value as GCResponse?
                    if (r != null) {
                        fragment.createViewModel().viewModelScope.launch { GroupResponseHandler(r, fragment).handle() }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Enters search layout and hides the button bar. It then starts filtering with the fixed
         * "#@+" query, which also sets isSearching so typing filters from now on, and resets the
         * presenter's view state.
         */
        fun onSearchClick(fragment: ChatListFragment, v: View) {
            fragment.binding.titleText.visibility = View.GONE
            fragment.binding.tabs.visibility = View.GONE
            fragment.binding.iconImage.visibility = View.VISIBLE
            fragment.binding.includedToolbar.buttonBar.visibility = View.GONE
            fragment.applySearchQuery("#@+")
            fragment.createViewModel().resetView()
        }

        /**
         * The icon acts only while the title is hidden, which is while the search layout is shown.
         */
        fun onSearchIconClick(fragment: ChatListFragment, v: View) { if (fragment.binding.titleText.visibility == View.GONE) { fragment.clearSearch() } }
        /**
         * Returning true reports the close as handled, so SearchView does not clear and collapse
         * itself; clearSearch decides whether search ends.
         */
        fun onSearchClosed(fragment: ChatListFragment): Boolean { fragment.clearSearch(); return true }

        fun onDeleteConfirmed(chatType: ConversationType?, id: String?, params: Array<String?>, dialog: MessageDialog) {
            if (chatType === ConversationType.PV) {
                app.database.ChatRepository.getInstance()
                    .deleteConversation(id!!)
            } else if (chatType === ConversationType.Group) {
                ChatRepository.syncGroupInfo(params[0])
                    .launchWithLifecycle(
                        null,
                        { },
                        { }
                    )
            }
        }

        fun onLeaveConfirmed(chatType: ConversationType?, fragment: ChatListFragment, params: Array<String?>, selection: String, dialog: MessageDialog) {
            // Groups go through joinGroup and channels through joinChannel with the row selection;
            // other types do nothing.
            if (chatType === ConversationType.Group) {
                fragment.joinGroup(params[0])
            } else if (chatType === ConversationType.Channel) {
                fragment.joinChannel(selection, params)
            }
        }

        fun onTabsReady(fragment: ChatListFragment, dirty: Boolean) { fragment.setupTabs(dirty) }

        /**
         * Iterates over a copy, so changes made to the posted map during the loop cannot disturb
         * it.
         */
        fun updateUnreadCounts(fragment: ChatListFragment, counts: HashMap<String, Int>) { HashMap(counts).forEach { (key, unread) -> fragment.updateUnreadBadge(key, unread) } }

        fun loadFoldersFromDb(fragment: ChatListFragment) {
            // Runs on the background executor. Folders are collected into a fresh list, which
            // replaces the shared one on the UI thread, so entries from an earlier load never
            // carry over.
            val folders = ArrayList<String>()
            // Both isAdded checks matter because the fragment can detach while the query runs on
            // the executor.
            if (fragment.isAdded) {
                var cur: Cursor? = null
                try {
                    fragment.activity?.let { act ->
                        act.contentResolver?.let { cr -> cur = cr.query(BahamContentProvider.chatFolderUri, arrayOf("folder"), null, arrayOf("folder"), null) }
                    }
                    val c = cur
                    // Null or empty folder values are skipped. The cursor is closed in finally,
                    // even after an exception.
                    if (c != null && c.count > 0 && c.moveToFirst()) {
                        do {
                            val json = c.getString(c.getColumnIndexOrThrow("folder"))
                            if (!json.isNullOrEmpty()) {
                                folders.add(json)
                            }
                        } while (c.moveToNext())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cur?.close()
                }
                if (fragment.isAdded) {
                    // The split-chats setting is read on the background thread and passed to
                    // setupTabs as dirty.
                    val dirty = BadgeUtils.isSplitChatsEnabled(fragment.activity)
                    fragment.activity?.runOnUiThread {
                        fragment.viewModel.pendingList = folders
                        onTabsReady(fragment, dirty)
                    }
                }
            }
        }

        /**
         * Runs on the executor. All dynamic shortcuts are removed first, then one is built per
         * stored private chat. The list is published once its size equals the number of chats, so
         * with three chats the third completion publishes all three.
         */
        fun updateShortcuts(fragment: ChatListFragment) {
            fragment.activity?.let { act ->
                try {
                    val sm = act.getSystemService(ShortcutManager::class.java)
                    sm.removeAllDynamicShortcuts()
                    val shortcuts = ArrayList<ShortcutInfo>()
                    val size = fragment.chatItems?.size ?: 0
                    fragment.chatItems?.forEach { user ->
                        val intent = Intent(Intent.ACTION_MAIN, Uri.EMPTY, act, PrivateMessage_Activity::class.java).apply {
                            putExtra("userid", user.get_user_id().toString())
                            putExtra("User_Name", user.get_username())
                            putExtra("ProfilePic", user.get_Profile_Picture())
                        }
                        RemoteCall {
                            // The shortcut id is the user id, so a rebuilt shortcut for the same
                            // chat keeps its id.
                            val shortcut = ShortcutInfo.Builder(act, user.get_user_id().toString())
                                .setShortLabel(user.get_username())
                                .setIntent(intent)
                                .build()
                            shortcuts.add(shortcut)
                            if (shortcuts.size == size) {
                                sm.dynamicShortcuts = shortcuts
                            }
                        }.execute(fragment.createViewModel().viewModelScope) { }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun showViewModeDialog(fragment: ChatListFragment) {
            fragment.activity?.let { act ->
                if (fragment.isAdded && fragment.isResumed) {
                    // Reached only while the fragment is added and resumed; otherwise
                    // pendingSelection is set on the presenter instead. The preselected choice is
                    // 1 when split chats are on and 0 otherwise, matching onViewModeSelected.
                    AppPreferences.getInstance().columnOrder = 1
                    val dialog = MessageDialog.newInstance()
                    dialog.setIconResList(intArrayOf(2131231038, 2131231037))
                    dialog.setTitle(fragment.getString(2131952791))
                    dialog.setMessage(fragment.getString(2131953331))
                    @Suppress("UNCHECKED_CAST")
                    dialog.setSingleChoiceItems(
                        fragment.resources.getStringArray(2130903087) as Array<CharSequence>,
                        if (fragment.viewModel.isDirty) 1 else 0
                    ) { d, which -> onViewModeSelected(fragment, d, which) }
                    dialog.showDialog(act.supportFragmentManager)
                    return
                }
                fragment.viewModel.pendingSelection = true
            }
        }
    }


    class ChannelContentSaver(
        private val channels: List<Chanel>?,
        private val chatList: ChatListFragment
    ) {
        /**
         * Each channel is inserted as a chat-list row of type Channel, with pin only when it is
         * positive; MUC channels also get a presenter subscription. Ids are gathered as ",5,9" for
         * channels 5 and 9 and trimmed to "5,9". They are then passed with the Channel type to the
         * delete URI, but only when the host is MainActivity.
         */
        suspend fun save() {
            val builder = StringBuilder()
            if (channels != null && channels.isNotEmpty()) {
                for (chanel in channels) {
                    val type = if (chanel.IsGroup()) GroupType.MUC else GroupType.HTTP
                    val values = ContentValues()
                    values.put("id", chanel.getCid())
                    values.put("name", chanel.getCname())
                    values.put("image", chanel.getCpic())
                    values.put("owner_id", chanel.getCownerid())
                    values.put("type", type.toString())
                    values.put("c_type", ConversationType.Channel.toString())
                    if (chanel.getPin() > 0) {
                        values.put("pin", chanel.getPin())
                    }
                    chatList.activity?.contentResolver?.insert(BahamContentProvider.chatListUri, values)
                    if (type == GroupType.MUC) {
                        chatList.viewModel.subscribeGroup(chanel.getCid())
                    }
                    builder.append(",")
                    builder.append(chanel.getCid())
                }

                // One change notification is sent after all inserts rather than one per row.
                chatList.activity?.contentResolver?.notifyChange(BahamContentProvider.chatListUri, null)
            }

            if (chatList.activity is MainActivity) {
                var ids = builder.toString()
                // Drops the leading comma; with no channels the string stays empty.
                if (ids.length > 1) ids = ids.substring(1)
                chatList.activity?.contentResolver?.delete(
                    BahamContentProvider.deleteChatUri, null,
                    arrayOf(ids, ConversationType.Channel.toString(), "", "", "")
                )
            }
        }
    }

    class GroupResponseHandler(
        private val response: GCResponse,
        private val chatList: ChatListFragment
    ) {
        /**
         * Groups go to ChatRepository.insertGroups before channels are saved. An exception in
         * either step stops the rest and is only printed.
         */
        suspend fun handle() {
            try {
                if (response.groups != null) {
                    ChatRepository.insertGroups(response.groups!!)
                }
                if (response.channels != null) {
                    chatList.processList(response.channels!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class GroupListFetcher(
        private val textHolder: TextHolder,
        private val chatList: ChatListFragment
    ) {
        suspend fun fetch() {
            try {
                val value = textHolder.value!!
                checkNotNull(value)
                // never completes normally; the failure is only logged below
                throw NullPointerException()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class ShortcutPublisher(
        private val chatList: ChatListFragment,
        private val shortcuts: ArrayList<ShortcutInfo>,
        private val user: User,
        private val intent: Intent,
        private val count: Int,
        private val manager: ShortcutManager
    ) {
        suspend fun publish() {
            // The profile picture is loaded at size 60 on the IO dispatcher. Any failure gives
            // null, and the app's own drawable is then used as the icon.
            val images = try {
                withContext(Dispatchers.IO) {
                    AppUtils2.bitmapUtils.loadBitmap(user.get_Profile_Picture(), 60).executeSuspend()
                }
            } catch (e: Exception) {
                null
            }
            chatList.activity?.runOnUiThread {
                if (chatList.isAdded) {
                    try {
                        // A chat with an empty user name adds no shortcut.
                        if (user.get_username().isNotEmpty()) {
                            var icon: Icon? = null
                            if (images == null) {
                                icon = Icon.createWithResource(chatList.activity, R.drawable.baham)
                            } else {
                                icon = Icon.createWithBitmap(images)
                            }
                            val shortcutInfo = ShortcutInfo.Builder(chatList.activity, user.get_user_id().toString())
                                .setShortLabel(user.get_username())
                                .setLongLabel(user.get_username())
                                .setIcon(icon)
                                .setIntent(intent)
                                .build()
                            shortcuts.add(shortcutInfo)
                        }
                        // The collected shortcuts are added once the shared list reaches count.
                        if (shortcuts.size == count) {
                            manager.addDynamicShortcuts(shortcuts)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            Logger.log("shortcutInfo size : ", shortcuts.size)
        }
    }

    /**
     * Leaves the view fully opaque when its animation ends.
     */
    class FadeInAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.alpha = 1F
            super.onAnimationEnd(animation)
        }
    }

    /**
     * Adapts a Kotlin function to a LiveData Observer. Equality and hash come from the wrapped
     * function, so two wrappers around the same function count as one observer wherever observers
     * are compared with equals.
     */
    class FunctionObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(t: Any?) {
            function.invoke(t)
        }

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }

        override fun getFunctionDelegate(): Function<*> = function
    }

    /**
     * Sets the view to GONE when its animation ends, the same end state that fadeOutView produces.
     */
    class HideOnAnimationEndListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
            super.onAnimationEnd(animation)
        }
    }
}
