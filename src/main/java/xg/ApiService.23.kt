package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.OpenPayment
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {
    /**
     * Each invoke() runs the wrapped block again; results are not cached.
     */
    class Invoker internal constructor(private val block: suspend () -> Any?) {
        suspend operator fun invoke(): Any? = block.invoke()
    }

    class SendRequest10 (val formatter: RequestBodyFormatter,
                         val url: String,
                         val builder: FormBody.Builder?,
                         val tag: String,
                         val key: String){

        // Sends the request and wraps the raw reply; an invalid-auth reply logs the user out.
        suspend operator fun invoke(): TextHolder {
            try {
                RefreshThrottle.checkAndFetch(key)
                var request: FormBody? = null
                // Without a builder the request is sent with no form body.
                if (builder != null) {
                    request = ImagePipelineConfig.buildFormBody(builder, key)
                }

                val res = formatter.sendRequest(url, request, tag)
                val pool = TextHolder()
                pool.subtitle = key
                pool.text = res
                // A parse failure yields null, which skips both the auth check and the error flag.
                val json = try {
                    res?.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                    null
                }
                if (json != null) {
                    try {
                        val resV = json.getStr()
                        if (resV != null) {
                            val tr = resV.trim().toString()
                            // Logout runs only when the trimmed value contains appName and the
                            // user is subscribed.
                            if (tr != null && tr.contains(ImagePipelineConfig.appName)
                                && UserSession.isSubscribed()
                            ) {
                                // A failure while reporting the event is logged and does not
                                // prevent the logout below.
                                try {
                                    if (!key.isNullOrEmpty()) {
                                        val map = hashMapOf<String, Any>()
                                        map[key] = UserSession.getUserId()
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: ${e.message}")
                                    e.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                }
                try {
                    // True only when the reply parsed and reports an error; an unparsable reply
                    // leaves this false.
                    pool.checked = json?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    // Unquotes a reply that is a JSON string literal; if Gson rejects it, the
                    // catch stores the raw reply text instead.
                    pool.value =
                        GsonHolder.gson.fromJson(res ?: "", object : TypeToken<String>() {}.type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    try {
                        pool.value = res ?: ""
                    } catch (ignored: Exception) {
                    }
                    if (pool.value == null) {
                        e.printStackTrace()
                    }
                }
                return pool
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
    }

    /**
     * A named subclass keeps the ArrayList<OpenPayment> element type, which erasure would
     * otherwise drop for Gson.
     */
    class OpenPaymentListType:com.google.gson.reflect.TypeToken<ArrayList<OpenPayment>>()
}
