package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.game.models.QuizStatus
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    /**
     * Sends a form request using coroutines and parses the server response
     */
    private class FormPostCoroutine4(
        private val requestBodyFormatter: RequestBodyFormatter,
        private val uri: String,

        // Form-encoded fields; null sends no body.
        private val formBuilder: FormBody.Builder?,
        private val method: String,
        private val token: String?,
        private val cls: Class<*>?,
    ) {
        suspend operator fun invoke(): TextHolder {
            try {
                // Any exception thrown from here on is mapped by the catch blocks below, so
                // callers never see the raw network exception.
                RefreshThrottle.checkAndFetch(method)
                val body = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, method) }
                val response = requestBodyFormatter.sendRequest(uri, body, token)
                val holder = TextHolder()
                holder.subtitle = method
                holder.text = response


                // A parse failure yields null rather than throwing, so a non-JSON reply counts as
                // "not an error" and never triggers logout.
                val serverJson: ServerJson? = response?.let {
                    try {
                        it.fromJsonSafe(ServerJson::class.java)
                    } catch (ee: Exception) {
                        Log.i("MYTAT", "parse: ${ee.message}")
                        ee.printStackTrace()
                        null
                    }
                }
                try {
                    // Invalid-auth reply: report it and log the user out
                    val invalidAuthData = serverJson?.str?.trim()
                    // The logout branch runs only when the reply's str starts with the app name
                    // and the user is subscribed; a null str compares as false.
                    if (invalidAuthData?.startsWith(ImagePipelineConfig.appName)==true&&UserSession.isSubscribed) {
                        // Analytics failures are swallowed here so the logout below still runs.
                        try {
                            if(!method.isNullOrEmpty())
                            {
                                val params = HashMap<String, Any?>()
                                params.put(method,UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,params)
                            }
                        } catch (ee: Exception) {
                            Log.i("MYTAT", "parse: ${ee.message}")
                            ee.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(),true)
                    }

                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: ${ee.message}")
                    ee.printStackTrace()

                }
                try {
                    // This is true only when a ServerJson was parsed and reports an error; a null
                    // or unparseable reply leaves it false.
                    holder.checked = (serverJson != null) && (serverJson.IsError())
                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: ${ee.message}")
                    ee.printStackTrace()

                }
                //handle gson return data
                try {
                    if (cls == null) {
                        val typeToken = object : TypeToken<QuizStatus>() {}.type
                        holder.value = GsonHolder.gson().fromJson(response ?: "", typeToken)
                    } else if (QuizStatus::class.java.simpleName == "String") {
                        holder.value = (response ?: "") as QuizStatus?
                    } else if (cls == ServerJson::class.java) {
                        holder.value = serverJson as QuizStatus?
                    } else {
                        holder.value = GsonHolder.gson().fromJson(response ?: "", cls)
                    }
                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: ${ee.message}")
                    try {
                        holder.value = (response ?: "") as QuizStatus?
                    } catch (eee: Exception) {

                    }
                    // The stack trace is printed only when no value could be set at all.
                    if (holder.value == null) {
                        ee.printStackTrace()
                    }
                }
                // The holder is returned even when parsing failed; text still carries the raw
                // reply and subtitle the method.
                return holder
            } catch (eeee: ConnectException) {
                throw CancelException()
            } catch (eeee: UnknownHostException) {
                throw CancelException()
            }catch (eeee: SocketTimeoutException) {
                throw CancelException()
            } catch (eeee: ProtocolException) {
                throw TimeoutException()
            } catch (eeee: CancellationException) {
                throw ApiException()
            } catch (eeee: Exception) {

                throw NetworkRequestException(eeee)
            }
        }
    }

    class StringTypeToken : TypeToken<String>()
}
