/*
 * Sends one request through ApiHttpClient and wraps the reply in a TextHolder, whose subtitle
 * holds the get key, text the raw body, checked the server error flag and value an object parsed
 * by Gson. The reply is first parsed as ServerJson, which drives both the forced-logout check and
 * the error flag, and is then parsed again into the requested type. Parse and logout failures are
 * only logged, so an unusable body still returns a holder. Only failures outside those inner
 * blocks reach the outer catch, which maps them to the app's own exception types.
 */
package app.api

import android.util.Log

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
import java.util.HashMap
import java.util.concurrent.CancellationException

import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe

import okhttp3.FormBody

import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun sendApiRequest(
    requester: ApiHttpClient,
    url: String,
    fb: FormBody.Builder?,
    get: String?,
    tag: String,
    type: Class<*>?,
    ): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(get)
        // Without a builder the request goes out with a null body.
        val body = if (fb != null) ApiConfig.buildFormBody(fb, get) else null
        val response = requester.sendRequest(url, body, tag)
        val data = TextHolder()
        data.subtitle = get
        data.text = response
        var json: ServerJson? = null
        if (response != null)
            try {
                json = response.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        try {
            // A response starting with the app marker means the session is no longer valid
            if (json != null && json.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                try {
                    // The analytics map is keyed by the get value, so reporting is skipped when
                    // get is null or empty; a failure here is logged and logout still runs.
                    if (!get.isNullOrEmpty()) {
                        val p = HashMap<String, Any?>()
                        p.put(get, UserSession.userId)
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, p)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null or unparsable response leaves json null, so checked stays false.
            data.checked = json?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            when {
                // With no type given, the StickerTypeToken type is the target, and a null response
                // is parsed as an empty string.
                type == null -> data.value = GsonHolder.gson.fromJson(response ?: "", StickerTypeToken().type)
                Sticker::class.java.simpleName == "String" -> data.value = (response ?: "") as Sticker
                type == ServerJson::class.java -> data.value = json
                else -> data.value = GsonHolder.gson.fromJson(response ?: "", type)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                data.value  =  (response ?: "") as Sticker
            } catch (e: Exception) {
            }
            if (data.value  == null)
                e.printStackTrace()
        }
        return data
    } catch (e: ConnectException) {
        // Connection, host lookup and socket timeout failures all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation becomes ApiException instead of propagating; any other exception
        // is wrapped, with its cause, in NetworkRequestException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
