/*
 * Sends a request through an ApiHttpClient and wraps the reply in a TextHolder: subtitle holds the
 * tag, text the raw body, checked whether the body parsed as a ServerJson that reports an error,
 * and value a typed result. RefreshThrottle.checkAndFetch runs with the tag before the request. A
 * ServerJson whose str starts with ApiConfig.appName logs out a subscribed user. Network failures
 * are rethrown as the app's own exceptions, while parse failures are only logged and leave fields
 * unset.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
suspend fun serverCallCoroutine2(
    repository: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    tag: String?,
    appName: String,
    type: Class<*>?): TextHolder  {
    try {
        RefreshThrottle.checkAndFetch(tag)
        // A form body is built only when a builder is given; otherwise null is passed as the body.
        val resp: String? = repository.sendRequest(url, if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, tag) else null, appName)
        val responseSuccess = TextHolder()
        responseSuccess.subtitle = tag
        responseSuccess.text = resp
        // A null body or a parse failure gives a null js, so the logout and error checks below are
        // skipped.
        val js: ServerJson? = try {
            if (null == resp) null else {
                resp.fromJsonSafe(ServerJson::class.java)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }
        try {
            js?.str?.let {
                // Server reports invalid auth for a logged-in user: report it and log out
                if (it.trim().startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!tag.isNullOrEmpty())
                                // The event is sent only for a non-empty tag, as a map from the
                                // tag to the user id.
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, (hashMapOf( tag to UserSession.userId)))
                        }catch (e:Exception){
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }

                        AppHelper.performLogout(Application.getContext(), true)

                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // If IsError throws, checked stays null, which later decides whether a value parse
            // failure prints its stack trace.
            responseSuccess.checked = null != js && js.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null type parses as UserStoriesTypeToken's type, ServerJson reuses js, and any
            // other type is parsed by Gson; a null body is parsed as an empty string.
            responseSuccess.value = if (type == null) {
                GsonHolder.gson.fromJson(resp ?: "", UserStoriesTypeToken().type)
            } else if (UserStoriesResponse::class.java.simpleName == "String") {
                (resp ?: "") as UserStoriesResponse
            } else {
                if (type == ServerJson::class.java) {
                    js as UserStoriesResponse?
                } else {
                    GsonHolder.gson.fromJson(resp ?: "", type)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try{
                // As a fallback the raw text is cast; if that fails too, value stays unset.
                responseSuccess.value = (resp ?: "") as UserStoriesResponse
            }catch (_:Exception){

            }

            if (responseSuccess.checked == null)
                e.printStackTrace()
        }
        return responseSuccess
    }
    catch (_: ConnectException) {
        throw CancelException()
    } catch (_: UnknownHostException) {
        throw CancelException()
    } catch (_: SocketTimeoutException) {
        throw CancelException()
    } catch (_: ProtocolException) {
        throw TimeoutException()
    } catch (_: CancellationException) {
        // Any exception not matched above is wrapped in NetworkRequestException, so this order
        // must stay before the generic catch.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
