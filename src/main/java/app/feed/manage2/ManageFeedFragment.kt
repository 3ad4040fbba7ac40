/*
 * Manages a list of posts from ApiService.getBadScorePosts: swiping a row deletes it from the
 * local feed content provider and offers an undo snackbar, and a menu action sends every
 * non-header id to the delete API. Before a swipe deletes a row, the row is copied into
 * ContentValues so restoreFeedAt can reinsert it; finalizeDeletion instead reports the id to the
 * onFeedIdDeleted hook. The count request sets the toolbar title. A successful bulk delete fetches
 * the count again and, through the result dialog, can clear local rows of the current post type.
 * Loading, refresh and back navigation are all gated by isEmptyOrHeaderOnly.
 */
package app.feed.manage2

import android.content.ContentValues
import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.api.TextHolder
import app.databinding.SwipeRefreshBinding
import app.dialog.MessageDialog
import app.helpers.AppHelper
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.base.ActivityWithFragment
import androidx.loader.app.LoaderManager
import app.messages.MessageListFragment
import app.groupsupport.UndoSnackbarHelper

open class ManageFeedFragment : MessageListFragment() {
    /**
     * Receives the bulk delete response from deleteFeeds; it is public and mutable, so other code
     * can replace the callback.
     */
    @JvmField
    var successHandler: (TextHolder) -> Unit = { result -> handleDeleteResponse(result) }
    @JvmField
    var errorHandler: (Throwable) -> Unit = { error -> onLoadError(error) }
    /**
     * Receives the count response requested by fetchInitialData.
     */
    @JvmField
    var loadHandler: (TextHolder) -> Unit = { result -> updateTitleWithCount(result) }

    /**
     * Built on first use rather than at construction, so binding.coordinator is read only when a
     * swipe first needs the snackbar.
     */
    private val undoHelperLazy = lazy { createUndoHelper(this) }
    private val undoHelper: UndoSnackbarHelper
        get() = undoHelperLazy.value

    override fun getLogTag(): String = TAG9

    override fun resetToNew() {
        type = MyFragmentsType.Manage
    }

