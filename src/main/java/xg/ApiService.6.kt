package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.game.models.QuizReportedQuestionsModel
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class ApiService {

    /**
     * Catch order matters: the specific network exceptions must precede the final Exception catch,
     * which wraps anything else in NetworkRequestException.
     */
    @Throws(ApiException::class)
    suspend fun submitQuizReport(
        api: RequestBodyFormatter, url: String,
        formBuilder: FormBody.Builder?, JDATA: String?, token: String
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(JDATA)
            val body = if (formBuilder != null) {
                // A form body is built only when a builder is supplied; otherwise the request goes
                // out with a null body.
                ImagePipelineConfig.buildFormBody(formBuilder, JDATA)
            } else {
                null
            }
            val str: String? = api.sendRequest(url, body, token)
            val temp = TextHolder()
            temp.subtitle = JDATA
            temp.text = str
            var sj: ServerJson? = null
            if (str != null) {
                try {
                    // A parse failure leaves sj null, so the logout check is skipped and checked
                    // ends up false.
                    sj = str.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }

            if (sj != null) {
                try {
                    val s = sj.str
                    if (s != null) {
                        val txt: String = s.trim()
                        // Logout happens only when the trimmed reply text contains appName and the
                        // user is subscribed.
                        if ((txt != null) && (txt.contains(ImagePipelineConfig.appName)) && (UserSession.isSubscribed)) {
                            try {
                                // The event is reported only for non-empty JDATA, which serves as
                                // the key.
                                if (JDATA == null || JDATA.length == 0) {
                                } else {
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf(Pair(JDATA, UserSession.userId))
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Each step has its own try, so a failed report still lets the logout
                            // run.
                            try {
                                AppHelper.performLogout(Application.getContext(), true)
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }
            try {
                temp.checked = ((sj != null) && (app.password.events.IsError()))
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null reply is parsed as "", for which Gson returns null, leaving value unset.
                temp.value = GsonHolder.gson.fromJson<ArrayList<QuizReportedQuestionsModel>>(
                    str ?: "",
                    object : TypeToken<ArrayList<QuizReportedQuestionsModel>>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    temp.value = (str as ArrayList<QuizReportedQuestionsModel>)
                } catch (e: Exception) {
                }
                // The stack trace is printed only when no fallback produced a value.
                if (temp.value == null) e.printStackTrace()
            }

            // The raw reply and JDATA are returned even when every parse failed.
            return temp
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: java.util.concurrent.CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

}
