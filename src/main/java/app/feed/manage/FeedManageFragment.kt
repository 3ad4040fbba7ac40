/*
 * Shows the feeds the user manages on top of MessageListFragment's loading and caching, and lets
 * the user delete them. loadMessages asks ApiService for the managed feeds. saveMessagesToDb
 * records each message's MID-to-server-ID pair before the parent saves. showDeleteDialog uses that
 * map, so deleting is only possible for items that went through a save. A successful deletion
 * removes the item from the adapter and the content provider, then refreshes the toolbar title,
 * which keeps its first-seen base title and appends a record count.
 */
package app.feed.manage

import android.database.Cursor
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.loader.content.Loader
import app.api.ApiService
import app.api.RemoteCall
import app.dialog.MessageDialog
import app.helpers.AppHelper
import app.messages.MessageListFragment
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.model.Feed
import ir.melvono.baham.model.Messages
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.utils.AppUtils2

class FeedManageFragment : MessageListFragment() {
    /**
     * Maps MID as a string to the server ID. A null ID is stored as "".
     */
    private val messageIds = HashMap<String, String>()
    /**
     * Empty until the first title update captures the toolbar title, so the count suffix replaces,
     * rather than stacks on, earlier suffixes.
     */
    private var baseTitle: String = ""
    override fun resetToNew() {
        type = MyFragmentsType.ConfirmSupported
    }

    override fun deleteCachedPosts() {
        super.deleteCachedPosts()
        // Removes cached rows whose PostType equals this fragment's type value. If type or its
        // value is null, the argument is "".
        activity?.contentResolver?.delete(
            BahamContentProvider.messagesUri,
            "PostType=?",
            arrayOf(type?.type?.toString() ?: "")
        )
    }

    override fun loadMessages(Limit: String, id: String?) {
        // A Limit that is not numeric is sent as 0.
        ApiService.getManagedFeeds(
            Limit.toIntOrNull() ?: 0
        ).enqueue(this, onSuccess, onError)
    }

    override fun getLogTag(): String {
        return TAG
    }

    override fun saveMessagesToDb() {
        for (m in messages) {
            messageIds[m.MID.toString()] = m.ID ?: ""
        }
        super.saveMessagesToDb()
    }

    fun deleteFeedRequest(feedId: String, serverId: String, removeFromProfile: Boolean, position: Int) {
        showLoading(false)
        RemoteCall.execute(
            ApiService.deleteFeed(serverId, removeFromProfile),
            lifecycleScope,
            { result ->
                    if (!isAdded) return@execute
                    try {
                        onReset()
                        // A checked result is shown as a dialog and leaves the list unchanged.
                        // Otherwise the item is removed at the position captured when the dialog
                        // opened.
                        if (result.isChecked) {
                            AppHelper.showJsonResultDialog(activity, result.text, null, null)
                        } else {
                            adapter?.notifyDataSetChanged()
                            adapter?.removeItem(position)
                            updateTitleCount()
                            // Deletes the cached row by its local _id so a reload from the
                            // database does not show the feed again.
                            activity?.getContentResolver()
                                ?.delete(
                                    BahamContentProvider.messagesUri,
                                    "_id = ?",
                                    arrayOf(feedId)
                                )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
            {
                    // The error path also calls onReset, ending the loading state begun by
                    // showLoading.
                    if (isAdded) {
                        onReset()
                        mToast.ShowHttpError(activity)
                    }
                }
        )
    }

    fun showDeleteDialog(position: Int, item: Feed, isFeedProfile: Boolean) {
        val dialog = MessageDialog.newInstance()
        dialog.setMessage(getString(R.string.are_you_sure_delete))
        dialog.setPositiveButton(getString(R.string.delete)) {
            // With no recorded server ID for this item, the positive button sends no request.
            val serverId = messageIds[item.getId()]
            if (serverId != null) {
                deleteFeedRequest(item.getId(), serverId, isFeedProfile, position)
            }
        }
        dialog.setNegativeButton(getString(R.string.cancel)) { it -> dismissDialog(it) }
        dialog.showDialog(getChildFragmentManager())
    }

    private fun dismissDialog(dialog: MessageDialog) {
        dialog.dismiss()
    }

    fun updateTitleCount(count: Int? = null) {
        // The work is handed to AppUtils2 with a 100 argument. isAdded is checked again inside
        // because the fragment may be gone by the time it runs.
        AppUtils2.instance.runOnUiThread({
                if (isAdded) {
                    val a = activity
                    if (a != null) {
                        val tb = a.findViewById<Toolbar>(R.id.toolbar)
                        if (tb != null) {
                            if (baseTitle.isEmpty()) {
                                baseTitle = tb.title?.toString().orEmpty()
                            }
                            // An explicit count wins over the adapter's count. For example, base
                            // title "Feeds" and c = 5 give "Feeds (<NumberofRecords text> 5)".
                            val c = count ?: adapter?.getDataCount()
                            tb.title = "$baseTitle (${getString(R.string.NumberofRecords)} $c)"
                        }
                    }
                }
            }, 100)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        super.onLoadFinished(loader, data)
        try {
            // Uses the cursor's row count. Failures while updating the title are ignored so
            // loading still finishes.
            updateTitleCount(data?.count)
        } catch (ignored: Exception) {
        }
    }

    companion object {
        private val TAG: String = FeedManageFragment::class.java.simpleName

        fun newInstance(): FeedManageFragment {
            val bundle = Bundle()
            val frg = FeedManageFragment()
            frg.setArguments(bundle)
            return frg
        }
    }
}
