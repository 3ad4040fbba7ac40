/*
 * Sends one API request and returns its raw text, its path, an error flag and a parsed value, all
 * packed into a TextHolder. A throttle check runs first, then the optional form body is built and
 * sent through the client. The response text is parsed once as ServerJson. That parse drives the
 * invalid-auth logout check and the error flag, and it can be reused as the result value. Parse
 * failures are caught and logged inside the holder, so the outer handlers mainly turn throttle,
 * body-building and network failures into the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

@Suppress("UNCHECKED_CAST")
suspend fun requestCoroutine9(
    _client: ApiHttpClient,
    orgUrl: String,
    _formBuilder: FormBody.Builder?,
    path: String,
    token: String,
    typ: Class<*>?
): TextHolder {
    return try {
        // Runs before the body is built, so the throttle check happens even for requests with no
        // form.
        RefreshThrottle.checkAndFetch(path)
        // A null builder gives a null request body.
        val requestBody = _formBuilder?.let { ApiConfig.buildFormBody(it, path) }

        val responseTxt = _client.sendRequest(orgUrl, requestBody, token)
        TextHolder().apply {
            subtitle = path
            text = responseTxt
            // Declared outside the inner try so the error flag and value selection below can still
            // use it, as null when parsing failed.
            var serverJson: ServerJson? = null
            try {
                if (responseTxt != null) {
                    serverJson = responseTxt.fromJsonSafe(ServerJson::class.java)
                }
                val str = serverJson?.str
                // Invalid-auth response while a user is logged in
                if (str != null && str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // The analytics event is keyed by path, so it is only reported when a path
                        // exists, but the logout below runs either way.
                        if (!path.isNullOrEmpty()) {
                            val map = HashMap<String, Any?>()
                            map[path] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: ${ex.message}")
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // True only when the body parsed as ServerJson and reports an error, so a null or
                // unparseable body gives false.
                checked = serverJson != null && serverJson.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }

            try {
                // A null typ parses the whole text with the ServerJsonToken type. ServerJson
                // reuses the earlier parse instead of parsing again. Any other class is parsed by
                // Gson into that class, with null text treated as an empty string.
                value = when {
                    typ == null -> GsonHolder.gson.fromJson(responseTxt ?: "", ServerJsonToken().type)

                    ServerJson::class.java.simpleName == "String" -> {
                        (responseTxt ?: "") as ServerJson?
                    }

                    typ == ServerJson::class.java -> serverJson

                    else -> GsonHolder.gson.fromJson(responseTxt ?: "", typ)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                val fallback = responseTxt ?: ""
                try {
                    value = fallback as ServerJson?
                } catch (e: Exception) {
                }
                // The stack trace is printed only when no value could be produced.
                if (value == null) {
                    ex.printStackTrace()
                }
            }
        }
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
