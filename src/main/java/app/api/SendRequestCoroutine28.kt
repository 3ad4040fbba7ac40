/*
 * Sends a form request through the given client and wraps the reply in a TextHolder: the tag goes
 * to subtitle, the raw reply to text, an error flag to checked, and a Gson-parsed value (or the
 * raw string) to value. The reply is also read as ServerJson; if its str contains the app name and
 * the user is subscribed, an InvalidAuth event may be reported and the user is logged out.
 * Failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.UserSession
import app.helpers.AppHelper
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.api.GsonHolder
suspend fun sendRequestCoroutine28(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    tag: String,
    caller: String
): TextHolder {
    return try {
        // Runs before the body is built, so anything it throws is mapped by the outer catches like
        // a request failure.
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends a null body to the client.
        val body: FormBody? = if (formBuilder != null) {
            ApiConfig.buildFormBody(formBuilder, tag)
        } else {
            null
        }
        val res: String? = client.sendRequest(url, body, caller)
        val t = TextHolder()
        t.subtitle = tag
        t.text = res
// Attempt to parse as ServerJson for error/str handling
        var serverJson: ServerJson? = null
        // Parse failures are only logged; serverJson then stays null, so the auth check is skipped
        // and checked ends up false.
        if (res != null) {
            try {
                serverJson = res.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
        }
        if (serverJson != null) {
            try {
                if (serverJson.str != null && serverJson.str.trim().contains(
                        ApiConfig.appName
                    )
                ) {
                    if (UserSession.isSubscribed) {
                        try {
                            val map = HashMap<String, Any?>()
                            // The event is sent only for a non-empty tag, keyed by the tag and
                            // holding the user id. Logout still runs whatever the tag, and even if
                            // reporting throws.
                            if (!tag.isNullOrEmpty())
                                map[tag] = UserSession.userId
                            if (!tag.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(),true)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
        }
        try {
            t.checked = serverJson != null && serverJson.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
// Try to parse as Java object using Gson into StringTypeToken.getType()
// If successful assign to t.setValue(parsedObject) else fall back to raw string
        try {
            val gson = GsonHolder.gson
            // A null reply is parsed as an empty string.
            val parsed = gson.fromJson<Any>(
                res ?: "",
                StringTypeToken().type
            )
            t.value = parsed
        } catch (ex: java.lang.Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
// fallback: set raw string
            try {
                // The fallback stores the raw reply, or an empty string when it was null.
                val str= res ?: ""
                t.value= str
            }catch (e:Exception){}
            if (t.value == null) {
                ex.printStackTrace()
            }
        }
        t
    }catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException){
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
