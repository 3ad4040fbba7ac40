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
import kh.GsonHolder
import okhttp3.FormBody

object ApiService {
    /**
     * Sends one request and wraps the reply. Parse problems are logged, not thrown, so only setup
     * and transport failures escape invoke.
     */
    class RequestContinuation6(private val service: RequestBodyFormatter, val url: String, private val data: FormBody.Builder?=null, private val timer: String? = null, private val requestTag: String? = null) {
        suspend operator fun invoke(): TextHolder {
            try {
                RefreshThrottle.checkAndFetch(timer)
                // With no form data, a null body is passed to sendRequest.
                val x = data?.let { ImagePipelineConfig.buildFormBody(it, timer) }
                val res = service.sendRequest(url, x, requestTag)
                var json: ServerJson? = null
                var output = TextHolder().apply {
                    timerId = timer
                    text = res
                    try {
                        // A null response leaves json null, which skips the logout check and keeps
                        // checked false.
                        json = if(res != null) (fromJsonSafe<ServerJson>(res)) else null
                        // A server message starting with this marker means the session is no longer valid
                        if (json?.str?.trim()?.startsWith(ImagePipelineConfig.appName) == true && UserSession.isSubscribed
                        ) {
                            // Reporting has its own try so that a failed analytics call still
                            // leads to logout.
                            try {
                                // The timer is the event parameter key, so a null or empty timer
                                // skips reporting.
                                if (timer != null && timer.isNotEmpty()) {
                                    val params = HashMap<String, Any?>()
                                    params[timer] = UserSession.getUserId()
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getInstance(),true)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        checked = json != null && (json?.IsError() ?: false)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // Reads the body as a JSON string literal. On failure it keeps the raw
                        // text, or "" for a null response.
                        value = GsonHolder.gson.fromJson(res ?: "", object : TypeToken<String>() {}.type)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        try {
                            value = res ?: ""
                        } catch (ignored: Exception) {
                        }
                        if (value == null) {
                            e.printStackTrace()
                        }
                    }
                }


                return output
            }
            catch (e: ConnectException) {
                throw CancelException()
            }
            catch (e: UnknownHostException) {
                throw CancelException()
            }
            catch (e: SocketTimeoutException) {
                throw CancelException()
            }
            catch (e: ProtocolException) {
                throw TimeoutException()
            }
            catch (e: CancellationException) {
                throw ApiException()
            }
            catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }


    }

}
