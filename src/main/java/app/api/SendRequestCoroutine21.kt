/*
 * Runs one HTTP form request as a suspend function and returns a TextHolder that carries the tag,
 * the raw body, an error flag and a decoded value. invoke checks RefreshThrottle for the tag,
 * builds the form body, sends it through the client with the token, and then fills the holder step
 * by step. Parse failures are only logged, so a holder is still returned. Transport failures are
 * rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Implementing suspend () -> TextHolder lets an instance be called like a suspend lambda; a null
 * bodyBuilder sends a null body to the client.
 */
class SendRequestCoroutine21(val client: ApiHttpClient, val url: String,
                             val bodyBuilder: FormBody.Builder?,
                             val tag: String,
                             val token: String) : suspend () -> TextHolder {

    override suspend fun invoke(): TextHolder {
        try {

            // The throttle check runs before the body is built or sent, and anything it throws
            // goes through the catch chain at the end.
            RefreshThrottle.checkAndFetch(tag)

            val builder = bodyBuilder?.let { ApiConfig.buildFormBody(it, tag) }

            val body: String? = client.sendRequest(url, builder, token)

            val textHolder = TextHolder()

            with(textHolder){
                subtitle = tag
                text = body
            }



            var json: ServerJson? = null
            // A parse failure is kept here rather than thrown, so the session check is skipped but
            // the holder is still filled.
            var error:Exception?=null
            if (body != null) {
                try {
                    json = body.fromJsonSafe(ServerJson::class.java)
                } catch ( ex: Exception) {
                    error=ex
                }
            }
            try {
                if (error==null) {
                    json?.let {
                        val str = it.str?.trim()
                        // the server rejected the session: report it and log the user out
                        if (str != null&&str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {

                            try {
                                val para = HashMap<String, Any>()
                                // The analytics event needs a non-empty tag to use as its key,
                                // which maps to the user id; the logout below runs either way.
                                if (tag != null && tag.isNotEmpty()) {
                                    para[tag] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        para
                                    )
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }

                            AppHelper.performLogout(Application.getContext(), true)

                        }
                    }
                }
            } catch (e: Exception) {
                error=e
            }

            if (error!=null) {
                Log.i("MYTAT", "parse: " + error.message)
                error.printStackTrace()
            }

            try {
                with(textHolder){
                    // This stays false when the body was null or failed to parse.
                    checked = json != null && json.IsError()

                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }

            try {
                val gsone =
                    GsonHolder.gson
                val text :String= (body ?: "")
                val type =object : TypeToken<String>() {}.type

                // This only succeeds when the body decodes to a JSON string; for an object body
                // such as {"a":1} it throws, and the catch stores the raw body instead.
                textHolder.value = gsone.fromJson(text, type)
            }
            catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    textHolder.value = body ?: ""
                } catch (ex: Exception) {

                }
                // The stack trace is printed only when the raw-body fallback also left the value
                // null.
                if (textHolder.value == null) {
                    ex.printStackTrace()
                }
            }


            return textHolder

        } catch (ConnectException: java.net.ConnectException) {
            throw CancelException()
        } catch (unk: java.net.UnknownHostException) {
            throw CancelException()
        } catch (sockettimeout: java.net.SocketTimeoutException) {
            throw CancelException()
        } catch (prtocol: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (cancel: CancellationException) {
            // Coroutine cancellation arrives as this type and is turned into ApiException rather
            // than being passed on.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
