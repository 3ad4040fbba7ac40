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

/**
 * Wraps one form request: sends it through the given client and turns the reply into a TextHolder,
 * signing the user out when the reply reports invalid auth.
 */
class SendFormRequest14 (private val service: ApiHttpClient, private val url: String, private val formBuilder: FormBody.Builder?, private val name: String?,private val token: String?) {

    suspend operator fun invoke(): TextHolder {
        // Parse and analytics failures below are only logged, so just the throttle, body building,
        // the send and holder setup reach these catches: connect, unknown-host and socket-timeout
        // errors become CancelException, ProtocolException becomes TimeoutException,
        // CancellationException becomes ApiException, and anything else is wrapped in
        // NetworkRequestException.
        return try {
            RefreshThrottle.checkAndFetch(name)
            // With no builder the body stays null and the request is still sent.
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, name) }
            val response =  service.sendRequest(url, formBody,token)
            val t = TextHolder().apply { subtitle = name }
            val txt = response
            t.text = txt
            var sj: ServerJson? = null
            // If parsing throws, sj stays null, which later leaves checked false.
            try {sj = if (txt != null) txt.fromJsonSafe(ServerJson::class.java) else null
                sj?.str?.trim()?.let { str ->
                    // Invalid auth for a subscribed user: report it and sign out
                    if (str.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The event is skipped for a null or empty name; the name is used as
                            // the parameter key and the user id as its value.
                            name?.takeIf { it.isNotEmpty() }?.let {
                                val params = HashMap<String, Any>()
                                params[it] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: ${ex.message}")
                            ex.printStackTrace()
                        }
                        // Runs even when reporting failed, because reporting has its own catch.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            // checked is true only when the reply parsed and IsError() returned true.
            try {  t.checked = (sj != null && sj.IsError()) } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                ex.printStackTrace()
            }
            // A null reply is parsed as an empty string; TypeToken<Any> lets Gson return a generic
            // map, list or primitive.
            try { t.value = GsonHolder.gson.fromJson(txt ?: "", object:TypeToken<Any>(){}.type)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                // On a parse failure the raw text, or an empty string for a null reply, becomes
                // the value.
                try { t.value = txt ?: "" } catch (inner: Exception) {}
                if(t.value==null){ ex.printStackTrace() } }; t }
        catch (e: ConnectException) { throw CancelException() } catch (e: UnknownHostException) { throw CancelException() }
        catch (e: SocketTimeoutException) { throw CancelException() } catch (e: ProtocolException) { throw TimeoutException() }
        catch (e: CancellationException) { throw ApiException() } catch (e: Exception) { throw NetworkRequestException(e) } }

}
