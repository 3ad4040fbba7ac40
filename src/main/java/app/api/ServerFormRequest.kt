/*
 * Wraps one form POST-style call to the API as a suspending function that returns a TextHolder.
 * Each invocation first runs RefreshThrottle for the request name, builds the form body through
 * ApiConfig and sends it with the stored client, path and token. The response text is then parsed
 * as ServerJson to detect an auth failure for a subscribed user, which is reported and triggers
 * logout. It also sets the holder's error flag and its parsed value. Parsing problems are only
 * logged. Failures in the outer flow are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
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
import java.util.HashMap
import java.util.concurrent.CancellationException

/**
 * Each call to invoke repeats the whole request, reusing the same stored builder.
 */
class ServerFormRequest internal constructor(client: ApiHttpClient, path: String, builder: FormBody.Builder?, requestName: String?, token: String?) : suspend () -> TextHolder {
    private val client: ApiHttpClient = client
    private val builder: FormBody.Builder?
    private val requestName: String?
    private val path: String
    private val token: String?
    override suspend fun invoke(): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(requestName)
            // fb stays null when no builder was given, and sendRequest then receives null.
            val fb = builder?.let{ ApiConfig.buildFormBody(builder,requestName)}
            val result = client.sendRequest(path, fb , token)

            // The holder always keeps the request name and the raw response, even when the parsing
            // below fails.
            var holder = TextHolder().also { it.subtitle = requestName;it.text = result }
            var errorBody : ServerJson ?= null
            try {
                errorBody = result?.let { it.fromJsonSafe(ServerJson::class.java) }
                errorBody?.let {
                    val str = it.str
                    if (str != null) {
                        val strErr=str.trim()
                        // an auth error for a subscribed user: report it and log the user out
                        val IsUnauthorized = strErr.startsWith(ApiConfig.appName) && UserSession.isSubscribed
                        if(IsUnauthorized){
                            try {
                                if (requestName != null && requestName.isNotEmpty()) {
                                    var param=HashMap<String,Any>()
                                    param[requestName]=UserSession.userId
                                    // The event parameter maps the request name to the user id and
                                    // is skipped when the name is null or empty.
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,param)
                                }
                            }catch (ex:java.lang.Exception){
                                Log.i("MYTAT", "parse: ${ex.message}")
                                ex.printStackTrace()
                            }
                            // Logout runs even when reporting fails, because that try catches its
                            // own errors.
                            AppHelper.performLogout(Application.getContext(),true)
                        }
                    }

                }

            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                ignore.printStackTrace()

            }
            try {
                // checked stays false when the body is null or did not parse as ServerJson.
                holder.checked = (errorBody?.let { it.IsError() } ?: false)
            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                ignore.printStackTrace()

            }
            try {
                holder.value = GsonHolder.gson.fromJson(result?:"", StringTypeToken().type)
            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                try {
                    // Falls back to the raw text, or an empty string for a null response.
                    holder.value = result?:""
                }catch (ex:java.lang.Exception){

                }
                if (holder.value == null)
                    ignore.printStackTrace()

            }
            return holder
        } catch (r: Exception) {
            // Connection, unknown host and socket timeout failures become CancelException. Any
            // other exception from the outer block, including one from RefreshThrottle, is wrapped
            // in NetworkRequestException.
            if (r is ConnectException || r is UnknownHostException) {
             throw CancelException()
            }
            else if (r is SocketTimeoutException) {
                throw CancelException()
            } else if (r is ProtocolException) {
                throw TimeoutException()
            } else if (r is CancellationException) {
                throw ApiException()
            } else {
                throw NetworkRequestException(r)
            }
        }
    }

    init {
        this.path = path
        this.requestName = requestName
        this.builder = builder
        this.token = token
    }
}
