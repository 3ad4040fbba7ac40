/*
 * Shows the posts for the hashtag passed in the hosting activity's "tag" intent extra. The parent
 * list's onSuccess and onError handlers receive the request result. On the first page, cached rows
 * of this fragment's post type are cleared, so the list is rebuilt from the server reply.
 */
package ir.melvono.baham.ui.feed.hashtag

import android.os.Bundle
import app.api.ApiService
import app.messages.MessageListFragment
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.MyFragmentsType

class HashTagPostsFragment : MessageListFragment() {
    override fun loadMessages(Limit: String, query: String?) {
        // This is null when the fragment is detached or the activity has no "tag" extra, and the
        // null is passed to the request as it is.
        val param =activity?.intent?.getStringExtra("tag")

        val invoke = ApiService.getMessages(
            Limit,
            "0",
            "0",
            "0",
            "0",
            "0",
            param,
            "0",
            query,
            ""
        )


        invoke.launchWithLifecycle(this, onSuccess, onError)
    }
    override fun resetToNew() {
        type = MyFragmentsType.NewHashTag
    }
    override fun getLogTag() = TAG5
    override fun getSelection(): String  = "MessageStatus=? "

    override fun getSelectionArgs(): Array<String> = arrayOf("1", getPostType().toString())

    override fun onBeforeLoad() {
        // On the first page, drop the cached posts of this type before reloading
        if (offset == 0 && type != null) {
            activity?.contentResolver?.delete(BahamContentProvider.messagesUri, "PostType=?", arrayOf((getPostType()).toString()))
        }

    }
    companion object {
        val TAG5 = HashTagPostsFragment::class.java.simpleName

        fun newInstance() = HashTagPostsFragment().apply {
            arguments = Bundle()

        }
    }

}
