/*
 * Sends a request through an ApiHttpClient and wraps the reply in a TextHolder, with crudString as
 * the subtitle and the raw body as the text. The reply is first read as ServerJson to catch a
 * dropped session and to set the checked flag. It is then read as a list of UserServer, falling
 * back to the raw text. Parsing failures are only logged, while transport failures become the
 * app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.newV.UserServer
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

private suspend fun sendRequest(
    c: ApiHttpClient,
    url: String,
    formBody: FormBody.Builder?,
    crudString: String?,
    error: String
): TextHolder {
    try {
        val result: Any
        // This runs on every call, before the body is built, even when formBody is null.
        RefreshThrottle.checkAndFetch(crudString)
        val body = if (formBody != null) ApiConfig.buildFormBody(formBody, crudString) else null
        // A null formBody sends a null body, and a non-String reply fails the cast and ends up as
        // NetworkRequestException.
        val txt = c.sendRequest(url, body, error) as String?
        val json = TextHolder()
        json.subtitle = crudString
        json.text = txt
        var checkResult: ServerJson? = null
        var exc: Exception? = null
        try {
            // A null reply leaves checkResult null, so the session check is skipped and checked
            // stays false.
            checkResult = if (txt == null) null else txt.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            exc = e
        }
        if (exc == null && checkResult != null)
            try {
                if (checkResult.str != null) {
                    // A response starting with the app name for a subscribed user means the session is no longer valid
                    when (checkResult.str!!.trim()
                        .startsWith(ApiConfig.appName) && UserSession.isSubscribed) {

                        // The also block runs after the try/catch, so logout happens even if the
                        // analytics call throws.
                        true -> try {
                            // A null or empty crudString skips the event, but the logout still
                            // follows.
                            if (!crudString.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(Pair(crudString, UserSession.userId))
                                )
                            else Unit
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }.also { AppHelper.performLogout(Application.getContext(), true) }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
                exc = e
            }
        // Exceptions from parsing or the session check end here and are never rethrown.
        if (exc != null) {
            Log.i("MYTAT", "parse: " + exc.message)
            exc.printStackTrace()
        }
        try {
            json.checked = checkResult != null && checkResult.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            json.value =
                GsonHolder.gson.fromJson<List<UserServer>>(txt ?: "", UserServerType().type)
        } catch (q: Exception) {
            Log.i("MYTAT", "parse: " + q.message)
            try {
                // When the list parse fails, value holds the raw text, or "" if the reply was
                // null.
                result = txt ?: ""
                json.value = result
            } catch (exxx: Exception) {
            }
            if (json.value == null)
                q.printStackTrace()
        }
        return json
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (es: CancellationException) {
        throw ApiException()
    } catch (ee: Exception) {
        throw NetworkRequestException(ee)
    }
}
