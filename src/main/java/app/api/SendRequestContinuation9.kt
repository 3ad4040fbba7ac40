/*
 * Sends one form request and wraps the reply in a TextHolder: the tag as subtitle, the raw text as
 * text, an error flag as checked and a parsed object as value. The reply is first read as a
 * ServerJson, which drives the logout check, the error flag and, when ServerJson is the requested
 * type, the value itself. Parse failures are logged and swallowed, while request failures are
 * rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal suspend fun ApiHttpClient.sendRequestContinuation9(
    url: String,
    form: FormBody.Builder?,
    tag: String?,
    requestName: String?,
    responseType1: Class<*>?
): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends no body; otherwise the tag is also passed to the body builder.
        val requestBody = form?.let { ApiConfig.buildFormBody(it, tag) }
        val response = sendRequest(url, requestBody, requestName)
        val baseAction = TextHolder()
        baseAction.subtitle = tag
        baseAction.text = response

        // Kept outside the parse so the flag and value steps below can reuse it; it stays null
        // when the reply is null or cannot be read.
        var err: ServerJson? = null
        try {
            (if (response == null) null else response.fromJsonSafe(ServerJson::class.java)).also {
                err = it
                if (err != null) {
                    // An auth-failure reply for a subscribed user reports the event and logs the user out
                    if (err!!.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed)
                        run {try {
                            // The event is reported only with a non-empty tag, keyed by the tag
                            // with the user id as value; a failed report is logged and the logout
                            // still runs.
                            if (!tag.isNullOrEmpty()) {
                                val p = HashMap<String, Any>()
                                p[tag] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    p
                                )
                            }
                        }catch (e:Exception){
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                            AppHelper.performLogout(Application.getContext(),  true)
                        }

                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // False when no ServerJson was read, so a null reply counts as no error.
            baseAction.checked =  err?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // No requested type means UserStoriesResponse; a ServerJson request reuses the earlier
            // parse instead of reading the reply again.
            baseAction.value = if (responseType1==null) {
                GsonHolder.gson.fromJson<UserStoriesResponse>(response ?: "", object : TypeToken<UserStoriesResponse>() {}.type)
            } else {
                if ("String" == UserStoriesResponse::class.java.simpleName
                ) (response ?: "") as UserStoriesResponse?
                        else if ( ServerJson::class.java==responseType1) err
                else GsonHolder.gson.fromJson(response ?: "", responseType1)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // Falls back to the raw text as the value; the stack trace prints only if value is
            // still null after that.
            try {
                baseAction.value = (response ?: "") as UserStoriesResponse?
            } catch (e: Exception) {
            }
            if (baseAction.value == null)
                e.printStackTrace()
        }
        baseAction
    } catch (e: java.net.ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: java.util.concurrent.CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
