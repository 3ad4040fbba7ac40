package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import comment.ResponseData
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.json.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException

/**
 * Wraps the reply in a TextHolder: tag is wjson, text is the raw response, and value is the parsed
 * ResponseData.
 */
suspend fun RequestBodyFormatter.sendFormRequest(
    url: String,
    builder: FormBody.Builder?,
    wjson: String?,
    api: String?
): TextHolder? {
    return try {
        CounterRefresher.refreshBalanceAndNotificationCount(wjson)

        // With no builder, the request goes out with a null body.
        val body = if (builder != null) RequestUtils.buildFormBody(builder, wjson) else null
        val response = sendRequest(url, body, api)
        val textHolder = TextHolder()
        textHolder.tag = wjson
        textHolder.text = response
        var `object`: ServerJson? = null
        var e1: Exception? = null
        try {
            if (response != null) `object` = response.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            // A parse failure is kept in e1, which skips the logout check and logs the error once
            // afterwards.
            e1 = e
        }
        try {
            // A server reply starting with the app name while the session is active forces a logout
            if (e1 == null && `object` != null && `object`.str != null &&
                `object`.str.trim().startsWith(RequestUtils.appName) && UserSession.isSubscribed
            ) {
                //Analytics
                try {
                    if (wjson != null && wjson.isNotEmpty()) {
                        val map: MutableMap<String, Any?> = HashMap()
                        // The event is keyed by wjson, with the user id as its value.
                        map[wjson] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            e1 = e
        }
        if (e1 != null) {
            Log.i("MYTAT", "parse: " + e1.message)
            e1.printStackTrace()
        }
        try {
            // Stays false when the reply was null or did not parse.
            textHolder.checked = `object` != null && `object`.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            textHolder.value =
                GsonHolder.gson.fromJson(response ?: "", object : TypeToken<ResponseData?>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // When ResponseData parsing fails, value falls back to the raw text, or "" for a null
            // response.
            textHolder.value = response ?: ""
            if (textHolder.value == null) e.printStackTrace()
        }
        textHolder
    }catch(ex: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }

}
