package app.chat.list

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.muc.ChannelService
import events.EventBus
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.data.database.entity.TableChatList
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.SplitChatName
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import androidx.loader.app.LoaderManager
import observable.ObservableValue
import app.preferences.AppPreferences
import app.dialog.BaseListPresenter
import app.helpers.UserSession
import ir.melvono.baham.data.database.unread.UnreadBadgeHelper

class ChatListPresenter : BaseListPresenter<ChatListView>(), LoaderManager.LoaderCallbacks<Cursor>, EventBus.EventListener {
    var isSelectionMode = false
    var hasMore = false
    var isSearching = false
    var isPaused = false
    var isHideBlocked = false

    @Volatile
    var pendingList: ArrayList<String>? = null

    /**
     * اسم دسته بندی در حال نمایش (splitChannel, splitGroup, splitPrivate, splitChatRequest یا اسم فولدر)
     */
    var splitName: String? = null

    var isDirty = false

    var pendingSelection = false

    val loading = ObservableValue(true)
    val emptyText = ObservableValue(0)
    val emptyIcon = ObservableValue(0)

    val defaultLimit = 60
    var limit = defaultLimit
    var searchQuery: String = ""
    val headerState = MutableLiveData<HashMap<String, Int>>()

    fun registerListeners() {
        // Pending selection is armed only when blocked chats are shown, priority is 1 and
        // auto-save is off. A failure reading the auto-save flag counts as not armed.
        pendingSelection = !isHideBlocked && AppPreferences.getInstance().priority == 1 && try {
            !AppPreferences.getInstance().isAutoSave
        } catch (e: Exception) {
            false
        }

        // Unregistering first means repeated calls still leave exactly one registration for the
        // chat list event.
        EventBus.getInstance().removeObserver(this, EventBus.EVENT_CHAT_LIST)
        EventBus.getInstance().addObserver(this, EventBus.EVENT_CHAT_LIST)
    }

    fun refreshView() {
        view?.setSelectionMode(!isSelectionMode)
        view?.reload()
    }

    fun updateSelection() {
        view?.setSelectionMode(!isSelectionMode)
    }

    fun updateSelectionAndFooter() {
        view?.setSelectionMode(!isSelectionMode)
        view?.updateFooter()
    }

    fun updateSelectionAndNotify() {
        view?.setSelectionMode(!isSelectionMode)
        view?.notifyDataChanged()
    }

    fun openSavedMessages() {
        try {
            TableChatList.insertPvMessageListSavedMessage()
            val intent = Intent(hostActivity, PrivateMessage_Activity::class.java)
            // "0" is sent as the user id when the session has none.
            intent.putExtra("userid", UserSession.userId ?: "0")
            intent.putExtra("User_Name", "پیام های ذخیره شده")
            intent.putExtra("ProfilePic", "")
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            hostActivity?.startActivity(intent)
            // The current screen is closed only when it is an ActivityWithFragment. Other hosts
            // stay on the back stack.
            if (hostActivity is ActivityWithFragment) {
                hostActivity?.finish()
            }
        } catch (ignored: Exception) {
        }
    }

    fun bindCursor(loader: Loader<Cursor>, cursor: Cursor?) {
        loading.set(false)

        // A null cursor counts as zero rows, so the empty-state icon and text are shown.
        val count = cursor?.count ?: 0

        hasMore = count < limit

        Log.i("chatlistvm11", "count: $count")

        if (count > 0) {
            emptyIcon.set(0)
            emptyText.set(0)
        } else if (isSearching) {
            emptyIcon.set(R.drawable.ic_baseline_search_24)
            // An empty query and the "#@+" query both show the search hint instead of a no-result
            // message.
            emptyText.set(if (searchQuery.isEmpty() || searchQuery == "#@+") R.string.search_hint else R.string.no_search_result)
        } else {
            emptyIcon.set(R.drawable.baseline_chat_24)
            emptyText.set(R.string.text_there_is_no_chat_conversation)
        }

        view?.onCursorLoaded(cursor)

        // The pending selection runs at most once per arming, and only after a load returns more
        // than one row.
        if ((cursor?.count ?: 0) > 1 && pendingSelection) {
            pendingSelection = false
            if (pendingList.isNullOrEmpty()) {
                view?.restoreSelection()
            } else {
                AppPreferences.getInstance().columnOrder = 0
            }

        }
    }

