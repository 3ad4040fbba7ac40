/*
 * Sends one form request through the given client and wraps the raw reply in a TextHolder:
 * subtitle is v, text is the raw body, checked is the server's error flag and value is the parsed
 * payload. The reply is first parsed as ServerJson, which drives both the forced logout and the
 * error flag. Each parsing step catches and logs its own failures, so a bad body still returns a
 * holder. Failures that escape those inner catches, such as from throttling, body building or
 * sending, are rethrown as the app's exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun serverJsonRequest3(
    apiClient: ApiHttpClient,
    action: String,
    kvList: FormBody.Builder?,
    v: String,
    flag: String?,
    objType: Class<*>?
): TextHolder {
    try {
        // Called before any body is built, so an exception here reaches the outer mapping and
        // nothing is sent.
        RefreshThrottle.checkAndFetch(v)

        // When kvList is null no body is built and null is passed to sendRequest.
        val reqBodyFormBodyCont = kvList?.let { ApiConfig.buildFormBody(it, v) }

        // netResp may be null; later steps skip parsing or substitute an empty string in that
        // case.
        val netResp = apiClient.sendRequest(action, reqBodyFormBodyCont, flag)

        val response = TextHolder()
        response.subtitle = v
        response.text = netResp

        var svJson: ServerJson? = null
        try {
            if (netResp != null)
                // Stays null for an empty reply, so the session check below is skipped and checked
                // ends up false.
                svJson = netResp.fromJsonSafe(ServerJson::class.java)

            // The server rejected the session: report it and log the user out
            val tempStr = svJson?.str?.trim()?.toString()
            // Both conditions must hold; a null str makes the first comparison false, so no logout
            // happens.
            if (tempStr?.let {
                    it.startsWith(ApiConfig.appName)
                } == true
                && UserSession.isSubscribed == true
            ) {
                try {
                    // The event uses v as the parameter key and the user id as its value.
                    if (!(v?.isEmpty() == true)) {
                        val params = HashMap<String, Any?>()
                        params[v] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)

                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                // Runs even if reporting threw, because that failure is caught separately above.
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // True only for a parsed reply whose IsError() holds.
            response.checked = svJson != null && svJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }


        try {
            // A requested ServerJson type reuses svJson instead of parsing again; any other class
            // goes through Gson.
            if (objType == null)
                response.value = GsonHolder.gson
                    .fromJson<Sticker>(netResp ?: "", object : TypeToken<Sticker>() {}.type)
            else response.value =
                if (Sticker::class.java.simpleName == "String") (netResp ?: "") as Sticker else if (objType == ServerJson::class.java) svJson as Sticker? else
                    GsonHolder.gson.fromJson<Sticker>(netResp ?: "", objType as Class<Sticker>)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // On parse failure the raw body itself is tried as the value; if that cast also
                // fails, value is left unset.
                response.value = (netResp ?: "") as Sticker
            } catch (e: Exception) {
            }
            // The trace is printed only when no fallback value was set.
            if (response.value == null) e.printStackTrace()
        }
        return response

    }catch (e: Exception){
        // Network failures are mapped to the app's own exception types
        when (e) {
            is ConnectException, is UnknownHostException ->
                throw CancelException()
            is SocketTimeoutException ->
                throw CancelException()
            is ProtocolException ->
                throw TimeoutException()
            is CancellationException ->
                throw ApiException()
            else -> throw NetworkRequestException(e)
        }
    }
}
