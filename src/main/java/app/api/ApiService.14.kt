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
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kh.GsonHolder
import okhttp3.FormBody

object ApiService {


    /**
     * Sends a form request and wraps the raw reply, its parsed error flag and a string value in a
     * TextHolder.
     */
    class SendFormRequest(private val client: RequestBodyFormatter, private val url: String, private val formBuilder: FormBody.Builder?, private val key: String, private val value: String) {
        suspend operator fun invoke(): TextHolder {
            try {
                // Runs before the body is signed or sent, so anything it throws goes through the
                // exception mapping below.
                RefreshThrottle.checkAndFetch(key)

                // Without a form builder, no body is signed and null is sent.
                val signedBody = formBuilder?.let { HeaderInterceptor.buildBody(it, key) }
                val text = client.sendRequest(url, signedBody, value)

                val holder = TextHolder()
                holder.subtitle = key
                holder.text = text
                var tmp: ServerJson? = null
                try {
                     tmp = text?.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    val response = tmp?.str?.trim()
                    if (response != null) {
                        // A reply starting with this prefix logs out a subscribed user. The
                        // analytics report is sent only for a non-empty key, and its failure does
                        // not stop the logout.
                        if (response.startsWith(HeaderInterceptor.getPrefix())) {
                            if (UserSession.isSubscribed) {

                                try {
                                    if (!key.isNullOrEmpty()) {
                                        val hm= HashMap<String,Any>()
                                        hm[key] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,hm)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // This is false when parsing failed, because tmp stays null.
                    holder.checked = tmp != null && tmp.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // The text is read as a JSON string. If that fails, the raw text is kept, and
                    // null text becomes "".
                    holder.value = GsonHolder.gson.fromJson(text ?: "", StringTypeToken().type)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        holder.value = text ?: ""
                    } catch (_: Exception) {
                    }
                    if (holder.value==null) {
                        e.printStackTrace()
                    }
                }
                return holder
            } catch (e: java.net.ConnectException) {
                throw CancelException()
            } catch (e: UnknownHostException) {
                throw CancelException()
            } catch (e: SocketTimeoutException) {
                throw CancelException()
            } catch (e: java.net.ProtocolException) {
                throw TimeoutException()
            } catch (e: java.util.concurrent.CancellationException) {
                throw ApiException()
            } catch (e: Exception) {
                throw NetworkRequestException( e)
            }
        }
    }



}
