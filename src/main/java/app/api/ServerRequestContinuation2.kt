/*
 * Runs one form request end to end: a throttle check, building the body, sending it, then parsing
 * the raw response text into a TextHolder. The raw text is kept as it is, parsed once into
 * ServerJson to look for the session-ending marker and the error flag, and parsed again into the
 * requested result type. Each parsing step has its own catch that logs and moves on, so a
 * malformed reply still returns a partly filled holder. Failures outside those inner catches, such
 * as from sending, reach the outer catches and are turned into the app's own exception types.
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
import ir.melvono.baham.model.GoldenPriceModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Sends a form request, parses the response into a [TextHolder] and maps
 * network failures to the app's own exceptions.
 */
internal suspend fun serverRequestContinuation2(
    requester: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    requestName: String?,
    requestTag: String,
    resultClass: Class<*>?
): TextHolder {
    try {
        // Runs before the body is built or the request is sent, so the throttle is checked on
        // every call, including calls with no form.
        RefreshThrottle.checkAndFetch(requestName)
        // A null builder sends no body; otherwise ApiConfig completes the form using the request
        // name.
        val body = formBuilder?.let { b -> ApiConfig.buildFormBody(b, requestName) }
        val response = requester.sendRequest(url, body, requestTag)
        val result = TextHolder()
        result.subtitle = requestName
        result.text = response
        // A null response or unparseable text leaves json null, which makes checked false and
        // skips the logout check.
        val json: ServerJson? = try {
            if (response != null) response.fromJsonSafe(ServerJson::class.java) else null
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            null
        }
        json?.let { serverJson ->
            try {
                val str = serverJson.getStr()
                if (str != null) {
                    // Trimming lets a reply with leading whitespace before the marker still match.
                    val trimmed = str.trim()
                    // A message carrying the app's marker means the session is no longer valid
                    if (trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        // Reporting is guarded on its own, so a failure here cannot stop the
                        // logout that follows.
                        try {
                            if (requestName != null) {
                                // Blank request names are not reported; the event params map the
                                // request name to the current user id, e.g. {name: userId}.
                                if (requestName.length != 0) {
                                    val params = HashMap<String, Any?>()
                                    params.put(requestName, UserSession.userId)
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Logout runs whenever the marker matches for a subscribed user, even when
                        // the request name is null or empty.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
        }
        try {
            // checked is true only when a ServerJson was parsed and reports an error.
            result.checked = json != null && json.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // A null resultClass parses into GoldenPriceModel, ServerJson reuses the object
            // already parsed instead of parsing again, and any other class is parsed by Gson from
            // the raw text.
            if (resultClass == null) {
                val type = object : TypeToken<GoldenPriceModel?>() {}.getType()
                // A null response is parsed as empty text.
                result.value = GsonHolder.gson.fromJson(response ?: "", type)
            } else if (GoldenPriceModel::class.java.getSimpleName() == "String") {
                result.value = (response ?: "") as GoldenPriceModel
            } else if (resultClass == ServerJson::class.java) {
                result.value = json as GoldenPriceModel?
            } else {
                result.value = GsonHolder.gson.fromJson(response ?: "", resultClass)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            val fallback = response ?: ""
            try {
                result.value = fallback as GoldenPriceModel
            } catch (ignored: Exception) {
            }
            val anyValue = result.value
            // The stack trace is printed only when no value could be set.
            if (anyValue == null) {
                e.printStackTrace()
            }
        }
        return result
    }
    catch (e: ConnectException) {
        throw CancelException()
    }
    catch (e: UnknownHostException) {
        throw CancelException()
    }
    catch (e: SocketTimeoutException) {
        throw CancelException()
    }
    catch (e: ProtocolException) {
        throw TimeoutException()
    }
    catch (e: CancellationException) {
        throw ApiException()
    }
    catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
