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
import json.GsonHolder
import okhttp3.FormBody

class ApiService {

    /**
     * Returns the raw response with its parsed forms. Parse and logout failures are only logged,
     * while network errors are mapped to the app's own exception types.
     */
    @Throws(ApiException::class)
    suspend fun sendRequestCoroutine2(client: RequestBodyFormatter, url: String, formBuilder: FormBody.Builder?, subtitle: String?, superToken: String?): TextHolder {
        return try {
            RefreshThrottle.checkAndFetch(subtitle)
            val requestBody = formBuilder?.let { ApiRequestHelper.buildFormBody(it, subtitle) }
            val res = client.sendRequest(url, requestBody, superToken)
            val data = TextHolder()
            data.setSubtitle(subtitle)
            data.setText(res)

            //region InvalidAuthCheck
            var serverJson: ServerJson? =null
            try {
                // A null response skips parsing, so it never triggers logout and isChecked stays
                // false.
                serverJson = if (res == null) null else fromJsonSafe<ServerJson>(res, ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            if (serverJson != null) {
                try {
                    if (serverJson.getStr() != null) {
                        val str = serverJson.getStr().trim()
                        // Logout happens only when the trimmed str field contains the app name and
                        // the user is subscribed.
                        if (str != null && str.contains(ApiRequestHelper.appName) && UserSession.isSubscribed()) {
                            try {
                                if (!subtitle.isNullOrEmpty()) {
                                    val params: MutableMap<String, Any?> = HashMap()
                                    params[subtitle] = UserSession.getUserId()
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Runs even if reporting the analytics event failed.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            //endregion

            try {
                data.isChecked = (serverJson != null && serverJson.IsError())
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // If the body does not parse as a JSON string, value falls back to the raw text,
                // or "" when the response is null.
                data.value = GsonHolder.getGson().fromJson(res ?: "", StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    data.value = res ?: ""
                } catch (_: Exception) {
                }
                if (data.value == null) e.printStackTrace()
            }
            data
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
}
