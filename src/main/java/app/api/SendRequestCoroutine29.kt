/*
 * Sends one form request through an ApiHttpClient and wraps the raw reply in a TextHolder, along
 * with the showPending key and fields derived from the reply. The reply is parsed once as
 * ServerJson, and that result drives a logout check and the checked error flag. When type is
 * ServerJson, that same result also becomes the value. Otherwise the value is parsed again from
 * the raw text. Each parsing stage catches and logs its own failures, so a bad body leaves fields
 * unset rather than aborting. Failures outside those stages are mapped to the errors package's
 * exception types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.CityResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

suspend fun sendRequestCoroutine29(client: ApiHttpClient, methodName: String, builder: FormBody.Builder?, showPending: String, messageToast: String, type: Class<*>?): TextHolder {
    try {
        // Runs before the body is built, so any throttling happens ahead of the network call; its
        // exceptions fall to the mapping at the end.
        RefreshThrottle.checkAndFetch(showPending)

        // A null builder sends the request with no body.
        var formBody: FormBody? = if (builder != null)
            ApiConfig.buildFormBody(builder, showPending)
        else
            null

        val response = client.sendRequest(methodName, formBody, messageToast)

        val textHolder = TextHolder()
        textHolder.subtitle = showPending
        textHolder.text = response

        var result: ServerJson? = null
        try {
            // A null response leaves result null, so checked becomes false and the logout branch
            // is skipped.
            if (response != null)
                result = response.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            if (result != null && result.str != null) {
                // For a subscribed user, a reply message that begins with the app name is treated
                // as an auth failure. An InvalidAuth event is reported, keyed by showPending, and
                // then the session is logged out.
                if (result.str.trim().startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {

                        try {
                            if (!showPending.isNullOrEmpty()) {
                                val params = HashMap<String, Any>()
                                params.put(showPending, UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true);
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            textHolder.checked = result != null && result.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            if (type == null) {
                // With no type given, the body is parsed into the type described by
                // CityResponseType, and a null reply is replaced by an empty string.
                textHolder.value = GsonHolder.gson.fromJson(response ?: "", CityResponseType().type)
            } else {
                if (CityResponse::class.java.simpleName == "String") {
                    textHolder.value = (response ?: "") as CityResponse
                } else if (type == ServerJson::class.java) {
                    // Reuses the first parse instead of parsing the text again.
                    textHolder.value = result as CityResponse?
                } else {
                    textHolder.value = GsonHolder.gson.fromJson(response ?: "", type as Class<CityResponse>)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // As a last resort on parse failure, the raw text is cast directly, and the stack
            // trace is printed only if value is still unset.
            try {
                textHolder.value = (response ?: "") as CityResponse
            } catch (e1: Exception) {

            }
            if (textHolder.value == null) {
                e.printStackTrace()
            }
        }

        return textHolder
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
