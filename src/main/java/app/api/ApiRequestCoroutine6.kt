/*
 * Sends one request through the given client and wraps the raw reply in a TextHolder, with the
 * primary layer id as subtitle, an error flag and a parsed value. RefreshThrottle.checkAndFetch
 * runs first, then the optional form body is built and sent. Failures while parsing, reporting or
 * logging out are caught and logged inside the builder block, so they never abort the call. Only
 * failures from the throttle, body building or sending reach the outer handlers, which map each
 * network exception type onto an app exception.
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun apiRequest(
    repository: ApiHttpClient,
    endpoint: String,
    formBuilder: FormBody.Builder?,
    primaryLayerId: String?,
    secondaryLayerId: String?,
    targetType: Class<UserStoriesResponse>?,
) =
    try {
        RefreshThrottle.checkAndFetch(primaryLayerId)
        // A null builder gives a null body, which is passed to sendRequest as is.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, primaryLayerId) }
        val result = repository.sendRequest(endpoint, body, secondaryLayerId)
        val wrapper = TextHolder().apply {
            subtitle = primaryLayerId
            text = result
            var json: ServerJson? = null
            try {
                // A null reply leaves json null, which later makes checked false.
                json = result?.let {
                    it.fromJsonSafe(ServerJson::class.java)
                }
                json?.apply {
                    // A matching server message for a subscribed user reports the event and logs out
                    if (str != null && str!!.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed)
                    {
                        try {
                            // The event is only reported for a non-empty layer id, keyed by that
                            // id with the user id as value.
                            if (!primaryLayerId.isNullOrEmpty()) {
                                val params = HashMap<String, Any>()
                                params[primaryLayerId] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    params
                                )
                            }
                        }
                        catch (ex: java.lang.Exception) {
                            Log.i("MYTAT", "parse: "+ex.message)
                            ex.printStackTrace()
                        }
                        // Logout still runs if reporting failed, because that failure is caught
                        // just above.
                        AppHelper.performLogout(Application.getContext(), true)}
                }
            }
            catch (ex: java.lang.Exception) {
                Log.i("MYTAT", "parse: "+ex.message)
                ex.printStackTrace()
            }

            try {
                // True only when the reply parsed and its IsError returns true.
                checked = json?.IsError() == true
            }
            catch (ex: Exception) {
                Log.i("MYTAT", "parse: "+ex.message)
                ex.printStackTrace()
            }

            try {
                // A null targetType parses through a TypeToken, and otherwise the targetType class
                // is used. A null reply is parsed as an empty string, which Gson turns into null.
                value = if (targetType==null)
                    GsonHolder.gson.fromJson(result ?: "", object : TypeToken<UserStoriesResponse>() {}.type)
                else if (UserStoriesResponse::class.java.simpleName == "String")
                    (result ?: "") as UserStoriesResponse
                else if (targetType == ServerJson::class.java)
                    json as UserStoriesResponse?
                else
                    GsonHolder.gson.fromJson(result ?: "", targetType)
            }
            catch (ex:Exception){
                Log.i("MYTAT", "parse: "+ex.message)
                try {
                    // After a parse failure the raw text is tried as the value. The stack trace is
                    // printed only if value is still null.
                    value = (result ?: "") as UserStoriesResponse
                } catch (castEx: Exception) {
                }
                if (value == null) {
                    ex.printStackTrace()
                }
            }
        }
        wrapper
    } catch (e: ConnectException) {
        // Connection refusal, unknown host and socket timeout all become CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        // Protocol errors become TimeoutException.
        throw TimeoutException()
    } catch (e:CancellationException){
        // Cancellation is rethrown as ApiException.
        throw ApiException()
    } catch (e: Exception) {
        // Any other failure is wrapped in NetworkRequestException.
        throw NetworkRequestException(e)
    }
