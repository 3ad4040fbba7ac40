package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
import app.ui.viewext.fromJsonSafe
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

object ApiService {
    /**
     * Sends the form and wraps the reply in an ApiResult. Network failures are rethrown as the
     * app's own exception types, while parse failures only leave fields unset.
     */
    suspend fun postFormCoroutine4(
        client: RequestBodyFormatter,
        serverUrl: String?,
        form: FormBody.Builder? = null,
        key: String?,
        requestTag: String?
    ): ApiResult {

        try {
            // Runs before the request, so anything it throws is also mapped by the catches below.
            RefreshThrottle.checkAndFetch(key)
            val body = if (form != null) ApiUtils.buildFormBody(form, key) else null

            val response: String? = client.sendRequest(
                url = serverUrl,
                body = body,
                tag = requestTag
                )
            val result = ApiResult()
            result.key = key
            result.rawResponse = response
            // A null or unparseable reply gives a null obj, which skips the logout check and
            // leaves isError false.
            val obj: ServerJson? = try {
                if (response != null) fromJsonSafe<ServerJson>(response) else null
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
                null
            }

            // Each step after the request has its own try, so one failure cannot stop the others
            // or the return of result.
            try {
                val trimmed = obj?.str?.trim()
                // A server message starting with this prefix means the session is no longer valid
                if (trimmed?.startsWith(ApiUtils.appName) == true && UserSession.isSubscribed()) {
                    try {
                        // The key is used as the event's parameter name, so nothing is reported
                        // without one.
                        if (key != null && key.isNotEmpty()) {
                            val list = HashMap<String, Any?>()
                            list[key] = UserSession.getUserId()
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, list)
                        }
                    } catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                result.isError = obj != null && obj.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                val type = object : TypeToken<String?>() {}.type
                // A reply that is a JSON string literal is unwrapped. If Gson rejects it, the raw
                // text is kept instead.
                result.data = GsonHolder.gson.fromJson<String>(
                    if (response == null) "" else response, type
                )
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    result.data = response ?: ""
                } catch (_: Exception) {
                }
                if (result.data == null) {
                    ex.printStackTrace()
                }
            }

            return result
        }
        catch (e1: ConnectException) {
            throw CancelException()
        }
        catch (e2: UnknownHostException) {
            throw CancelException()
        }
        catch (timeout: SocketTimeoutException) { throw CancelException() }
        catch (timeout: ProtocolException) { throw TimeoutException() }
        catch (cancel: CancellationException) { throw ApiException() }
        catch (e: Exception) { throw NetworkRequestException(e) }

    }

}
