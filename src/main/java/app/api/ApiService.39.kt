package app.api

import android.util.Log
import app.muc.AppSchedulers
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.ProtocolErrorException
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.JsonHelper
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    private val apiClient = ApiClient()

    /**
     * Uses the HTTP "GUnblock" request only when the room is not joined; otherwise it goes through
     * AppSchedulers and wraps the boolean outcome in an ApiResponse.
     */
    suspend fun unblockUser(GID: String?, blockUserId: String?): Any {
        if (!AppSchedulers.isRoomJoined(GID)) {
            // Null ids are sent as empty form fields, so the request is always built.
            val dataIn = FormBody.Builder()
                .add("GID", GID ?: "")
                .add("blockuserid", blockUserId ?: "")
            val cl = apiClient
            val base = Public_Data.getServerDefaultUrl()
            val requestName = "GUnblock"
            val call = RemoteCall("GUnblock") {
                try {
                    RequestHooks.beforeRequest(requestName)
                    val body = RequestUtils.buildFormBody(dataIn, requestName)
                    val response: String? = cl.post(base, body, null)
                    val result = ApiResponse()
                    result.setRequestName(requestName)
                    result.setRawResponse(response)
                    var json: ServerJson? = null
                    try {
                        if (response != null) {
                            json = JsonHelper.fromJsonSafe(response, ServerJson::class.java)
                        }
                        val str = json?.getStr()
                        if (str != null) {
                            // a reply carrying the invalid-auth prefix ends the current session
                            if (str.trim().startsWith(RequestUtils.invalidAuthPrefix()) && UserSession.isLoggedIn()) {
                                try {
                                    if (requestName.isNotEmpty()) {
                                        val map = HashMap<String, Any?>()
                                        map[requestName] = UserSession.getUserId()
                                        AnalyticsLogger.logEvent(AppEvents.InvalidAuth, map)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                // Runs even if the analytics call above fails.
                                AppHelper.forceLogout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures are only logged, so the caller still gets a result
                        // holding the raw response.
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // The error flag stays false when there is no response or it could not be
                        // parsed.
                        result.setError(json != null && json.IsError())
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // The response is read as a JSON string first, so a quoted reply like
                        // "\"ok\"" becomes ok; anything else falls back to the raw text below.
                        result.setData(GsonHolder.gson.fromJson(response ?: "", object : TypeToken<String>() {}.type))
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        val raw = response ?: ""
                        try {
                            result.setData(raw)
                        } catch (ignored: Exception) {
                        }
                        // The stack trace is printed only if even the raw fallback left no data.
                        if (result.getData() == null) {
                            e.printStackTrace()
                        }
                    }
                    result
                } catch (e: ConnectException) {
                    throw NetworkRequestException()
                } catch (e: UnknownHostException) {
                    throw NetworkRequestException()
                } catch (e: SocketTimeoutException) {
                    throw NetworkRequestException()
                } catch (e: ProtocolException) {
                    throw ProtocolErrorException()
                } catch (e: CancellationException) {
                    throw CancelException()
                } catch (e: Exception) {
                    throw ApiException(e)
                }
            }
            return call.executeSuspend()
        }
        val resulte = AppSchedulers.unblockUser(GID ?: "", blockUserId ?: "").executeSuspend()
        // The message follows the outcome: success maps to R.string.success, failure to
        // R.string.error.
        val msgId = if (resulte) R.string.success else R.string.error
        return resultCall(resulte, Application.getContext().getString(msgId)).executeSuspend()
    }

    /**
     * Builds a response locally with no request; the error flag is the inverse of success.
     */
    private fun resultCall(success: Boolean, message: String): RemoteCall<ApiResponse> =
        RemoteCall("result") {
            ApiResponse().apply {
                setError(!success)
                setData(message)
            }
        }
}
