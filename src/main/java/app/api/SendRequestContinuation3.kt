/*
 * Sends a form request through the given client after a throttle check and wraps the reply in a
 * TextHolder. The holder's subtitle is the clearCache value, text is the raw body, checked is the
 * server's error flag and value is the parsed ServerJson. A reply whose str starts with the app
 * name while the user is subscribed triggers an analytics event and a logout. Parse failures are
 * only logged, while transport failures are rethrown as the app's own exception types.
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
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun SendRequestContinuation3(apiRepositoryImpl: ApiHttpClient, url: String, formBuilder: FormBody.Builder?, clearCache: String, fromRefresh: String): TextHolder {

    return try {
        RefreshThrottle.checkAndFetch(clearCache);
        // With no form builder, a null body is passed to sendRequest; otherwise the builder and
        // clearCache go to buildFormBody.
        val r = if(formBuilder==null) null else ApiConfig.buildFormBody(formBuilder, clearCache);
        val jsonStr = apiRepositoryImpl.sendRequest(url, r, fromRefresh);
        val apiResult = TextHolder()
        apiResult.subtitle = clearCache
        apiResult.text = jsonStr
        var json: ServerJson? = null
        try {
            json = jsonStr?.fromJsonSafe(ServerJson::class.java)
            // Trimming keeps leading whitespace in str from defeating the app-name prefix match
            // below.
            val str = json?.str?.trim()
            // The server reports an invalid session: record it and sign the user out
            if (str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                try {
                    // The event is keyed by clearCache, so a null or empty value skips reporting
                    // but the logout still happens.
                    if (!clearCache.isNullOrEmpty()) {
                        val map = HashMap<String, Any>()
                        map[clearCache] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null or unparseable body leaves checked false.
            apiResult.checked = json != null && json.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null body is parsed as an empty string.
            apiResult.value = GsonHolder.gson.fromJson(jsonStr ?: "", object : com.google.gson.reflect.TypeToken<ServerJson>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // Fall back to the raw response when it can't be parsed
            val raw = jsonStr ?: ""
            try {
                apiResult.value = raw
            } catch (e2: Exception) {
            }
            if (apiResult.value == null) {
                e.printStackTrace()
            }
        }
        apiResult
    } catch (e: java.net.ConnectException) {
       throw CancelException()
    } catch (e: UnknownHostException) {

        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {

        throw ApiException()
    }
    catch (e:Exception)
    {
        // Any other failure, such as one from the throttle check, form building or sendRequest, is
        // wrapped with its cause.
        throw NetworkRequestException(e);
    }
}
