/*
 * Performs one form request as a suspend call and returns the raw reply, with its tag, an error
 * flag and a parsed value, in a TextHolder. Control runs through the throttle check, the optional
 * form build, the send, a ServerJson parse, a possible logout, the error flag and a typed parse.
 * Each parsing stage has its own try, so a failure in one stage leaves the earlier fields set.
 * Transport exceptions become the app's own exception types.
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
import ir.melvono.baham.model.MedalsItem
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

/**
 * Suspend request that sends the form to the server, logs the user out when the reply
 * reports an invalid auth, and parses the reply into a [TextHolder].
 */
internal class ServerRequestLambda2(
    val service: ApiHttpClient,
    val path: String,
    val formBuilder: (FormBody.Builder)?,
    val tag: String?,
    val hostName: String,
    val responseType: Class<*>?
) : suspend () -> TextHolder? {
    override suspend fun invoke(): TextHolder? {
        return try {
            val apiService = ApiService
            RefreshThrottle.checkAndFetch(tag)
            // With no formBuilder the body stays null, and sendRequest gets null.
            val body: FormBody? = formBuilder?.let { ApiConfig.buildFormBody(formBuilder, tag) }
            val response = service.sendRequest(path, body, hostName)
            val item = TextHolder()
            item.subtitle = tag
            item.text = response
            // mj stays null when the reply is null or the parse fails, and the later stages read
            // it.
            var mj: ServerJson? = null
            try {
                if (response != null) {
                    mj = response.fromJsonSafe(ServerJson::class.java)
                }

                // Logout happens only when the trimmed str begins with ApiConfig.appName and
                // UserSession.isSubscribed is true.
                if (mj?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // The event, keyed by tag, is sent only for a non-empty tag. Its own try
                        // keeps a reporting failure from skipping the logout.
                        if (!tag.isNullOrEmpty()) {
                            val map: HashMap<String, Any?> = HashMap<String, Any?>()
                            map[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getInstance(), true)
                }


            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // Set to true only when a ServerJson was parsed and IsError returns true.
                item.checked = mj != null && mj.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // String yields the raw text, or "" for a null reply. ServerJson reuses mj without
                // a second parse. Any other class goes through Gson, and a null type parses as
                // MedalsItem.
                if (responseType != null) {
                    if (responseType == String::class.java) {
                        item.value = response ?: ""
                    } else if (responseType == ServerJson::class.java) item.value = mj
                    else item.value = GsonHolder.gson.fromJson(response ?: "", responseType)
                } else {
                    item.value = GsonHolder.gson.fromJson<MedalsItem>(response ?: "", object : TypeToken<MedalsItem>() {}.type)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    item.value = (response ?: "") as MedalsItem?
                } catch (e: Exception) {
                }
                // The trace is printed only when the fallback also left the value null.
                if (item.value == null) {
                    e.printStackTrace()
                }
            }
            item
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException){
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
