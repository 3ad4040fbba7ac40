/*
 * Sends one form request through the given client and wraps the raw reply in a TextHolder tagged
 * with the request tag. The reply is parsed once as ServerJson, and that result is used three
 * ways: it can trigger a sign-out, it sets the error flag, and it can be returned as the typed
 * value. Parse failures at each stage are logged and swallowed, so a partly filled holder is still
 * returned. Transport failures are mapped to the app's own exception types.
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
import ir.melvono.baham.ui.game.models.QuizZoneInfo
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

/**
 * classRef picks how value is filled: null decodes the reply as QuizZoneInfo, ServerJson reuses
 * the earlier parse, and any other class is decoded with the shared Gson instance.
 */
suspend fun requestJsonCall(formatter : ApiHttpClient, url: String, formBuilder: FormBody.Builder?, tag: String, extra : String,
                            classRef: Class<*>?): TextHolder {
    val global = ApiService
    try {
        // Runs before the body is built or sent, so anything thrown here goes through the same
        // exception mapping as the request itself.
        RefreshThrottle.checkAndFetch(tag)
        // With a null builder, a null body is passed to sendRequest.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
        val response = formatter.sendRequest(url, body, extra)
        val res = TextHolder()
        res.subtitle = tag
        res.text = response
        // A null or unparsable reply leaves serverJson null, which skips the sign-out check and
        // leaves checked false.
        val serverJson = try { response?.fromJsonSafe(ServerJson::class.java) } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace(); null }
        try {
            serverJson?.let { sj ->
                sj.str?.trim()?.let {
                    // The server reported an invalid session: report it and sign the user out
                    if (it.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        // The analytics report has its own try block, so a failure there cannot
                        // stop the logout below.
                        try {
                            if (!tag.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(Pair(tag, UserSession.userId)))
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
        } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }
        try {
            // checked is true only when parsing succeeded and IsError() returns true.
            res.checked = if (serverJson != null && serverJson.IsError()) true else false
        } catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }
        try {
            res.value = if (classRef == null) GsonHolder.gson.fromJson<Any>(response ?: "", object : TypeToken<QuizZoneInfo>() {}.type)
            else if (QuizZoneInfo::class.java.simpleName == "String") (response ?: "") as Any as QuizZoneInfo
            else if (classRef == ServerJson::class.java) serverJson as Any?
            else GsonHolder.gson.fromJson(response ?: "", classRef)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try { res.value = (response ?: "") as Any as QuizZoneInfo } catch (_: Exception) {}
            // After the fallback cast, the stack trace is printed only if value is still null.
            if (res.value == null)
            e.printStackTrace()
        }
        return res
    } catch (e: ConnectException) {
        // Connect, unknown-host and socket-timeout failures all become CancelException.
        // ProtocolException becomes TimeoutException, cancellation becomes ApiException, and
        // anything else is wrapped in NetworkRequestException.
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
