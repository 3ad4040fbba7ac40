/*
 * Drives two screens from one fragment, chosen by the integer mode argument. Mode 1 lists chat
 * folders with a switch for split chat categories. Mode 2 lets the user pick chats for a named
 * folder and saves that membership into the folder column of BahamContentProvider's chat list. The
 * factories put the mode and folder data in the arguments, readArguments copies them into the view
 * model in onCreate, and initViews branches on the mode once the view exists. Database reads and
 * writes run on Application's executor, and their results come back through runOnUiThread with
 * isAdded checks around them.
 */
package app.folder

import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.list.ChatListAdapter
import app.folder.ChatListAdapter as ChatAdapter
import app.databinding.ChatListBinding2
import app.dialog.BaseFragment2
import app.dialog.MessageDialog
import app.helpers.AnalyticsLogger
import app.helpers.Logger
import app.preferences.BadgeUtils
import app.ui.viewext.resetViewGroup
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.data.database.unread.UnreadBadgeHelper
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.SplitChatName
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ChatItem
import ir.melvono.baham.util.Application

/**
 * Passed as listener to both adapters: to ChatAdapter in setupChatList and to ChatListAdapter in
 * setupAdapter. The mode checks inside the callbacks keep editor logic from running on the folder
 * list.
 */
class FolderSettingFragment : BaseFragment2<ChatListBinding2, EditProfileViewModel>(),
    MediaApi, ChatAdapter.Listener, ChatListAdapter.ItemActionListener {

    /**
     * Adapter of the mode-1 folder list, created again on each setupChatList call.
     */
    var chatAdapter: ChatAdapter? = null
    /**
     * Adapter of the mode-2 chat picker. Its selectedIds map, keyed by chat id to (name, chat
     * type), holds the live selection that onChatToggled edits and onSaveClick compares.
     */
    var folderAdapter: ChatListAdapter? = null
    /**
     * Folder membership as last read from the database. setupAdapter copies it into
     * folderAdapter.selectedIds, so it stays the unchanged baseline that collectSelectionChanges
     * diffs against.
     */
    var selectedChats: HashMap<String, Pair<String, String>>? = null

    override val layoutId: Int get() = R.layout.fragment_folder

    val viewModel: EditProfileViewModel get() = mViewModel

    override fun createViewModel(): EditProfileViewModel =
        ViewModelProvider(this).get(EditProfileViewModel::class.java)

    // لیسن کننده تغییرات
    val refreshReceiver = object : BroadcastReceiver() {
        // Broadcasts with refresh=1 come from applyFolderChanges, onSplitToggled and
        // removeFolderFromChats. A null intent or any other value is ignored.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.getIntExtra("refresh", 0) == 1) {
                viewModel.folders = arrayListOf()
                loadFolders()
                // The receiver is removed after its first refresh; onLastItemClick registers it again
                // for the next editor session.
                unregisterReceiverNow()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.attachView(this)
        // Arguments are read here, before onViewCreated, because initViews branches on the mode
        // they set.
        readArguments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun readArguments() {
        // Missing arguments or a missing key fall back to mode 1, the folder list.
        viewModel.mode.value = arguments?.getInt("EXTRA_TYPE", 1) ?: 1
        val folders = arguments?.getStringArrayList("EXTRA_FOLDERS")
        // A null or empty list becomes a new empty list, which in mode 1 makes initViews query the
        // folders from the database.
        viewModel.folders = if (!folders.isNullOrEmpty()) folders else arrayListOf()

        // Only the editor reads the folder and preselected chat extras; in mode 1 these view model
        // fields are left as they are.
        if (viewModel.mode.value == 2) {
            viewModel.folderName = arguments?.getString("EXTRA_FOLDER_NAME")
            viewModel.chatId = arguments?.getString("EXTRA_CHAT_ID")
            viewModel.chatType = arguments?.getString("EXTRA_CHAT_TYPE")
            viewModel.chatName = arguments?.getString("EXTRA_CHAT_NAME")
            // When true, loadFolderSelection reads the folder's current members before building
            // the picker.
            viewModel.getSameFolders = arguments?.getBoolean("EXTRA_GET_SAME_FOLDERS", false) ?: false
        }
    }

    fun initViews() {
        // Nothing is built if the fragment has no activity.
        val ctx = activity ?: return
        if (viewModel.mode.value == 1) {
            viewModel.title = getString(R.string.folder)
            // The checkbox is set from the stored split setting before the listener is attached,
            // so restoring the state does not fire onSplitToggled.
            binding.checkBox.isChecked = BadgeUtils.isSplitChatsEnabled(ctx)
            binding.checkBox.setOnCheckedChangeListener { cb, isChecked ->
                onSplitToggled(this, ctx, cb, isChecked)
            }
            // Folders passed in by the factory are shown directly; only an empty list leads to a
            // database read.
            if (viewModel.folders.isNullOrEmpty()) {
                loadFolders()
            } else {
                setupChatList()
            }
        } else {
            viewModel.title = getString(R.string.select_chats)
            loadFolderSelection()
        }
    }

    override fun onLastItemClick(position: Int) {
        // The receiver is unregistered first so it is not registered twice, then registered for
        // refresh_folder_action. Each step catches its own exception, so a failure in one does not
        // stop the other or the navigation below.
        activity?.let {
            try {
                unregisterReceiverNow()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                LocalBroadcastManager.getInstance(it.applicationContext)
                    .registerReceiver(refreshReceiver, IntentFilter("refresh_folder_action"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Opens the editor in mode 2 with no folder name and no preselected chat, so the picker
        // starts from an empty selection.
        showInFragment(
            activity,
            R.id.content,
            null,
            null,
            null,
            null,
            viewModel.folders
        )
    }

    override fun onChatItemClick(item: ChatItem) {
    }

    override fun onItemAction(position: Int, folderName: String) {
        // Opens the editor for an existing folder with getSameFolders set, which makes
        // loadFolderSelection read the folder's current chats as the starting selection.
        showInFragment(
            activity,
            R.id.content,
            folderName,
            null,
            null,
            null,
            viewModel.folders,
            true
        )
    }

    override fun onItemClick(position: Int, folderName: String) {
        // Deletion runs only after the user confirms in the dialog.
        val act = activity ?: return
        MessageDialog.newInstance().setMessageRes(R.string.are_you_sure_delete_chat)
            .setNegativeText(getString(R.string.cancel))
            .setPositiveButton(getString(R.string.Yes)) { dialog ->
                removeFolderFromChats(act, folderName, this, dialog)
            }
            .showDialog(act.supportFragmentManager)
    }

    override fun onChatToggled(item: ChatItem, selectedCount: Int, position: Int) {
        // Only the editor toggles selection. The tapped chat's id is added or removed in
        // selectedIds, and just that row is redrawn.
        if (viewModel.mode.value == 2) {
            if (folderAdapter?.selectedIds?.containsKey(item.id) == true) {
                folderAdapter?.selectedIds?.remove(item.id)
            } else {
                folderAdapter?.selectedIds?.put(
                    item.id ?: "",
                    Pair(item.name ?: "", item.chatType.toString())
                )
            }
            folderAdapter?.notifyItemChanged(position)
            updateSummary()
        }
    }

    override fun onSaveClick() {
        // Saving applies only in the editor; in mode 1 the method does nothing.
        if (viewModel.mode.value == 2) {
            val folderName = binding.searchInput.text.toString()
            // Names shorter than two characters are rejected: a toast is shown, the input bounces
            // for 800 ms, and nothing is written.
            if (folderName.length < 2) {
                showToast(R.string.enter_folder_name, ToastType.Alert)
                YoYo.with(Techniques.Bounce).duration(800).playOn(binding.searchInput)
                return
            }
            val changes = collectSelectionChanges()
            // On a rename, chats kept in the folder are moved to the new name too.
            if (!viewModel.folderName.isNullOrEmpty() && folderName != viewModel.folderName) {
                // Example: a folder renamed from Work to Jobs with chats a and b still selected.
                // Neither differs from the baseline, so the diff leaves them out; this loop adds
                // them so they take the new name instead of keeping the old one.
                folderAdapter?.selectedIds?.forEach { (id, p) ->
                    val entry = Pair(id, p.second)
                    // Entries already queued for adding are skipped, so no chat is written twice.
                    if (!changes.first.contains(entry)) changes.first.add(entry)
                }
            }
            // With no additions and no removals there is nothing to write. This includes saving an
            // unchanged folder under its own name.
            if (changes.first.isEmpty() && changes.second.isEmpty()) {
                showToast(R.string.no_chat_selected, ToastType.Alert)
                return
            }
            onReset()
            // The resolver is taken on the main thread while the fragment is attached; the writes
            // then run on the executor.
            val resolver = activity?.contentResolver ?: return
            Application.getExecutor().execute {
                applyFolderChanges(changes, this, resolver, folderName)
            }
        }
    }

    // اول: چت‌هایی که به پوشه اضافه می‌شوند، دوم: چت‌هایی که از پوشه حذف می‌شوند
    fun collectSelectionChanges(): Pair<ArrayList<Pair<String, String>>, ArrayList<Pair<String, String>>> {
        val add = ArrayList<Pair<String, String>>()
        val remove = ArrayList<Pair<String, String>>()
        // Without a picker adapter both lists come back empty, which onSaveClick reports as no
        // chat selected.
        val newMap = folderAdapter?.selectedIds ?: return Pair(add, remove)
        val oldMap = selectedChats
        // A chat leaves the folder when its id is gone from the selection or is now paired with a
        // different chat type. With no baseline nothing is removed.
        if (oldMap != null) {
            for (e in oldMap.entries) {
                val isNewSelected =
                    newMap.containsKey(e.key) && newMap[e.key]?.second == e.value.second
                if (!isNewSelected) remove.add(Pair(e.key, e.value.second))
            }
        }
        // A chat joins the folder when there is no baseline, or the baseline lacks the same id
        // with the same type. Example: baseline {a: T1, b: T1} and selection {b: T1, c: T2} give
        // add [(c, T2)] and remove [(a, T1)].
        for (e in newMap.entries) {
            val isOldSelected =
                oldMap != null && oldMap.containsKey(e.key) && oldMap[e.key]?.second == e.value.second
            if (!isOldSelected) add.add(Pair(e.key, e.value.second))
        }
        return Pair(add, remove)
    }

    fun updateSummary() {
        val count = folderAdapter?.selectedIds?.size ?: 0
        // With nothing selected the summary is no_chat_selected. Otherwise it names at most the
        // first two chats in the map's iteration order and adds a count for the rest.
        viewModel.summary.value = if (count == 0) getString(R.string.no_chat_selected) else {
            var labels = ""
            folderAdapter?.selectedIds?.values?.forEachIndexed { index, p ->
                if (index < 2) labels += " ${p.first}${if (index < count - 1) "," else ""}"
                if (index == 2 && count > 2) labels += " " + getString(
                    R.string.the_total_same_chats,
                    (count - 2).toString()
                )
            }
            getString(R.string.selected_chats, labels)
        }
    }

    // تغییر عملکرد تغییر دسته بندی
    private fun onSplitToggled(
        fragment: FolderSettingFragment,
        ctx: FragmentActivity,
        cb: CompoundButton,
        isChecked: Boolean
    ) {
        // The setting is saved before the refreshes below are triggered, so anything they read
        // from BadgeUtils already has the new value.
        BadgeUtils.setSplitChats(fragment.activity, isChecked)
        try {
            // Analytics failures are caught so they cannot stop the setting change or the
            // refreshes.
            AnalyticsLogger.reportEvent(if (isChecked) AppEvents.SelectCategoryChatList else AppEvents.SelectFullChatList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // ارسال درخواست رفرش به لیست چت ها
        LocalBroadcastManager.getInstance(ctx)
            .sendBroadcast(Intent("refresh_folder_action").putExtra("refresh", 1))
        // رفرش کردن خود لیست فولدرها
        fragment.loadFolders()
    }

    private fun loadFolders() {
        // The query runs on the executor. The rebuilt list is handed to setupChatList on the UI
        // thread only if the fragment is still attached.
        Application.getExecutor().execute {
            if (!isAdded) return@execute
            viewModel.folders = ArrayList()
            var c: Cursor? = null
            try {
                c = activity?.contentResolver?.query(
                    BahamContentProvider.chatFolderUri,
                    arrayOf("folder"), null,
                    arrayOf("folder"), null
                )
                if (c != null && c.count > 0 && c.moveToFirst()) {
                    do {
                        val folder =
                            c.getString(c.getColumnIndexOrThrow("folder"))
                        // Null or empty folder names are skipped, so a cleared folder column never
                        // becomes a list row.
                        if (!folder.isNullOrEmpty()) viewModel.folders?.add(folder)
                    } while (c.moveToNext())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The cursor is closed in finally, so it is also closed when the query or reading
                // throws.
                c?.close()
            }
            if (isAdded) activity?.runOnUiThread { setupChatList() }
        }
    }

    private fun refreshUi() {
        // chatId is cleared so the rebuilt selection does not add the argument's chat again. After
        // a save, that chat is either stored in the folder or was deselected.
        viewModel.chatId = null
        reloadData()
        // Runs at once with the current selection; setupAdapter calls updateSummary again once the
        // reload finishes.
        refreshViews()
    }

    private fun scheduleRefresh() {
        if (isAdded) activity?.runOnUiThread { refreshUi() }
    }

    /** Reads the saved folder's members again, so they become the selection compared on the next save. */
    private fun reloadData() {
        // Reloads by the name now in the input, which is the name the changes were just saved
        // under.
        val folderName = binding.searchInput.text.toString()
        Application.getExecutor().execute { loadSearchChats(folderName) }
    }

    private fun refreshViews() = updateSummary()

    private fun setupChatList() {
        val ctx = activity ?: return
        if (viewModel.folders == null) viewModel.folders = ArrayList()

        chatAdapter = ChatAdapter(ctx, this)
        binding.recyclerView.layoutManager = LinearLayoutManager(ctx)
        binding.recyclerView.adapter = chatAdapter
        binding.recyclerView.resetViewGroup()
        // The adapter gets a copy of viewModel.folders, so the category rows inserted below never
        // enter the view model's list.
        chatAdapter?.items = ArrayList(viewModel.folders!!)

        // Each insert goes to index 0, so the rows end up in reverse order of insertion:
        // splitChatRequest, splitPrivate, splitChannel, splitGroup, then the folders. Without the
        // split, only splitChatRequest comes before the folders.
        if (binding.checkBox.isChecked) {
            Logger.log(
                "FolderSettingFragment",
                "onGetFolder",
                chatAdapter?.items?.size,
                viewModel.folders?.size
            )
            chatAdapter?.items?.add(
                0,
                SplitChatName.splitGroup.toString()
            )
            chatAdapter?.items?.add(
                0,
                SplitChatName.splitChannel.toString()
            )
            chatAdapter?.items?.add(
                0, SplitChatName.splitPrivate.toString()
            )
            chatAdapter?.items?.add(
                0,
                SplitChatName.splitChatRequest.toString()
            )
        } else {
            chatAdapter?.items?.add(
                0,
                SplitChatName.splitChatRequest.toString()
            )
        }
        // The makeFullChatListTool string is always appended after the folders as the final row.
        chatAdapter?.items?.add(getString(R.string.makeFullChatListTool))
    }

    fun loadFolderSelection() {
        val act = activity ?: return
        // loading stays true until loadChats posts its cursor.
        viewModel.loading.value = true
        // The baseline starts empty. Only an existing folder opened with getSameFolders replaces
        // it with its stored members.
        selectedChats = HashMap()
        folderAdapter = ChatListAdapter(act, null, false)
        folderAdapter?.longClickEnabled = false

        val text = viewModel.folderName
        if (!text.isNullOrEmpty()) {
            binding.searchInput.setText(text)
            if (viewModel.getSameFolders) {
                // On this path the adapter is set up later, by loadSearchChats on the UI thread
                // after the members are read, so setupAdapter is skipped here.
                Application.getExecutor().execute { loadSearchChats(viewModel.folderName!!) }
                return
            }
        }
        setupAdapter()
    }

    fun loadSearchChats(folderName: String) {
        // Maps chat id to (name, c_type) for each chat in the folder that is not a chat request. A
        // repeated id keeps its last row.
        val loaded = HashMap<String, Pair<String, String>>()
        var c: Cursor? = null
        try {
            c = activity?.contentResolver?.query(
                BahamContentProvider.chatListUri, arrayOf(
                    "c_type",
                    "id",
                    "name"
                ),
                "folder =?  AND is_chat_request != ?",
                arrayOf(folderName, "1"), null
            )
            if (c != null && c.count > 0 && c.moveToFirst()) {
                do {
                    loaded.put(
                        c.getString(c.getColumnIndexOrThrow("id")),
                        Pair(
                            c.getString(c.getColumnIndexOrThrow("name")),
                            c.getString(c.getColumnIndexOrThrow("c_type"))
                        )
                    )
                } while (c.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            c?.close()
        }
        // The result becomes the new baseline before setupAdapter copies it into the picker's
        // selection. If the query failed, the baseline is empty.
        activity?.runOnUiThread {
            selectedChats = loaded
            setupAdapter()
        }
    }

    fun setupAdapter() {
        val act = activity ?: return
        folderAdapter?.listener = this
        folderAdapter?.selectionMode = true
        // A copy, so toggles in the picker never change selectedChats, and the baseline keeps the
        // stored membership for the diff on save.
        folderAdapter?.selectedIds = HashMap(selectedChats ?: HashMap())

        val chatId = viewModel.chatId
        // The chat passed in the arguments is preselected only when its id, type and name are all
        // present. It is not in the baseline, so saving counts it as an addition.
        if (!chatId.isNullOrEmpty() && !viewModel.chatType.isNullOrEmpty() && !viewModel.chatName.isNullOrEmpty()) {
            folderAdapter?.selectedIds?.put(
                chatId,
                Pair(viewModel.chatName!!, viewModel.chatType!!)
            )
        }
        updateSummary()
        binding.recyclerView.layoutManager = LinearLayoutManager(act)
        binding.recyclerView.adapter = folderAdapter
        // The full chat list for the picker is queried on the executor.
        Application.getExecutor().execute { loadChats(this) }
    }

    override fun onDestroy() {
        // Unregistered here so the receiver cannot trigger loadFolders after the fragment is
        // destroyed.
        unregisterReceiverNow()
        super.onDestroy()
    }

    fun unregisterReceiverNow() {
        activity?.let {
            try {
                // Exceptions are swallowed, so this can run whether or not the receiver is
                // currently registered.
                LocalBroadcastManager.getInstance(it.applicationContext).unregisterReceiver(refreshReceiver)
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        private val TAG = FolderSettingFragment::class.java.simpleName
        fun getTag(): String = TAG

        // === فابریک ===
        fun newInstance(
            type: Int,
            folders: ArrayList<String>? = null,
            folderName: String? = null,
            chatId: String? = null,
            chatType: String? = null,
            chatName: String? = null,
            getSameFolders: Boolean = false
        ): FolderSettingFragment {
            // These keys must match the ones readArguments reads.
            val bundle = Bundle()
            bundle.putInt("EXTRA_TYPE", type)
            bundle.putStringArrayList("EXTRA_FOLDERS", folders)
            bundle.putString("EXTRA_FOLDER_NAME", folderName)
            bundle.putString("EXTRA_CHAT_ID", chatId)
            bundle.putString("EXTRA_CHAT_TYPE", chatType)
            bundle.putString("EXTRA_CHAT_NAME", chatName)
            bundle.putBoolean("EXTRA_GET_SAME_FOLDERS", getSameFolders)

            val fragment = FolderSettingFragment()
            fragment.arguments = bundle
            return fragment
        }

        fun attachFragment(
            activity: FragmentActivity?,
            viewId: Int,
            folders: ArrayList<String>?
        ): FolderSettingFragment? {
            if (activity != null) {
                // Mode 1 opens the folder list; its back stack entry uses the plain tag.
                val fragmentFolderChat = newInstance(1, folders)
                var fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                fragmentTransaction.add(viewId, fragmentFolderChat, getTag())
                fragmentTransaction.addToBackStack(getTag())
                fragmentTransaction.show(fragmentFolderChat)
                fragmentTransaction.commit()
                return fragmentFolderChat
            }
            return null
        }

        fun showInFragment(
            activity: FragmentActivity?,
            viewId: Int,
            folderName: String?,
            chatId: String?,
            chatType: String?,
            chatName: String? = null,
            folders: ArrayList<String>? = null,
            getSameFolders: Boolean = false
        ): FolderSettingFragment? {
            if (activity != null) {
                val fragmentFolderChat =
                    newInstance(
                        2,
                        folders,
                        folderName,
                        chatId,
                        chatType,
                        chatName,
                        getSameFolders
                    )
                var fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                fragmentTransaction.add(viewId, fragmentFolderChat, getTag())
                // The back stack name is the tag followed by true or false, so editor entries for
                // existing and new folders can be told apart.
                fragmentTransaction.addToBackStack("$TAG$getSameFolders")
                fragmentTransaction.show(fragmentFolderChat)
                fragmentTransaction.commit()
                return fragmentFolderChat
            }
            return null
        }

        fun loadChats(fragment: FolderSettingFragment) {
            try {
                if (fragment.isAdded) {
                    // Selects chats whose pin is not "2" and that are not chat requests, ordered
                    // by pin descending, then lm_time descending.
                    val cursor = fragment.activity?.contentResolver?.query(
                        BahamContentProvider.chatListUri, null,
                        "pin <>? AND is_chat_request != ?",
                        arrayOf("2", "1"),
                        "pin DESC,lm_time DESC"
                    )
                    // isAdded is checked again because the query may finish after the fragment is
                    // removed. In that case the cursor is closed here instead of reaching the
                    // adapter.
                    if (fragment.isAdded) {
                        fragment.activity?.runOnUiThread {
                            fragment.viewModel.loading.value = false
                            // The empty state is shown only when there is no cursor or it has no
                            // rows. A cursor with rows clears the empty state.
                            if (cursor == null || cursor.count == 0) {
                                fragment.viewModel.emptyIconRes.value =
                                    R.drawable.ic_empty_desktop
                                fragment.viewModel.emptyTextRes.value =
                                    R.string.err_no_message_found
                            } else {
                                fragment.viewModel.emptyIconRes.value = 0
                                fragment.viewModel.emptyTextRes.value = 0
                            }
                            // The cursor goes to folderAdapter even when it is empty or null.
                            fragment.folderAdapter?.swapCursor(cursor)
                        }
                    } else {
                        cursor?.close()
                    }
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        fun applyFolderChanges(
            changes: Pair<ArrayList<Pair<String, String>>, ArrayList<Pair<String, String>>>,
            fragment: FolderSettingFragment,
            resolver: ContentResolver,
            folderName: String
        ) {
            // Removals are written before additions, each matched by id and c_type. An entry
            // present in both lists therefore ends up in the folder.
            for ((chatId, chatType) in changes.second) {
                resolver.update(
                    BahamContentProvider.chatListUri,
                    ContentValues().apply { put("folder", "") },
                    "id = ? AND c_type = ? ",
                    arrayOf(chatId, chatType)
                )
            }
            for ((chatId, chatType) in changes.first) {
                resolver.update(
                    BahamContentProvider.chatListUri,
                    ContentValues().apply { put("folder", folderName) },
                    "id = ? AND c_type = ? ",
                    arrayOf(chatId, chatType)
                )
            }
            // Badges are refreshed once all writes are done.
            UnreadBadgeHelper.refreshBadges("folders changed")
            // If the fragment has lost its activity by the time the writes finish, neither the
            // broadcast nor the refresh happens.
            fragment.activity?.let {
                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(Intent("refresh_folder_action").putExtra("refresh", 1))
                // The editor then reloads its baseline from the stored membership, so a second
                // save diffs against what was just written.
                fragment.scheduleRefresh()
            }
        }

        fun removeFolderFromChats(
            activity: FragmentActivity,
            folderName: String,
            fragment: FolderSettingFragment,
            messageDialog: MessageDialog
        ) {
            // Clears the folder column of every chat in this folder.
            activity.contentResolver?.update(
                BahamContentProvider.chatListUri,
                ContentValues().apply { put("folder", "") },
                "folder =?", arrayOf(folderName)
            )
            UnreadBadgeHelper.refreshBadges("folder settings changes")
            // This fragment empties and reloads its own folder list, and the broadcast tells any
            // registered receiver to reload as well.
            fragment.viewModel.folders = ArrayList()
            fragment.loadFolders()
            LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(
                    Intent("refresh_folder_action").putExtra(
                        "refresh",
                        1
                    )
                )
        }
    }
}
