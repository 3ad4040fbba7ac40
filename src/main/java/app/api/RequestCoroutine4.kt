/*
 * Sends one API request through the given client and wraps the raw reply in a TextHolder, with the
 * key as subtitle and the response string as text. The reply is parsed once into ServerJson. That
 * parse drives a session check that can log the user out, the checked error flag, and, when type
 * is ServerJson, the decoded value. Failures while parsing or decoding are logged and leave fields
 * unset. Transport failures are rethrown as the app's own exception types.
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
import ir.melvono.baham.model.ReportResponseGroupModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

suspend fun <T> requestCoroutine4(
    apiClient: ApiHttpClient,
    path: String,
    form: FormBody.Builder?,
    key: String?,
    token: String,
    type: Class<T>?
    ): TextHolder =
    try {
        ApiService
        // The throttle check runs before any body is built or sent; anything it throws reaches the
        // outer catches below.
        RefreshThrottle.checkAndFetch(key)
        // A null form sends no body, and the key is passed along when the body is built.
        val client = form?.let { ApiConfig.buildFormBody(form, key) }
        val response = apiClient.sendRequest(path, client, token) as String?
        val requestBody = TextHolder().apply {
            subtitle = key
            text = response
        }



        var serverJson: ServerJson? = null
        // A parse failure only logs and leaves serverJson null, so the logout check and the error
        // flag below are skipped instead of failing the request.
        try { serverJson = response?.let { it.fromJsonSafe(ServerJson::class.java) } }
        catch (e: Exception) { Log.i("MYTAT", "parse: " + e.message); e.printStackTrace() }

        if (serverJson != null)
        try{
            // A server message starting with the app marker means the session is no longer valid
            if (serverJson.str?.trim()
                    ?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                try {
                    if (!key.isNullOrEmpty()) {
                        // The event is reported only for a non-empty key, because the key becomes
                        // the map key for the user id.
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            hashMapOf(key to UserSession.userId))
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                // Logout still runs if the analytics report threw, since that failure is caught
                // separately.
                AppHelper.performLogout(Application.getContext(), true)
            }
        }catch (e:Exception){
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }



        // An unparsed or null reply yields false here.
        try { requestBody.checked = (serverJson != null && serverJson.IsError()) }
        catch (e:Exception){
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }


        try {
            // A null type decodes as ReportResponseGroupModel, and a null response is decoded as
            // an empty string.
            when (type) {
                null -> requestBody.value = (
                    GsonHolder.gson.fromJson(response.orEmpty(), object : TypeToken<ReportResponseGroupModel>() {}.type)
                )
                else -> when (ReportResponseGroupModel::class.java.simpleName) {
                    "String" -> requestBody.value = response.orEmpty() as ReportResponseGroupModel
                    else -> when (type) {
                        // This reuses the already parsed object instead of parsing the reply a
                        // second time.
                        ServerJson::class.java -> requestBody.value = serverJson
                        else -> requestBody.value = GsonHolder.gson.fromJson(response.orEmpty(), type)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // A failure in this fallback is swallowed, and the stack trace is printed only when
            // the reply had no text.
            try { requestBody.value = (response.orEmpty() as ReportResponseGroupModel) }catch (error:Exception){}
            if(requestBody.text==null) e.printStackTrace()
        }

        // The holder is returned with text and subtitle set even when value decoding failed.
        requestBody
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
