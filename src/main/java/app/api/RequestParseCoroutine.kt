/*
 * Posts an optional form to a path through ApiHttpClient and returns a TextHolder holding the tag
 * as subtitle and the raw response as text. The response is parsed once as ServerJson, and that
 * parse is reused three times: to check for a string starting with ApiConfig.appName, to set the
 * error flag and, for a ServerJson responseType, as the value. Parse and session-check failures
 * are logged and swallowed, so a TextHolder still comes back. Failures outside those inner blocks,
 * such as the throttle check or the send, reach the outer catch chain and leave as typed
 * exceptions.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserStoriesResponse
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

/**
 * Sends the form to path and wraps the raw response, error flag and parsed data in a TextHolder;
 * transport failures leave as typed exceptions.
 */
suspend fun requestParse(
    formatter: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    tag: String?,
    token: String?,
    responseType: Class<*>?,
): TextHolder {
    try {
        // Runs before any form is built or sent, so an exception here is mapped by the outer
        // catches and no request goes out.
        RefreshThrottle.checkAndFetch(tag)
        // With a null formBuilder the body is null and sendRequest is called without a form.
        val body = formBuilder?.let {
            // Build request
            val builtForm = ApiConfig.buildFormBody(
                it, tag
            )

            builtForm
        }

        val response = formatter.sendRequest(
            "$path",
            body,
            token,
        )
        val rslt = TextHolder()

        rslt.subtitle = tag
        rslt.text = response

        // Null when the response is null or parsing throws, and each later use then falls back to
        // its default.
        val ax = try {
            response?.let {
                it.fromJsonSafe(ServerJson::class.java)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: "+ e.message)
            e.printStackTrace()
            null
        }
        try {
            ax?.let {
                it.getStr()?.trim()?.toString()?.let { sstr ->
                    // The server rejected the session: report it and log the user out
                    if (sstr.startsWith(ApiConfig.appName)) {
                        // Users who are not subscribed are neither reported nor logged out, even
                        // when the prefix matches.
                        if (UserSession.isSubscribed) {
                            try {
                                // The event is sent only for a non-empty tag, keyed by the tag
                                // with the user id as value. Its failure is caught, so logout
                                // still runs.
                                if (tag?.isNotEmpty() == true) {
                                    HashMap<String, Any>().apply {
                                            this[tag] = UserSession.userId
                                        }.also { AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,it) }
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: "+e.message)
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(
                                Application.getInstance(),
                                true
                            )
                        }
                    }
                }
            }

        }catch (e:Exception){
            Log.i("MYTAT", "parse: "+e.message)
         e.printStackTrace()
        }
        try {
            // Stays false when there was no ServerJson parse.
            rslt.checked = (
                ax?.let {
                    it.IsError()
                } ?:false
            )
        }catch (e:Exception){
            Log.i("MYTAT", "parse: "+e.message)
            e.printStackTrace()
        }
        try {
            // A null responseType parses as UserStoriesResponse, ServerJson reuses the earlier
            // parse, and any other class goes to Gson directly. A null response is parsed as an
            // empty string.
            if (responseType==null)
            rslt.value = (
                GsonHolder.gson.fromJson(
                    response ?: "", object : TypeToken<UserStoriesResponse>() {}.type
                )
            ) else

                if (UserStoriesResponse::class.java.simpleName == "String" ) rslt.value = (response ?: "") as UserStoriesResponse
            else if(responseType==ServerJson::class.java)  rslt.value = ax
                else rslt.value = (
                GsonHolder.gson.fromJson(
                    response ?: "", responseType
                )
            )

        }catch(e:Exception){
            Log.i("MYTAT", "parse: "+e.message)

            try {
                rslt.value = (response ?: "")as UserStoriesResponse
            } catch (e: Exception) {
            }

                 // The trace is printed only when no value was set.
                 if (rslt.value==null)  e.printStackTrace()
        }
        return rslt
    }catch (e:ConnectException){
        // Connection refused, unknown host and socket timeout all become CancelException, while
        // ProtocolException becomes TimeoutException.
        throw CancelException()
    }catch (e:UnknownHostException){

        throw CancelException()

    }
    catch (e:SocketTimeoutException){
        throw CancelException()

    }catch (e:ProtocolException){throw TimeoutException()}
    catch (e: java.util.concurrent.CancellationException) {
        // Coroutine cancellation is rethrown as ApiException instead of passing through unchanged.
        throw ApiException()
    } catch (e:Exception){

        // Anything else is wrapped with the original exception as its cause.
        throw NetworkRequestException(e)
    }
}
