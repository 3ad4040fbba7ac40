package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Service facade for performing API requests. This facade handles parsing, error
 * handling and publishing events as needed.
 */
object ApiService {

    /**
     * Sends a request as a suspending call and wraps the parsed response in an [ApiResult].
     * Network failures are mapped to the app's own exception types.
     */
    private suspend fun sendRequestSuspend(
        repository: RequestBodyFormatter,
        endpoint: String,
        formBuilder: FormBody.Builder?,
        requestName: String,
        authKey: String?,
        responseType: Class<*>?
    ): ApiResult? {
        return try {
            // Any exception thrown here goes through the same mapping below, and the request is
            // then never sent.
            RefreshThrottle.checkAndFetch(requestName)
            val requestBody =
                    if (formBuilder != null) RequestBodies.buildFormBody(formBuilder, requestName) else null
            val response: String? =
                    repository.sendRequest(endpoint, requestBody, authKey) as String?
            val holder = ApiResult()
            holder.requestName = requestName
            holder.text = response
            var sb: ServerJson? = null
            try {
                // sb stays null when there is no response or it can't be parsed; isError is then
                // false and the logout check is skipped.
                if (response != null) sb = fromJsonSafe<ServerJson>(response, ServerJson::class.java)
                if (sb != null) {
                    val str = sb.str
                    if (str != null) {
                        val trimmed = str.trim()
                        // A rejected session while still logged in forces a logout
                        if (trimmed.startsWith(RequestBodies.invalidAuthPrefix()) && UserSession.isLoggedIn()) {
                            // Analytics failures are caught here so that logout below still runs.
                            try {
                                if (!requestName.isNullOrEmpty()) {
                                    val map = HashMap<String, Any?>()
                                    map[requestName] = UserSession.getUserId()
                                    AnalyticsLogger.logEvent(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            AppHelper.logout(Application.getContext(), true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            // Each parsing step has its own try, so a failure in one doesn't skip the others and
            // the holder is still returned.
            try {
                holder.isError = sb != null && sb.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                if (responseType == null) {
                    // With no responseType the body is parsed as ServerJson. Gson returns null for
                    // an empty string, so a null response leaves value null.
                    val type: Type = object : TypeToken<ServerJson?>() {}.type
                    holder.value =
                            GsonHolder.getGson().fromJson<ServerJson>(response ?: "", type)
                } else if (ServerJson::class.java.simpleName == "String") {
                    holder.value = (if (response == null) "" else response) as ServerJson
                } else if (responseType == ServerJson::class.java) {
                    // Reuses the ServerJson parsed above instead of parsing it again.
                    holder.value = sb
                } else {
                    holder.value = GsonHolder.getGson().fromJson(response ?: "", responseType)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                val fallback = response ?: ""
                try {
                    holder.value = fallback as ServerJson
                } catch (ignore: Exception) {
                }
                if (holder.error == null) ex.printStackTrace()
            }
            // Parse errors never escape; only transport failures reach the catches below.
            holder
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

    internal class StringTypeToken : TypeToken<String?>()
}
