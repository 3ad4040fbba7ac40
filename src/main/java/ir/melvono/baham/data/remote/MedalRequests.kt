package ir.melvono.baham.data.remote

import android.content.Context
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import ir.melvono.baham.util.Public_Data
import okhttp3.FormBody

/**
 * The sponsored-post requests. A [Context] that is a lifecycle owner (an activity) bounds each
 * request; the callbacks run as RemoteCall hands them on.
 */
object MedalRequests {
    /** The sponsored posts, a page from row [limit] on. */
    @JvmStatic
    fun getSponsoredPosts(
        context: Context?,
        onSuccess: (TextHolder) -> Unit,
        onError: (Throwable) -> Unit,
        limit: String
    ) {
        request("get_sponsored_posts", FormBody.Builder().add("limit", limit))
            .enqueue(context, onSuccess, onError)
    }

    /** The stories of the sponsored posts, handed on as the reply's JSON text. */
    @JvmStatic
    fun getSponsoredStories(
        context: Context?,
        onSuccess: (String?) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        request("get_sponsored_stories", FormBody.Builder())
            .enqueue(context, { onSuccess(it.text) }, onError)
    }

    private fun request(tag: String, form: FormBody.Builder): RemoteCall<TextHolder> {
        val client = ApiService.getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall(tag) { ApiService.serverJsonFetch(client, url, form, tag, null, null) }
    }
}
