/*
 * Sends one form-encoded request and packs the result into a TextHolder holding the endpoint, raw
 * response text, an error flag and a decoded value. The steps run in a fixed order: throttle
 * check, optional body build, send, parse as ServerJson, an auth check that may log out, the error
 * flag, then decoding into the requested type. Each step after sending has its own try/catch, so a
 * failure in one still lets the later steps run. Transport exceptions are translated into the
 * app's own error types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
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
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

internal suspend fun executeFormRequest(client: ApiHttpClient, url: String, formBuilder: FormBody.Builder?,
                                        endPoint: String?, data: String?, typeClass: Class<*>?): TextHolder {
    try {
        // Runs before anything is built or sent, even when endPoint is null.
        RefreshThrottle.checkAndFetch(endPoint)
        // With no builder, sendRequest receives a null body.
        val body: FormBody? = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, endPoint) else null
        val responseBody = client.sendRequest(url, body, data)
        val output = TextHolder()
        output.subtitle = endPoint
        output.text = responseBody
        var serverJson: ServerJson? = null
        try {
            if (responseBody != null) {
                // serverJson stays null if the body is null or parsing throws, and every later
                // step checks for that.
                serverJson = responseBody.fromJsonSafe(ServerJson::class.java);
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace();
        }
        try {
            // A server message starting with the app's auth marker logs a subscribed user out
            if(serverJson!=null&&serverJson.getStr()?.trim()?.startsWith(ApiConfig.appName)==true&&UserSession.isSubscribed) {
                try {
                    // Reporting is skipped for a null or empty endpoint, and its own try/catch
                    // means a reporting failure still lets the logout below run.
                    if (endPoint != null && endPoint.isNotEmpty()) {
                        val params: HashMap<String, Any> = HashMap()
                        params[endPoint] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace();
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace();
        }
        try {
            // If IsError throws, checked keeps whatever value TextHolder gives it.
            output.checked = (serverJson!=null&&serverJson.IsError());
        }
        catch (ex:Exception){
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace();
        }
        try {
            // A null typeClass re-decodes the raw text as ServerJson, any class whose simple name
            // is "String" gets the raw text, ServerJson reuses the earlier parse, and any other
            // class is decoded by Gson.
            if (typeClass == null) {
                output.value = (
                    GsonHolder.gson.fromJson(
                        responseBody ?: "",
                        object : TypeToken<ServerJson>() {}.type
                    )
                )
            } else if (typeClass.getSimpleName() == "String")
                output.value = (responseBody ?: "")
            else if (typeClass == ServerJson::class.java)
                output.value = serverJson
            else
                output.value = GsonHolder.gson.fromJson(responseBody ?: "", typeClass)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                // If decoding fails, the value falls back to the raw text, or "" when there was
                // none.
                output.value = (responseBody ?: "")
            }catch (ignored:Exception){}
            if (output.value == null) {
                ex.printStackTrace()
            }
        }

        return output
    } catch (ce: ConnectException) {
        throw CancelException()
    } catch (uhe: UnknownHostException) {
        throw CancelException()

    } catch (se: SocketTimeoutException) {
        throw CancelException()
    } catch (pe: ProtocolException) {
        throw TimeoutException()
    } catch (s: CancellationException) {
        throw ApiException()
    } catch (s: Exception) {
        throw NetworkRequestException(s)
    }

}
