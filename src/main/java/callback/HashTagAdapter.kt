/*
 * Shows hashtags as grid items with a title and a badge, and lets the user mark one through a
 * confirm dialog. Clicking an item opens the dialog, and its positive button sends the hashtag
 * title to the server. A response without isChecked adds the id to selectedIds and rebinds that
 * item so its badge turns red. A response with isChecked shows the server's result dialog instead
 * and leaves the selection unchanged. The hosting fragment replaces hashtags and selectedIds
 * directly and then notifies the adapter.
 */
package callback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.TextHolder
import app.api.ApiService
import app.dialog.BaseViewHolder
import app.dialog.MessageDialog
import app.helpers.AppHelper
import ir.melvono.baham.R
import ir.melvono.baham.model.HashTag
import ir.melvono.baham.model.mToast
import app.ui.viewext.getDrawableCompat

class HashTagAdapter(ctx: FragmentActivity) : RecyclerView.Adapter<HashTagAdapter.HashTagViewHolder>() {

    private val activity: FragmentActivity = ctx
    var hashtags = ArrayList<HashTag>()
    /**
     * Ids of hashtags marked while this list is shown. Membership alone drives the badge, so
     * duplicate entries change nothing.
     */
    var selectedIds = ArrayList<Any>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashTagViewHolder {
        return HashTagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.hash_tag_item, parent, false))
    }

    override fun getItemCount(): Int {
        return hashtags.size
    }

    inner class HashTagViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val badge: View = itemView.findViewById(R.id.badge)
        override fun bind(position: Int, `object`: Any) {
            val item = `object` as HashTag
            title.text = item.htitle
            // Rebinding re-reads selectedIds, which is how a mark made later shows up after
            // notifyItemChanged.
            val res = if (selectedIds.contains(item.id)) R.drawable.red_circle else R.drawable.ic_circle
            val drawable = itemView.context.getDrawableCompat(res)
            badge.background = drawable
            // The listener is set again on every bind, so it always captures the item this holder
            // currently shows.
            itemView.setOnClickListener { v: View? -> showConfirmDialog(this, this@HashTagAdapter, item, v) }
        }

        private fun showConfirmDialog(holder: HashTagViewHolder, adapter: HashTagAdapter, item: HashTag, view: View?) {
            // Any failure building or showing the dialog is swallowed, so the click then does
            // nothing.
            try {
                MessageDialog.newInstance().apply {
                    setMessage(holder.itemView.context.getString(R.string.bad_hashtag_confirm_message))
                    setNegativeText(holder.itemView.context.getString(R.string.cancel))
                    setPositiveButton(holder.itemView.context.getString(R.string.set)) { removeHashTag(item, adapter, holder, it) }
                    showDialog(adapter.activity.supportFragmentManager)
                }
            } catch (e: Exception) {
            }
        }

        private fun removeHashTag(item: HashTag, adapter: HashTagAdapter, holder: HashTagViewHolder, dialog: MessageDialog) {
            try {
                ApiService.setBadHashtag(item.htitle).enqueue(adapter.activity, { handleToggleResponse(adapter, item, holder, it) }) { showHttpError(adapter, it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun handleToggleResponse(adapter: HashTagAdapter, item: HashTag, holder: HashTagViewHolder, res: TextHolder) {
            try {
                if (res.isChecked) {
                    AppHelper.showJsonResultDialog(adapter.activity, res.text, { d: MessageDialog -> onDialogPositive(d) }) { d: MessageDialog -> onDialogNegative(d) }
                } else {
                    adapter.selectedIds.add(item.id)
                    // The position is read when the response arrives, not when the item was
                    // clicked.
                    adapter.notifyItemChanged(holder.absoluteAdapterPosition)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Both handlers are empty, so the result dialog only informs the user and triggers no
         * follow-up.
         */
        private fun onDialogPositive(dialog: MessageDialog) {}
        private fun onDialogNegative(dialog: MessageDialog) {}
        private fun showHttpError(adapter: HashTagAdapter, t: Throwable) {
            mToast.ShowHttpError(adapter.activity)
        }
    }

    override fun onBindViewHolder(holder: HashTagViewHolder, position: Int) {
        val item = hashtags[position]
        holder.bind(position, item)
    }


}
