/*
 * Shows a list of LikerList users, each with an avatar, a username, status text and a badge, and
 * lets the user act on one entry through a dialog. The adapter owns two lists: likers supplies the
 * rows, and removedUserIds records users whose request came back with checked false, so their
 * badge becomes visible on the next bind. A tap opens a ReactionDialog whose options depend on
 * monitorType. The chosen option sends an ApiService request, and its response either shows the
 * server text in a dialog or marks the row and rebinds it. A long press starts the user's profile
 * request instead.
 */
package app.list2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.api.TextHolder
import app.dialog.BaseViewHolder
import app.dialog.ReactionDialog
import app.helpers.AppHelper
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.R
import ir.melvono.baham.enums.UserMonitorType
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.mToast

/**
 * Both lists are public vars so the owning screen can replace them, and after a replacement that
 * screen must call notifyDataSetChanged itself.
 */
class LikerAdapter(val activity: FragmentActivity, val monitorType: UserMonitorType) :
    RecyclerView.Adapter<LikerAdapter.LikerViewHolder>() {
    var likers = ArrayList<LikerList>()
    /**
     * Holds the ids of users whose request came back with checked false. bind checks each row's
     * user_id against this list, so a row stays badged until the list is replaced.
     */
    var removedUserIds = ArrayList<Long>()

    inner class LikerViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        val avatar: SimpleDraweeView = itemView.findViewById(R.id.imgAvatar)
        val nameText: TextView = itemView.findViewById(R.id.txtName)
        val statusText: TextView = itemView.findViewById(R.id.txtSubtitle)
        val removedBadge: View = itemView.findViewById(R.id.txt_badge)

        override fun bind(position: Int, `object`: Any) {
            val item = `object` as LikerList
            avatar.setImageURI(item.getProfile_Picture())
            nameText.setText(item.user_username)
            statusText.setText(item.StatusM)
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // when the badge appears.
            removedBadge.setVisibility(if (removedUserIds.contains(item.user_id)) View.VISIBLE else View.INVISIBLE)
            // Listeners are set again on every bind, so a recycled view always acts on the item it
            // currently shows.
            itemView.setOnClickListener { showActionDialog(item, it) }
            itemView.setOnLongClickListener { onItemLongClick(item, it) }
        }

        // Options are matched by their displayed string rather than by index, so one handler
        // serves both option sets. Each branch makes one request and, on checked false, records
        // the user and rebinds this holder's row. Any exception thrown while building or showing
        // the dialog is swallowed.
        private fun showActionDialog(item: LikerList, view: View) {
            try {
                ReactionDialog.newInstance().also {
                    val options = if (monitorType == UserMonitorType.blocked_profiles) {
                        arrayOf(itemView.context.getString(R.string.blocklist))
                    } else {
                        arrayOf(
                            itemView.context.getString(R.string.unmuted_w),
                            itemView.context.getString(R.string.remove_warning)
                        )
                    }
                    it.setItems(options) { dlg, i ->
                        if (options[i] == itemView.context.getString(R.string.unmuted_w)) {
                            // Only the user id varies per row; the remaining arguments are fixed.
                            val request = ApiService.warnUser(item.user_id.toString(), "2", "0", "1")
                            request.enqueue(activity,
                                onResponse = {
                                    try {
                                        // checked true means the server returned text to show, so
                                        // the row is left unmarked.
                                        val response: TextHolder = it
                                        if (response.checked) {
                                            AppHelper.showJsonResultDialog(
                                                activity,
                                                response.text,
                                                {},
                                                {})
                                        } else {
                                            removedUserIds.add(item.user_id)
                                            // The position is read when the response arrives, not
                                            // when the dialog opened, so it reflects where this
                                            // holder sits at that moment.
                                            notifyItemChanged(absoluteAdapterPosition)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                },
                                onError = {
                                    mToast.ShowHttpError(activity)
                                })
                        } else if (options[i] == itemView.context.getString(R.string.remove_warning)) {
                            val request = ApiService.warnUser(item.user_id.toString(), "6", "0", "0")
                            request.enqueue(activity,
                                onResponse = {
                                    try {
                                        if (it.checked) {
                                            AppHelper.showJsonResultDialog(
                                                activity,
                                                it.text,
                                                {},
                                                {})
                                        } else {
                                            removedUserIds.add(item.user_id)
                                            notifyItemChanged(absoluteAdapterPosition)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                },
                                onError = {
                                    mToast.ShowHttpError(activity)
                                })
                        } else if (options[i] == itemView.context.getString(R.string.blocklist)) {
                            // This branch is only reachable when monitorType is blocked_profiles,
                            // because only that option set contains the blocklist string.
                            ApiService.unblockUser(item.user_id.toString())
                                .enqueue(activity, onResponse = {
                                    try {
                                        if (it.checked) {
                                            AppHelper.showJsonResultDialog(
                                                activity,
                                                it.text,
                                                {},
                                                {})
                                        } else {
                                            removedUserIds.add(item.user_id)
                                            notifyItemChanged(absoluteAdapterPosition)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }, onError = {
                                    mToast.ShowHttpError(activity)
                                })
                        }
                    }
                    it.showDialog(activity.supportFragmentManager)
                }
            } catch (e: Exception) {
            }
        }

        // Returning true consumes the long press, so the click listener does not also open the
        // dialog.
        private fun onItemLongClick(item: LikerList, view: View): Boolean {
            item.getProfileRequest().start(activity)
            return true
        }

    }

    override fun onBindViewHolder(holder: LikerViewHolder, position: Int) {
        holder.bind(position, likers[position])
    }

    /**
     * Each row is inflated from item_list without attaching it to the parent, because RecyclerView
     * attaches it later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LikerViewHolder {
        return LikerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return likers.size
    }

}
