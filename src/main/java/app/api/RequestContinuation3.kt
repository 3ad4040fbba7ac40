/*
 * Sends one request and wraps the reply in a TextHolder that keeps the raw text, the method as
 * subtitle, an error flag and a decoded value. RefreshThrottle runs first, then the optional form
 * body is built and sent through the client. The reply is parsed into ServerJson once; that result
 * drives the logout check and the error flag, and is reused as the value when ServerJson is
 * requested. Each parse step has its own catch, so parse failures only log, while failures from
 * the throttle, body building or sending reach the outer catches and are rethrown as app
 * exceptions.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ReportResponseGroupModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun requestContinuation3(
    client: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    method: String?,
    key: String?,
    responseClass: Class<*>?,
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(method)
        // With no form builder the body is null, and the request goes out without one.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, method) }
        val textResponse = client.sendRequest(url, body, key)
        val textHolder = TextHolder().apply {
            subtitle = method
            text = textResponse
        }
        var serverJson: ServerJson? = null
        // Anything thrown in this block, including from performLogout, is logged here and does not
        // stop the error flag or value steps.
        try {
            if (textResponse != null) {
                serverJson = textResponse.fromJsonSafe(ServerJson::class.java)
                serverJson?.let { serverJson0 ->
                    serverJson0.str?.let {
                        it.trim().also { str ->

                            if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                // An analytics failure is logged so that the logout below still
                                // runs.
                                try {
                                    if (!method.isNullOrEmpty())
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth, hashMapOf(
                                                method to UserSession.userId,
                                            )
                                        )
                                } catch (ex: Exception) {
                                    Log.i("MYTAT", "parse: " + ex.message)
                                    ex.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }

                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // With no parsed ServerJson the holder is not marked as an error.
            textHolder.checked = serverJson?.IsError() ?: false
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // With no response class the text is decoded as ReportResponseGroupModel; Gson gives
            // null for the empty string used when there is no reply.
            textHolder.value = if (responseClass == null)
                GsonHolder.gson.fromJson(textResponse ?: "", object : com.google.gson.reflect.TypeToken<ir.melvono.baham.model.ReportResponseGroupModel>() {}.type)
            else {
                (if (ir.melvono.baham.model.ReportResponseGroupModel::class.java.getSimpleName() == "String") {
                    textResponse ?: ""
                }
                else {
                     if (responseClass == ServerJson::class.java)
                         // Reuses the ServerJson parsed above; if it fails the cast below, the
                         // exception goes to the fallback in the catch.
                         serverJson
                     else    GsonHolder.gson.fromJson(textResponse ?: "", responseClass)
                }) as ir.melvono.baham.model.ReportResponseGroupModel?
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                // The fallback cast of the raw text may also fail; that is ignored, and the stack
                // trace is printed only if no value was set.
                textHolder.value = (textResponse ?: "") as ir.melvono.baham.model.ReportResponseGroupModel?
            } catch (_: Exception) {
            }
            if (textHolder.value == null)
                ex.printStackTrace()
        }

        return textHolder
    } catch (ce: ConnectException) {
        throw CancelException()
    } catch (ce: UnknownHostException) {
        throw CancelException()
    } catch (ce: SocketTimeoutException) {
        throw CancelException()
    } catch (ce: ProtocolException) {
        throw TimeoutException()
    } catch (ce: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }
}
