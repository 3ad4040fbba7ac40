/*
 * Sends a form POST and builds a TextHolder: subtitle is the key, text is the raw reply, checked
 * is the server error flag, and value is the reply parsed by responseClass. The reply is parsed
 * once into ServerJson, and that one result feeds the logout check, the error flag and the
 * ServerJson value case. Each of those steps has its own try, so one failing does not stop the
 * rest. Failures outside those tries reach the outer catches and leave as errors package
 * exceptions.
 */
package app.api

import android.util.Log
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Sends a form POST and wraps the reply in a TextHolder; every failure leaves as one of the errors
 * package exceptions.
 */
suspend fun ApiHttpClient.postFormRequest2(
    path: String,
    formBuilder: FormBody.Builder?,
    key: String?,
    extra: String,
    responseClass: Class<*>?
): TextHolder {

    return try {
        // This runs before the body is built, so anything it throws skips the request and goes
        // straight to the outer catches.
        RefreshThrottle.checkAndFetch(key)

        // A null builder gives a null body, which is passed on to sendRequest as is.
        val body = formBuilder
            ?.let { ApiConfig.buildFormBody(it, key) }

        val raw = sendRequest(path, body, extra)
        TextHolder().also { result ->

            result.subtitle = key
            result.text = raw

            val serverJson = try {
                // A null reply or a failed parse leaves serverJson null, which later makes checked
                // false and skips the logout check.
                raw?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null
            }

            try {
                // Logout happens only when the trimmed str starts with ApiConfig.appName and the
                // user is subscribed. The analytics report has its own try, so a failed report
                // still lets the logout run.
                serverJson?.str
                    ?.trim()
                    ?.takeIf { it.startsWith(ApiConfig.appName) && UserSession.isSubscribed }
                    ?.also {
                        try {
                            if (!key.isNullOrEmpty()) AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth, hashMapOf(
                                    key to UserSession.userId
                                )
                            )
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                result.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                result.value = when {
                    responseClass == null ->
                        GsonHolder.gson.fromJson(raw ?: "", ServerJsonTypeToken().type)
                    // The match is by simple name, so any class named String gets the raw text
                    // unparsed.
                    responseClass.simpleName == "String" -> raw ?: ""
                    responseClass == ServerJson::class.java -> serverJson
                    else -> GsonHolder.gson.fromJson(raw ?: "", responseClass)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                try {
                    // When parsing fails, the value falls back to the raw text, or to an empty
                    // string when raw is null.
                    result.value = raw ?: ""
                } catch (e: Exception) {
                }
                if (result.value == null) ex.printStackTrace()
            }
        }

    } catch (e: java.net.ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // A CancellationException is not rethrown as is but turned into ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
