package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.CancelException
import errors.NetworkRequestException
import errors.ProtocolErrorException
import errors.RequestAbortedException
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.QuizHelpModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kh.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {
    class QuizHelp {
        class QuizHelpTypeToken : TypeToken<QuizHelpModel>() {

        }


    }


    class SubmitFormRequest(
        private val request: RequestBodyFormatter,
        private val url: String,
        private val formUrl:FormBody.Builder?,
        private val action: String?,
        private val tag: String
    ) {

        /**
         * Sends the request and wraps the raw reply in a TextHolder. Network failures are rethrown
         * as the app's own exception types.
         */
        suspend fun submit(): TextHolder {
            try {
                RefreshThrottle.checkAndFetch(action)
                val response = request.sendRequest(
                    url,
                    if (formUrl != null)RequestUtils.buildFormBody(
                        formUrl,action) else null, tag)
                val textForm = TextHolder()
                textForm.setSubtitle(action)
                textForm.setText(response)
                var jj: ServerJson? = null
                // Each parse step is guarded on its own, so a bad reply still returns a holder
                // with whatever did parse.
                try {
                    jj = response?.let { fromJsonSafe(it, ServerJson::class.java) }

                    // A reply whose str contains the app name, for a subscribed user, forces a
                    // logout.
                    if(jj?.str?.trim()?.contains(RequestUtils.getAppName()) == true &&
                            UserSession.isSubscribed()) {
                        // The report has its own try so that a failure there still lets the logout
                        // run.
                        try {
                            if (!action.isNullOrEmpty()) {
                                val params: MutableMap<String?, String?> = HashMap<String?, String?>()
                                params[action] = UserSession.getUserId()
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (ex: Exception) {
                            Log.i("MYTAT", "parse: " + ex.message)
                            ex.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }

                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // This is false on a null reply or a failed parse, not only when IsError() is
                    // false.
                    textForm.setChecked(jj?.IsError() == true)

                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    textForm.setValue(
                        GsonHolder.getGson().fromJson<java.util.ArrayList<*>>(
                            response ?: "",
                            object : TypeToken<java.util.ArrayList<*>>() {}.type
                        )
                    )
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        textForm.setValue((response ?: "") as java.util.ArrayList<*>)
                    } catch (ignored: Exception) {
                    }
                    // The trace is printed only if neither attempt set a value.
                    if (textForm.getValue() == null)
                        e.printStackTrace()
                }
                return textForm
            } catch (ec: ConnectException) {
                throw CancelException()
            } catch (ec: UnknownHostException) {
                throw CancelException()
            } catch (e1: SocketTimeoutException) {
                throw CancelException()
            } catch (protocol: ProtocolException) {
                throw ProtocolErrorException()
            } catch (ce: CancellationException) {
                throw RequestAbortedException()
            } catch (ae: Exception) {
                throw NetworkRequestException(ae)
            }

        }


    }
}
