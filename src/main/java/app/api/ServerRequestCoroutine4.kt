/*
 * Sends one request through the client and wraps the reply in a TextHolder: subtitle gets the tag,
 * text the raw body, checked the parsed ServerJson error flag, and value a result decoded
 * according to clazz. Each step after the send has its own try block, so a failed parse, report or
 * logout is logged and the remaining fields are still filled. Exceptions from the throttle check,
 * body building or the send reach the outer handlers, which turn them into the app's error types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import errors.ApiException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.StoryConfigResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun serverRequestCoroutine4(
    client: ApiHttpClient,
    url: String, formBuilder: FormBody.Builder?, tag: String?, token: String?, clazz: Class<*>?
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(tag)
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
        // A non-String return fails this cast, and the error reaches the final catch as a
        // NetworkRequestException.
        var response = client.sendRequest(url, body, token) as String?

        val holder = TextHolder()
        holder.subtitle = (tag)
        holder.text = (response)
        var result: ServerJson? = null
        if (response != null)
            try {
                // result stays null on a null body or a failed parse, and later steps treat null
                // as no error and no logout.
                result = response.fromJsonSafe(ServerJson::class.java)

            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

        // Logout needs a reply text that starts with ApiConfig.appName after trimming and a user
        // who is subscribed.
        try {
            // The server marked the session as invalid: report it and log the user out
            if (result != null && result.str!=null&& result.str!!.trim().startsWith(ApiConfig.appName)  && UserSession.isSubscribed) {
                try {

                    // A null or empty tag skips the report; otherwise the tag is the map key for
                    // the user id.
                    if (tag?.isNotEmpty()==true)
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth, hashMapOf(
                                tag to UserSession.userId
                            )
                        )
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                // Runs even if the report threw, because that failure is caught above.
                AppHelper.performLogout(Application.getInstance(),true)

            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }

        try {
            holder.checked = (result != null && result.IsError())
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // Null response becomes "" before Gson decoding; ServerJson reuses the parse already
            // done.
            when {
                clazz == null -> holder.value = (GsonHolder.gson!!
                    .fromJson<Any>(response ?: "", StoryConfigTypeToken().type))

                clazz == String::class.java -> holder.value = (response ?: "")
                clazz == ServerJson::class.java -> holder.value = (result)

                else -> holder.value = (GsonHolder.gson!!.fromJson(response ?: "", clazz))
            }

        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                // Falls back to the raw text; the stack trace is printed only if value is still
                // null.
                holder.value = (response ?: "")
            } catch (ignored: Exception) {
            }
            if (holder.value == null)
                ex.printStackTrace()

        }
        return holder

    } catch (e: ConnectException) {
        throw TimeoutException()
    } catch (e: UnknownHostException) {
        throw TimeoutException()
    } catch (e: SocketTimeoutException) {
        throw TimeoutException()
    } catch (e: ProtocolException) {
        throw ApiException()
    } catch (e: CancellationException) {
        throw CancelException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
