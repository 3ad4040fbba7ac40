/*
 * Sends one HTTP request through ApiHttpClient and wraps the raw reply text in a TextHolder.
 * invoke runs RefreshThrottle.checkAndFetch with the tag first, builds a form body only when a
 * builder was given, then sends. The reply is read as ServerJson twice, and each step runs in its
 * own try block, so a malformed reply still returns a holder. Errors thrown outside those inner
 * blocks are mapped to the app's own exception types.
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
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal class RequestSendLambda(
    private val api: ApiHttpClient,
    private val url: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String?,
    private val token: String?
) {
    suspend operator fun invoke(): TextHolder {
        try {
            // The tag, not the url, serves as the throttle key, the form-body argument, the
            // holder's subtitle and the analytics key; the url is used only for the send.
            val requestUrl = tag
            RefreshThrottle.checkAndFetch(requestUrl)

            val requestBody = if(formBuilder!=null) ApiConfig.buildFormBody(formBuilder, requestUrl) else null

            val response = api.sendRequest(url, requestBody, token)

            val responseBody = TextHolder()
            responseBody.subtitle = requestUrl
            responseBody.text = response

            val listType = object : TypeToken<ServerJson>() {}.type
            // A failed parse gives null, which skips the auth check below and leaves checked
            // false.
            val servJs =  try {
                response?.fromJsonSafe(ServerJson::class.java)
            }
            catch (e:Exception){
                Log.i("MYTAT","parse: ${e.message}")
                e.printStackTrace()
                null
            }

            // The server answered with an auth error for this app: report it and log the user out
            try {
                // Logout happens only when the trimmed str field contains ApiConfig.appName and
                // the user is subscribed; the event is reported only for a non-empty tag, and a
                // failed report does not stop the logout.
                if (servJs?.str != null && ApiConfig.appName
                        .let { servJs.str?.trim()?.contains(it) == true }
                ) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!requestUrl.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, hashMapOf(
                                        Pair(
                                            requestUrl,
                                            UserSession.userId
                                        )
                                    )
                                )

                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }

                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            }
            catch (e:Exception){
                Log.i("MYTAT","parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // With no parsed JSON this is false rather than an error.
                responseBody.checked = servJs?.IsError() ?: false
            }
            catch (e:Exception){
                Log.i("MYTAT","parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // If Gson fails, value falls back to the raw string, or "" for a null reply, and
                // the stack trace is printed only if value is still null.
                responseBody.value = GsonHolder.gson.fromJson(response ?: "", listType)
            }
            catch (e:Exception){
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    responseBody.value = response ?: ""
                }
                catch (_:Exception){}
                if (responseBody.value == null) e.printStackTrace()
            }


            return responseBody
        }
        catch (e: ConnectException){
            throw CancelException()
        } catch (e: UnknownHostException){
            throw CancelException()
        } catch (e: SocketTimeoutException){
            throw CancelException()
        }
        catch (e: ProtocolException){
            throw TimeoutException()
        }
        catch (e: CancellationException){
            throw ApiException()
        }
        catch (e: Exception){
            throw NetworkRequestException(e)
        }

    }
}