    fun resetView() {
        if (isSelectionMode) {
            view?.setSelectionMode(!isSelectionMode)
        }
        view?.clearList()
    }

    fun unregisterListeners() {
        EventBus.getInstance().removeObserver(this, EventBus.EVENT_CHAT_LIST)
    }

    /** Drops the listeners and the screen when the screen goes away. */
    fun release() {
        unregisterListeners()
        view = null
    }

    override fun onEvent(eventID: Int, cmdid: Int, vararg args: Any) {
        try {
            if (eventID == EventBus.EVENT_CHAT_LIST) {
                // args[0] must be a HashMap. Any other type or empty args throws, the catch below
                // logs it, and the header state keeps its old value.
                val obj = args[0] as HashMap<String, Int>
                headerState.postValue(obj)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // UnreadBadgeHelper counts the unread chats per folder and posts them as EVENT_CHAT_LIST, which onEvent puts in headerState.
    fun loadHeaderState() = UnreadBadgeHelper.updateBadges()

    fun subscribeGroup(groupId: String) {
        ChannelService.addNodeId(groupId)

        // نتیجه‌ی عضویت استفاده نمی‌شود
        ChannelService.subscribeFlow(groupId, UserSession.userId).executeWithHandler(null, { })
    }

    /**
     * This is read from the view on every access and is null once the view is gone.
     */
    val hostActivity: FragmentActivity?
        get() = view?.getActivity()

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val selection: String
        // کوتیشن‌ها دوبل می‌شوند تا مقدار داخل رشته‌ی SQL بماند
        if (searchQuery.isNotEmpty()) {
            // Searching ignores the current split or folder. In SQL, NULL != 1 is not true, so
            // rows with a NULL is_chat_request are left out here.
            selection = "name LIKE '%${searchQuery.replace("'", "''")}%' AND is_chat_request != 1"
        } else if (!splitName.isNullOrEmpty()) {
            when (splitName) {
                SplitChatName.splitChannel.toString() -> selection = "c_type = '${ConversationType.Channel}'"
                SplitChatName.splitGroup.toString() -> selection = "c_type = '${ConversationType.Group}'"
                SplitChatName.splitPrivate.toString() -> {
                    // A NULL block_state counts as not blocked, so those chats stay visible when
                    // blocked chats are hidden.
                    val hideBlocked = if (isHideBlocked) " AND (block_state = 0 OR block_state IS NULL)" else ""
                    selection = "c_type = '${ConversationType.PV}' AND (is_chat_request = 0 OR is_chat_request IS NULL)$hideBlocked"
                }
                SplitChatName.splitChatRequest.toString() -> selection = "c_type = '${ConversationType.PV}' AND is_chat_request = 2"
                else -> selection = "folder = '${splitName?.replace("'", "''")}' AND (is_chat_request != 1 OR is_chat_request IS NULL)"
            }
        } else {
            // With no search and no split, chat requests are excluded, and a NULL is_chat_request
            // counts as a normal chat.
            selection = "(is_chat_request = 0 OR is_chat_request IS NULL)"
        }
        Log.i("chatlistvm11", "selection: $selection")
        // LIMIT is appended to the sort order, so at most limit rows come back, for example 60
        // with the default. This throws if no view or activity is attached.
        return CursorLoader(
            hostActivity!!,
            BahamContentProvider.chatListUri, null, selection, null,
            "pin DESC,lm_time DESC LIMIT $limit"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        bindCursor(loader, data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}
}
