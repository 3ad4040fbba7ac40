/*
 * Sends a form request through ApiHttpClient and wraps the raw reply in a TextHolder holding the
 * name, the text, an error flag and a parsed DataDto. Each parsing step has its own try block, so
 * a failure in one still returns the holder. A reply whose str starts with ApiConfig.appName, for
 * a subscribed user, triggers an analytics report and a logout. Transport failures are rethrown as
 * the module's own exception types.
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
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import comment.DataDto

suspend fun ApiHttpClient.sendRequestContinuation10(path: String, list: FormBody.Builder?, name: String?, port: String?): TextHolder? {

    try {
        // Runs first on every call, including calls that send no body.
        RefreshThrottle.checkAndFetch(name)

        // A null builder passes a null requestBody to sendRequest.
        val requestBody = if (list != null) {
            ApiConfig.buildFormBody(list, name)
        } else {
            null
        }
        val response: String? = sendRequest(path, requestBody, port)
        val holder = TextHolder()
        holder.subtitle = name
        holder.text = response

        var serverJSON: ServerJson? = null
        try {
            if (response != null) {
                serverJSON = response.fromJsonSafe(ServerJson::class.java)
            }
            if (serverJSON != null) {
                val str = serverJSON.str
                if (str != null) {
                    // A server message with this prefix means the session is no longer valid
                    if (str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (!name.isNullOrEmpty()) {
                                val map = HashMap<String, Any?>()
                                // The event parameter's key is the request name and its value is
                                // the user id, so name "profile" gives {profile: userId}.
                                map[name] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Sits outside the inner try, so logout still runs when name is empty or
                        // the report throws.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Stays false when the response was null or did not parse into ServerJson.
            holder.checked = serverJSON != null && serverJSON.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            val myType = object : TypeToken<DataDto?>() {}.type
            // A null response is parsed as an empty string rather than handing null to Gson.
            holder.value = GsonHolder.gson.fromJson(response ?: "", myType)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            val raw = response ?: ""
            try {
                holder.value = raw as DataDto?
            } catch (e: Exception) {
            }
            if (holder.value == null) e.printStackTrace()
        }
        return holder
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
        // Any other failure, including one from RefreshThrottle or buildFormBody, is wrapped with
        // its cause.
        throw NetworkRequestException(e)
    }
}