    /**
     * Requests posts only when the list is empty or holds just a header; otherwise it shows the
     * still-loading toast. Limit and offset are not used here. A new ItemTouchHelper is attached
     * on each accepted call.
     */
    override fun loadMessages(Limit: String, offset: String?) {
        trackEvent()
        if (isEmptyOrHeaderOnly()) {
            ItemTouchHelper(swipeCallback).attachToRecyclerView(listView)
            type = MyFragmentsType.Manage
            ApiService.getBadScorePosts().enqueue(this, onSuccess, onError)
        } else mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, getString(R.string.Dataisstillloading))
    }

    open fun deleteFeeds(ids: String?) {
        ApiService.deletePost(ids).enqueue(this, successHandler, errorHandler)
    }

    /**
     * Allows an up drag and left or right swipes; either swipe direction deletes the row.
     */
    val swipeCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView,
                                      viewHolder: RecyclerView.ViewHolder): Int =
                makeMovementFlags(ItemTouchHelper.UP, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            deleteFeedAt(viewHolder.adapterPosition)
        }

        // Returns true without moving anything in the adapter, so a drag changes no data.
        override fun onMove(recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder): Boolean = true

        private fun notifyAdapterItemRemoved(position: Int) {
            adapter?.removeItem(position)
        }

        // Snapshots the row, deletes it from the provider, removes it from the adapter, then shows
        // the undo snackbar, in that order, so undo has the saved values to reinsert.
        private fun deleteFeedAt(position: Int) {
            try {
                // Returns quietly if there is no adapter or row. An invalid position, such as -1
                // from adapterPosition, makes get throw, and the outer catch handles it.
                val feedId = adapter?.feeds?.get(position)?.id ?: return
                // Keep a copy of the row so the deletion can be undone
                var contentValues: ContentValues? = null
                var cursor: Cursor? = null
                try {
                    // Appends feedId as the last argument, matching the trailing _id placeholder
                    // in the selection built below.
                    val arguments = getSelectionArgs().toCollection(
                            ArrayList<String>()
                    ).apply {
                        add(feedId)
                    }.toTypedArray()
                    cursor = activity?.contentResolver
                            ?.query(
                                    BahamContentProvider.feedUri,
                                    projection,
                                    "${getSelection()} AND PostType=? AND _id =? ",
                                    arguments,
                                    null
                            )

                    // If no row matches, contentValues stays null, and a later undo passes null to
                    // reinsertFeed.
                    if (cursor?.moveToFirst() == true) {
                        contentValues = buildValuesFromCursor(cursor)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                }

                // The row is deleted even when the snapshot failed, because the inner catch only
                // logs the error.
                activity?.contentResolver?.delete(BahamContentProvider.feedUri, "_id=?", arrayOf(feedId))
                activity?.contentResolver?.notifyChange(BahamContentProvider.feedUri, null)
                notifyAdapterItemRemoved(position)

                removeFeedWithUndo(contentValues, position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Gives the helper two actions: one reports the deleted id, and the other reinserts the saved
     * row at its old position.
     */
    fun removeFeedWithUndo(feedRow: ContentValues?, position: Int) {
        undoHelper.showWithUndo(
            { finalizeDeletion(feedRow) },
            { restoreFeedAt(feedRow, position) }
        )
    }

    /**
     * Fetches the post count; updateTitleWithCount handles the result, and onLoadError handles
     * failure.
     */
    open fun fetchInitialData() {
        ApiService.getBadScorePostsCount().enqueue(this, loadHandler, errorHandler)
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    open fun onFeedIdDeleted(id: String?) {
    }

    private fun finalizeDeletion(feedRow: ContentValues?) {
        onFeedIdDeleted(feedRow?.getAsString("_id"))
    }

    private fun restoreFeedAt(feedRow: ContentValues?, position: Int) {
        reinsertFeed(feedRow, position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is created before the count request, so the response handler has something to
        // dismiss.
        progressDialog = LoadingDialog.create(activity)
        fetchInitialData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.delete_all, menu)
    }

    /**
     * For delete-all, each non-header id is prefixed with a comma, and the first comma is dropped:
     * header, 12 and 15 give ",12,15", which is sent as "12,15". Nothing is sent when only headers
     * exist.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_delete_all -> {
                try {
                    if (adapter != null && !adapter!!.feeds.isNullOrEmpty()) {
                        val joiner = StringBuilder()
                        adapter?.feeds?.forEach {
                            if (it.viewType != HEADER_VIEW_TYPE) {
                                joiner.append(",")
                                joiner.append(it.id)
                            }
                        }
                        if (joiner.isNotEmpty()) {
                            progressDialog?.show()
                            deleteFeeds(joiner.substring(1))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Reloads only when the list is empty or header-only, then resets the paging offset to
            // 0.
            item.itemId == R.id.action_refresh -> {
                if (isEmptyOrHeaderOnly()) {
                    loadMessages("0", "0")
                    offset = 0
                } else mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, getString(R.string.Dataisstillloading))
            }
            // When the list has non-header content, a toast is shown and the event is consumed;
            // otherwise the activity finishes.
            item.itemId == android.R.id.home -> {
                if (!isEmptyOrHeaderOnly()) {
                    mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, getString(R.string.Dataisstillloading))
                    return true
                }
                activity?.finish()
            }
        }
        // Every branch except the consumed home case still falls through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true when the adapter is null, has no items, or starts with a header. Only the first
     * item is checked, so a header followed by posts also counts as header-only.
     */
    fun isEmptyOrHeaderOnly(): Boolean {
        adapter?.let {
            if (it.itemCount > 0) return it.feeds.first().viewType == HEADER_VIEW_TYPE
        }
        return true
    }

    override fun onBeforeLoad() {
        setRefreshing(false)
    }

    companion object {
        /**
         * View type that marks header rows; these are excluded from bulk delete and from the
         * emptiness check.
         */
        const val HEADER_VIEW_TYPE = 8

        @JvmField
        val TAG9: String = ManageFeedFragment::class.java.simpleName

        fun newInstance(): ManageFeedFragment =
                ManageFeedFragment().apply { arguments = Bundle() }
    }

    private fun createUndoHelper(fragment: ManageFeedFragment): UndoSnackbarHelper {
        return UndoSnackbarHelper(fragment.binding.coordinator)
    }

    private fun onLoadError(it: Throwable) {
        showErrorAndDismiss()
    }

    /**
     * Trims characters at or below space and parses the rest: "  7\n" becomes 7, and the title
     * becomes the Manage string followed by "7". A count of zero leaves the title unchanged. Null
     * text becomes "", and the resulting NumberFormatException is caught.
     */
    private fun updateTitleWithCount(it: TextHolder) { // API title count
        if (!isAdded) return
        try {
            progressDialog?.dismiss()
            val countText = it.text ?: ""
            if (countText.trim { ch -> ch <= ' ' }.toInt() > 0) {
                (activity as ActivityWithFragment).toolbar
                        .setTitle("${getString(R.string.Manage)} ${countText.trim { ch -> ch <= ' ' }}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses the progress dialog, requests the count again, and shows the server result in a
     * dialog whose two actions are clearPostsOfType and ignoreError.
     */
    private fun handleDeleteResponse(result: TextHolder) { // APIs callback
        if (!isAdded) return
        try {
            progressDialog?.dismiss()
            fetchInitialData()
            AppHelper.showJsonResultDialog(
                    activity, result.text,
                    { clearPostsOfType(it) },
                    { ignoreError(it) }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes every local row of the current post type, not only the ids that were sent, and then
     * notifies observers of the feed URI.
     */
    private fun clearPostsOfType(dialog: MessageDialog) {
        try {
            if (isAdded) {
                activity?.contentResolver?.delete(BahamContentProvider.feedUri, "PostType=?", arrayOf(getPostType().toString()))
                activity?.contentResolver?.notifyChange(BahamContentProvider.feedUri, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun ignoreError(messageDialog: MessageDialog) {
    }

    /**
     * Called on any request failure; it dismisses the progress dialog if it is showing and shows
     * an access-denied toast.
     */
    open fun showErrorAndDismiss() {
        if (!isAdded) return
        try {
            if (progressDialog?.isShowing == true) progressDialog?.dismiss()
            mToast.ShowToast(activity, ToastType.Alert, getString(R.string.right_of_access_denied))
        } catch (ignored: Exception) {
        }
    }

    /**
     * Reinserts the saved row. When paging has moved past the first page, the loader keyed by the
     * post type is restarted; otherwise observers of the feed URI are notified. Finally the
     * adapter is told about the insert at the old position.
     */
    fun reinsertFeed(feedRow: ContentValues?, position: Int) {
        if (!isAdded || activity == null) return
        try {
            activity?.contentResolver?.insert(BahamContentProvider.feedUri, feedRow)
            if (offset > 0) LoaderManager.getInstance(this).restartLoader(getPostType(), null, this) else activity?.contentResolver?.notifyChange(BahamContentProvider.feedUri, null)
            adapter?.notifyItemInserted(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * PostType comes from getPostType() rather than the cursor. A missing column makes
     * getColumnIndex return -1, and the getter then throws, which the caller's inner catch turns
     * into a null snapshot.
     */
    private fun buildValuesFromCursor(cursor: Cursor): ContentValues {
        val values = ContentValues().apply {
            put("_id", cursor.getLong(cursor.getColumnIndex("_id")))
            put("MessageText", cursor.getString(cursor.getColumnIndex("MessageText")))
            put("MessageTime", cursor.getLong(cursor.getColumnIndex("MessageTime")))
            put("MessageOwnerID", cursor.getLong(cursor.getColumnIndex("MessageOwnerID")))
            put("MessageOwnerName", cursor.getString(cursor.getColumnIndex("MessageOwnerName")))
            put("MessageOwnerPic", cursor.getString(cursor.getColumnIndex("MessageOwnerPic")))
            put("MessageLikeCount", cursor.getInt(cursor.getColumnIndex("MessageLikeCount")))
            put("MessageCommentCount", cursor
                    .getInt(cursor.getColumnIndex("MessageCommentCount")))
            put("PostType", getPostType())
            put("medialist", cursor.getString(cursor.getColumnIndex(
                    "medialist")))
            put("mlocaltime", cursor
                    .getLong(cursor.getColumnIndex("mlocaltime")))
            put("ViewRepport", cursor.getString(cursor.getColumnIndex(
                    "ViewRepport")))
            put("MessagePic", cursor.getString(cursor.getColumnIndex(
                    "MessagePic")))
            put("MessageStatus", cursor.getInt(cursor.getColumnIndex(
                    "MessageStatus")))
            put("MessageType", cursor.getInt(cursor.getColumnIndex("MessageType")))
            put("MessageVideo", cursor.getString(cursor.getColumnIndex("MessageVideo")))
            put("Spnsers", cursor.getString(cursor.getColumnIndex("Spnsers")))
            put("mylike", cursor.getString(cursor.getColumnIndex("mylike")))
            put("mfeature", cursor.getInt(cursor.getColumnIndex("mfeature")))
        }
        return values
    }
}
