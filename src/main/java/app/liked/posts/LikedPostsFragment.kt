/*
 * Lists posts whose ids are read, a page at a time, from the content provider's likes URI, then
 * fetched through ApiService by id. The inherited onSuccess and onError callbacks handle the
 * response.
 */
package app.liked.posts

import android.os.Bundle
import app.api.ApiService
import app.messages.MessageListFragment
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.MyFragmentsType

class LikedPostsFragment: MessageListFragment() {

    override fun resetToNew() {
        type = MyFragmentsType.Liked
    }

    override fun loadMessages(Limit: String, key: String?) {
        trackEvent()
        // Limit is the row offset. The sort-order string carries the "LIMIT offset,pageSize"
        // clause, with the highest TL first.
        val them =
            activity?.contentResolver?.query(BahamContentProvider.myLikesUri, arrayOf("PID"), null, null, "TL DESC LIMIT $Limit,$pageSize")
        if (them != null) {
            them.moveToFirst()
            // Each id is prefixed with a comma, so rows 12 and 15 give ",12,15". The substring
            // below drops the leading comma, giving "12,15".
            var pids = ""
            while (!them.isAfterLast) {
                pids += "," + them.getString(them.getColumnIndexOrThrow("PID"))
                them.moveToNext()
            }
            them.close()
            if (pids.length > 1) {
                pids = pids.substring(1)
                ApiService.getPostsByIds(pids).enqueue(this, onSuccess,onError)
            } else {
                setRefreshing(false)
                adapter?.setFooterEnabled(false)
                // An empty page clears cached messages of this post type only when the offset is
                // "0", so the list ends up empty. A null cursor does nothing.
                if (Limit == "0") {
                    activity?.contentResolver?.delete(BahamContentProvider.messagesUri, "PostType=?", arrayOf(getPostType().toString()))
                    activity?.contentResolver?.notifyChange(BahamContentProvider.messagesUri, null)
                }
            }
        }
    }

    override fun getLogTag() =TAG

    companion object {
        val TAG: String =LikedPostsFragment::class.java.simpleName
        const val COLUMN_COUNT = 8

        fun newInstance(): LikedPostsFragment {
            val args = Bundle()
            val fragment = LikedPostsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
