package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import extensions.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.SearchChannelResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

internal object ApiService {
    /**
     * Parse problems are logged and swallowed, so a bad body still returns a TextHolder; only
     * request failures escape, remapped below.
     */
    suspend fun sendRequestCoroutine3(repository: RequestBodyFormatter, url: String, builder: FormBody.Builder?, errorShowType: String?, methodName: String?, type: Class<SearchChannelResponse?>?): TextHolder? {
        return try {
            RequestPreconditions.checkAndFetch(errorShowType)
            // With a null builder the request is sent without a body.
            val finalBody = if (builder != null) Util.buildFormBody(builder, errorShowType) else null
            val responseBody = repository.sendRequest(url, finalBody, methodName)
            val textHolder = TextHolder()
            textHolder.errorShowType = errorShowType
            textHolder.response = responseBody
            var sj: ServerJson? = null
            try {
                // sj stays null for a null or unparsable body; later steps accept that.
                sj = responseBody?.let { fromJsonSafe(it, ServerJson::class.java) }
                sj?.let {
                    // an auth error from the server is reported and ends the subscribed session
                    if (it.getStr()?.trim()?.startsWith(Util.appName) == true) {
                        if (UserSession.isSubscribed) {
                            try {
                                // The event is sent only with a non-empty errorShowType, because
                                // it becomes the parameter key.
                                if (!errorShowType.isNullOrEmpty()) {
                                    val bundle = HashMap<String, Any>()
                                    bundle[errorShowType] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, bundle)
                                }
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                            // Logout still runs when analytics reporting throws, since that
                            // failure is caught just above.
                            AppHelper.performLogout(Application.getInstance(), true)
                        }

                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // True only when the body parsed as ServerJson and that object reports an error.
                textHolder.checked = sj != null && sj!!.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                if (type == null)
                    textHolder.value = GsonHolder.gson.fromJson(responseBody ?: "", object : TypeToken<SearchChannelResponse?>() {}.type)
                else {//process json
                    if (SearchChannelResponse::class.java.simpleName == "String") {
                        textHolder.value = (responseBody ?: "") as SearchChannelResponse?
                    } else if (type == ServerJson::class.java)
                        // Reuses the ServerJson parsed above instead of parsing the body again.
                        textHolder.value = sj as SearchChannelResponse?
                    else
                        textHolder.value = GsonHolder.gson.fromJson(responseBody ?: "", type)
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    textHolder.value = (responseBody ?: "") as SearchChannelResponse?
                } catch (e: Exception) {
                }
                // The trace is printed only when the raw-text fallback also left no value.
                if (textHolder.value == null)
                    ex.printStackTrace()
            }
           textHolder
        }  catch (e: ConnectException) {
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
}
