/*
 * Sends a form request through the given client and returns a TextHolder with the raw reply as
 * text and the action as subtitle. After the throttle check, the optional builder becomes a body
 * via ApiConfig. The reply is then parsed as ServerJson to find the auth-failure marker, which
 * logs out a subscribed user, and to set the error flag. A second parse fills value with a list,
 * and each parse step only logs its own failure.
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
import app.api.GsonHolder
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun sendFormRequest2(metohd: ApiHttpClient, url: String, builder: FormBody.Builder?, action: String?, token: String?): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(action)
        // A null builder sends a null body, not an empty form.
        val body: FormBody? = builder?.let { ApiConfig.buildFormBody(builder, action) }
        val resS = metohd.sendRequest(url, body, token)
        val result = TextHolder().apply {
            subtitle = action
            text = resS
        }
        // When this parse fails, serverJson is null, so no logout happens and checked stays false.
        val serverJson = try {
            resS?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }
        try {
            // A reply starting with the auth-failure marker ends the current session
            if (serverJson?.str?.trim()?.startsWith(ApiConfig.appName) == true) {
                if (UserSession.isSubscribed) {
                    try {
                        if (!action.isNullOrEmpty()) {
                            // A null or empty action skips only this report; the logout below
                            // still runs.
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(action to UserSession.userId))
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }

            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            result.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null reply is parsed as an empty string, which Gson turns into null without
            // throwing.
            result.value = GsonHolder.gson.fromJson(resS ?: "", LikerListTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                result.value = (resS ?: "") as ArrayList<Any>
            } catch (ex : Exception){
            }
            if (result.value == null) {
                e.printStackTrace()
            }
        }
        result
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
