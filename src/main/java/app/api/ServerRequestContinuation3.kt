/*
 * Sends a form request for one action and wraps the raw reply in a TextHolder, with the action as
 * subtitle, the body as text, the server error flag in checked and a decoded object in value. The
 * throttle check, form building and sending run first, and their exceptions are mapped to app
 * exceptions at the end. The body is then parsed once as ServerJson, which drives both the session
 * check and the error flag. Parsing and decoding failures are logged and swallowed, so they never
 * abort the call.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.MyEmojiesResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun serverRequest(
    client: ApiHttpClient,
    url: String, builder: FormBody.Builder?, action: String, tag: String,
    responseType: Class<*>?
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(action)
        // A null builder leaves formBody null, and sendRequest receives it as is.
        val formBody = builder?.let { ApiConfig.buildFormBody(it,action) }

        val responseBody: String? = client
            .sendRequest(url, formBody, tag)


        val result = TextHolder()
        result.subtitle = action
        result.text = responseBody
        var parse: ServerJson? = null
        try {
            parse = responseBody?.fromJsonSafe(ServerJson::class.java)
            parse?.apply {
                // A server message starting with the app name means the session is no longer valid
                if (str?.trim()?.toString()?.startsWith(getAppName()) == true && UserSession.isSubscribed) {
                    try {
                        // The analytics event is keyed by the action name and carries the user id,
                        // so it is skipped when the action is empty.
                        if (action.isNotEmpty()) {
                            val prm = HashMap<String, Any?>()
                            prm[action] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, prm)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // Logout runs even when reporting throws, because that failure is caught just
                    // above.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }


        try {
            // This is false when the body is null or could not be parsed as ServerJson.
            result.checked = parse != null && parse.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // With no responseType, the body is decoded through EmojiesTypeToken's type, and a
            // null body is decoded as an empty string.
            if (responseType == null) {
                result.value =
                    GsonHolder.gson.fromJson<MyEmojiesResponse?>(
                        responseBody?:"", EmojiesTypeToken().type
                    )
            } else {
                if (MyEmojiesResponse::class.java.getSimpleName() == "String") {
                    result.value = (responseBody ?: "") as MyEmojiesResponse
                } else if (responseType==   ServerJson::class.java) {
                    // The object already parsed above is reused rather than decoding the body a
                    // second time.
                    result.value = parse as MyEmojiesResponse?
                } else {
                    result.value = GsonHolder.gson.fromJson(responseBody ?: "", responseType)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            val responseBody = responseBody ?: ""
            try {
                // A failed cast is ignored, and the stack trace prints only if value is still null
                // afterwards.
                result.value = responseBody as MyEmojiesResponse
            } catch (a: Exception) {
            }
            if (null == result.value) {
                e.printStackTrace()
            }
        }
        return result
    } catch (e: ConnectException) {
        // Connection, unknown-host and socket-timeout failures all become CancelException. These
        // specific catches must stay above the generic Exception catch.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    }catch (e: SocketTimeoutException) {
        throw CancelException()
    }catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // On the JVM, coroutine cancellation is this same CancellationException type, so a
        // cancelled call surfaces as ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
