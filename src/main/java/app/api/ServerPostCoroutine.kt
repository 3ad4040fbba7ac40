/*
 * Sends one form POST through an ApiHttpClient, wraps the reply in a TextHolder, and maps
 * transport failures onto the app's own exceptions. It runs RefreshThrottle.checkAndFetch first,
 * then sends, then parses the same body three times: as ServerJson for the sign-out check, for the
 * error flag, and as a JSON string for the value. Each parse step has its own try, so a parse
 * failure is only logged and the holder is still returned.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.CancelException
import errors.ApiException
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
import okhttp3.FormBody

suspend fun serverPostCoroutine(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    tag: String?,
    extra: String
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends a null body; otherwise ApiConfig finishes the form with the tag.
        val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }

        val body = client.sendRequest(url, formBody, extra)
        val res = TextHolder()
        res.subtitle = tag
        res.text = body?.toString()
        var json: ServerJson? = null
        try {
            json = body?.fromJsonSafe(ServerJson::class.java)
            // Server rejected the session: report it and sign the user out
            if (json?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed
            ) {
                try {
                    if (!tag.isNullOrEmpty()) {
                        val map = HashMap<String, Any?>()
                        map[tag] = UserSession.userId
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
            // A null or unparsable body makes json null, so checked is set false rather than left
            // unset.
            res.checked = json?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A body that is a quoted JSON string such as "ok" yields ok; an object or array
            // throws, and the catch stores the raw text instead.
            res.value = GsonHolder.gson.fromJson(
                body?.toString() ?: "",
                object : TypeToken<String>() {}.type
            )
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)

            try {
                res.value = body?.toString() ?: ""
            } catch (_: Exception) {
            }
            if (res.value == null)
                e.printStackTrace()
        }
        return res
    } catch (netEx: ConnectException) {
        throw CancelException()
    } catch (netEx: UnknownHostException) {
        throw CancelException()
    } catch (netEx: SocketTimeoutException) {
        throw CancelException()
    } catch (protocolException: ProtocolException) {
        throw TimeoutException()
    } catch (cancelException: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }


}
