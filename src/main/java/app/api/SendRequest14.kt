/*
 * Sends a form request through the client returned by `getClient()` and wraps the raw reply in a
 * `TextHolder`. The reply is also parsed as `ServerJson`. If its `str` starts with the app name
 * and the user is subscribed, an `InvalidAuth` event is reported and the user is logged out.
 * `checked` records the server error flag, and `value` holds the reply decoded as a JSON string
 * or, failing that, the raw text. Low-level network exceptions are converted into the app's own
 * exception types.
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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

@Throws(Exception::class)
internal suspend fun ApiService.sendRequest14(
            link: String,
            formBuilder: FormBody.Builder?,
            subtitle: String? = null,
            url: String? = null)
: TextHolder {
    return try {
        // Runs before the body is built, so anything it throws is converted by the catch clauses
        // at the end like a network failure.
        RefreshThrottle.checkAndFetch(subtitle)

        // A null builder sends a null body.
        val requestBody: FormBody? = formBuilder?.let { ApiConfig.buildFormBody(it, subtitle) }
        val response = getClient().sendRequest(link, requestBody, url)


        val textHolder = TextHolder()
        textHolder.subtitle =  subtitle
        textHolder.text =  response
        val err: Exception?
        var res: ServerJson? = null
        // A parse failure is stored here rather than thrown, so the raw reply is still returned.
        err =
            try {
                if(response!=null){
                    res = response.fromJsonSafe(ServerJson::class.java)
                }
                null
            } catch (e: Exception) {
                e
            }
        if (err == null && res != null) {
            try {
                // The `== true` comparison treats a null `str` as no match.
                if (res.str?.trim()?.startsWith(ApiConfig.appName) == true) {
                    kotlin.run {
                        // Treated as an invalid session: report it and log out
                        if (UserSession.isSubscribed) {
                            try {
                                if (subtitle?.isNotEmpty() == true) {
                                    val params = HashMap<String, String?>()
                                    // The `subtitle` value cannot be null here because of the
                                    // `isNotEmpty` check. It becomes the event parameter key, with
                                    // the user id as its value.
                                    params[subtitle!!] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (er: Exception) {
                                Log.i("MYTAT", "parse: " + er.message)
                                er.printStackTrace()
                            }
                            // Logout still runs when reporting the event failed, but only for
                            // subscribed users.
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                }
            } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
            }
        }
        if (err != null) {
            Log.i("MYTAT", "parse: " + err.message)
            err.printStackTrace()
        }


        try{
            // Stays false when the reply was null or could not be parsed.
            textHolder.checked = ( res != null && res.IsError())
        }catch (e:Exception){
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try{
            // A quoted JSON reply such as "\"ok\"" decodes to ok. Replies that are not a JSON
            // string throw, and the handler below keeps the raw text instead.
            textHolder.value = ( GsonHolder.gson.fromJson<String>(
                if (response!=null) response else "",
                object :
                    TypeToken<String>() {}.type))
        }catch (e:Exception){
            Log.i("MYTAT", "parse: " +  e.message)
            try{
                textHolder.value =  (response ?: "")
            }catch (ignored:Exception){

            }

            if (textHolder.value == null)
                e.printStackTrace()
        }


        textHolder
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
}
