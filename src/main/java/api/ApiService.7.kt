package api

import android.util.Log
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
import serialization.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {
    class ServerJsonToken : TypeToken<ServerJson>()

    /**
     * Failures map to app errors: connect, unknown-host and socket-timeout become CancelException,
     * ProtocolException becomes TimeoutException, CancellationException becomes ApiException, and
     * anything else is wrapped in NetworkRequestException. The broad Exception catch must stay
     * last.
     */
    suspend fun sendRequestSuspend(db: RequestBodyFormatter, apiLink: String, formbuilder: FormBody.Builder?, key: String, authKey: String): TextHolder? = try{
        /**
         * Runs before the request, so its exceptions go through the same error mapping.
         */
        RefreshThrottle.checkAndFetch(key)
        val formBody:FormBody? = formbuilder?.let{ImagePipelineConfig.buildFormBody(it,key) }
        val res = db.sendRequest(apiLink, formBody, authKey)
        val th = TextHolder().also { it.subtitle = key; it.text = res }
        var s: ServerJson? = null
        try {
            if (res != null) {
                s = res.fromJsonSafe(ServerJson::class.java)
            }

        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        if (s != null) {
            try {
                val ss = s.str
                if (ss != null) {
                    val st = ss.trim()
                    // A subscribed user whose trimmed str starts with appName is logged out.
                    if (st != null && st.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed) {
                        // Reporting is guarded separately so a failed report never skips the
                        // logout.
                        try {
                            if (!key.isNullOrEmpty()) {
                                val params: MutableMap<String?, Any?> = HashMap()
                                params[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
        }
        try {
            // Only true when the body parsed and IsError() holds.
            th.checked = s != null && s.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null response is parsed as "". On a parse failure, value falls back to the raw
            // text.
            th.value = GsonHolder.getGson().fromJson<Any?>(res ?: "", object : TypeToken<Any?>() {}.getType())
        }catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                th.value = res ?: ""
            }catch (e: Exception) {


            }
            if(th.value==null)
                e.printStackTrace()
        }
        th
    }catch (e: java.net.ConnectException) {
        throw CancelException()
    }catch (e: UnknownHostException) {
        throw CancelException()
    }catch (e: SocketTimeoutException) {
        throw CancelException()
    }catch (e: ProtocolException) {
        throw TimeoutException()
    }catch (e: CancellationException) {
        throw ApiException()
    }catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
