/*
 * Sends a form request through the client and wraps the raw reply in a TextHolder, with the action
 * as its subtitle. The reply is then parsed as ServerJson to set the error flag. A subscribed user
 * whose reply's str starts with the app name is reported and logged out. Transport failures are
 * rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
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
import java.util.concurrent.CancellationException
import okhttp3.FormBody

suspend fun ApiHttpClient.sendRequestCoroutine13(
    url: String,
    formBuilder: FormBody.Builder?=null,
    action: String?
    , tag:String?=null,): TextHolder {
        return try {
            // Runs before the body is built and the request is sent, so anything it throws goes
            // through the same exception mapping below.
            RefreshThrottle.checkAndFetch(action)
            // With no builder the body stays null and the action is not applied to any form.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
            val x = sendRequest(url,body,tag)
            val textHolder = TextHolder()
            textHolder.subtitle = action
            textHolder.text = x
            var serverJson : ServerJson? =null
            // A parse failure is only logged and leaves serverJson null, so the later steps treat
            // the reply as non-JSON.
            try {
                serverJson = x?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                if (serverJson != null) {
                    // The server rejected the session: report it and log the user out
                    if(serverJson.str?.trim()?.startsWith(ApiConfig.appName) == true&&UserSession.isSubscribed){
                        try {
                            // The analytics event is keyed by the action name, so it is skipped
                            // when no action was given, but logout still happens.
                            if (!action.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(action to UserSession.userId)
                                );
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }

                        AppHelper.performLogout(Application.getContext(),true)
                    }

                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // Without a parsed ServerJson, checked falls back to false.
                textHolder.checked = (serverJson?.IsError() ?: false)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // A JSON string literal such as "\"ok\"" yields ok. Any other body, such as an
                // object, makes Gson throw, and the catch stores the raw text instead.
                textHolder.value = GsonHolder.gson
                    .fromJson<String>(x ?: "",
                        object : TypeToken<String>() {}.type)
            }catch (e:java.lang.Exception){
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    textHolder.value = x ?: ""
                }catch (e:java.lang.Exception){

                }
                if(textHolder.value==null)
                e.printStackTrace()
            }
            textHolder
        } catch (e: ConnectException) {
            // Connection refusals, unknown hosts and socket timeouts all surface as
            // CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        }catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Kotlin's coroutine cancellation uses this same CancellationException type, so a
            // cancelled call is rethrown as ApiException.
            throw ApiException()
        }
        catch (e: Exception) {
            // Parse errors are caught in the inner blocks, so this wraps remaining failures from
            // the throttle check, body building or sendRequest.
            throw NetworkRequestException(e)
        }
}
