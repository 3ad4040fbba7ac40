/*
 * Sends a form request through ApiHttpClient and wraps the raw reply in a TextHolder. The steps
 * run in order: throttle check, optional body build, send, parse into ServerJson, possible logout,
 * error flag, then decoding into the requested type. Parse and logout failures are only logged, so
 * the caller still gets a holder. Transport failures are rethrown as the app's own exceptions.
 */
package app.api

import android.util.Log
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
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun ApiHttpClient.formRequestCoroutine4(
    endPoint: String,
    form: FormBody.Builder?,
    showDialogText: String?,
    action: String, responseType: Class<*>?): TextHolder {
    return try {
        RefreshThrottle.checkAndFetch(showDialogText)
        // A null form sends a null body, and buildFormBody is skipped.
        val user = if (form != null) ApiConfig.buildFormBody(form,showDialogText) else null
        val result = sendRequest(endPoint, user, action)
        val resultText = TextHolder()
        // subtitle keeps showDialogText and text keeps the raw reply, so both survive even when
        // parsing fails.
        resultText.subtitle = showDialogText
        resultText.text = result
        val json: ServerJson? = try {
            // A parse failure leaves json null, and every later step treats it as absent.
            result?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }

        try {
            json?.str?.trim()?.let {
                // Logout happens only when the trimmed str starts with ApiConfig.appName and
                // UserSession.isSubscribed is true.
                if (it.startsWith(ApiConfig.appName)&& UserSession.isSubscribed) {
                    try {
                        if (!showDialogText.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                hashMapOf<String, Any?>()
                                    .apply {
                                        // The event parameter is keyed by showDialogText with the
                                        // user id as its value; it is not sent when the text is
                                        // null or empty.
                                        put(showDialogText, UserSession.userId)
                                    })
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // This still runs if the analytics report threw, because that call has its own
                    // catch.
                    AppHelper.performLogout(Application.getInstance(), true)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null json or a false IsError gives false here.
            resultText.checked = json?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            resultText.value = if (responseType == null) {
                // With no responseType, the reply is decoded with ServerJsonTypeToken, and a null
                // reply is decoded as "".
                GsonHolder.gson.fromJson(
                    result ?: "",
                    ServerJsonTypeToken().type
                )
            } else {
                // This checks ServerJson's own simple name, so the branch does not depend on
                // responseType.
                when (ServerJson::class.java.simpleName) {
                    "String" -> {
                        (result ?: "") as ServerJson
                    }
                    else -> {
                        when (responseType) {
                            ServerJson::class.java -> {
                                // The ServerJson parsed above is reused rather than decoded a
                                // second time.
                                json
                            }
                            else -> {
                                GsonHolder.gson.fromJson(
                                    result ?: "",
                                    responseType
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // A failed cast leaves value unchanged, and the stack trace is printed only when
                // value is still null.
                resultText.value = (result?:"") as ServerJson
            }catch (e:Exception){

            }
            if(resultText.value==null)
            e.printStackTrace()
        }
        resultText
    } catch (c: ConnectException) {
        // Connect, unknown-host and socket-timeout errors all become CancelException.
        throw CancelException()
    } catch (c: UnknownHostException) {
        throw CancelException()
    } catch (c: SocketTimeoutException) {
        throw CancelException()
    } catch (c: ProtocolException) {
        throw TimeoutException()
    } catch (c: kotlin.coroutines.cancellation.CancellationException) {
        // Coroutine cancellation is rethrown as ApiException, and any other exception is wrapped
        // in NetworkRequestException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)

    }
}
