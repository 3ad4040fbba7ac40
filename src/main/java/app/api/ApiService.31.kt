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
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
import app.ui.viewext.fromJsonSafe
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

object ApiService {

    @Throws(Exception::class)
    private suspend fun sendRequest11(requestFormatter: RequestBodyFormatter, fullUrl: String, form_builder: FormBody.Builder?, message: String?, layout_id: String?, instance: Class<*>?): TextHolder {
        // Errors escaping this block are remapped: connect, unknown-host and socket-timeout
        // failures become CancelException, ProtocolException becomes TimeoutException, coroutine
        // cancellation becomes ApiException, and anything else is wrapped in
        // NetworkRequestException.
        try {
            RefreshThrottle.checkAndFetch(layout_id)
            val requestBody: FormBody?=if(form_builder!=null) RequestHelper.buildFormBody(form_builder, layout_id) else null

            val result_Json = requestFormatter.sendRequest(fullUrl, requestBody, message)
            // The raw text and layout id are kept on the holder whatever the parsing below yields.
            val th= TextHolder()
            th.layoutId = layout_id
            th.text = result_Json

            // Stays null when the response is null or fails to parse, so the logout check and the
            // error flag below then do nothing.
            var model: ServerJson?=null
            try{
                if (result_Json != null)
                    model = fromJsonSafe(result_Json, ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            // a response text starting with the configured prefix means invalid auth: report it and log out
            try {
                if (model != null && model.str?.trim()?.startsWith(RequestHelper.appName) == true && UserSession.isSubscribed) {
                    try {
                        // Without a layout id the event is skipped, but the logout below still
                        // happens.
                        if(!layout_id.isNullOrEmpty()) {
                            val params = HashMap<String, Any?>()
                            params[layout_id] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Runs even if the analytics report above threw, since that report has its own
                    // catch.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                th.checked=(model != null && model.IsError())
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                when {
                    // Gson returns null for empty input, so a null response leaves value null
                    // here.
                    instance==null -> th.value=GsonHolder.gson.fromJson<Any>(result_Json ?: "", object : TypeToken<ServerJson>() {}.type)
                    ServerJson::class.java.simpleName=="String" -> th.value=(result_Json ?: "") as ServerJson
                    instance==ServerJson::class.java -> th.value=model
                    else -> {
                        th.value=GsonHolder.gson.fromJson(result_Json ?: "", instance)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                val rawText = result_Json ?: ""
                try {
                    th.value=rawText as ServerJson
                } catch (exiception: Exception) {
                }
                // The stack trace is printed only when the fallback also left no value.
                if(th.value==null) {
                    e.printStackTrace()
                }
            }

            return th
        }
        catch (ex: ConnectException) {throw CancelException()}
        catch (ex: UnknownHostException) {throw CancelException()}
        catch (ex: SocketTimeoutException) {throw CancelException()}
        catch (ex: ProtocolException) {throw TimeoutException()}
        catch (ex: CancellationException) {throw ApiException()}
        catch (ex: Exception) {throw NetworkRequestException(ex)}
    }

}
