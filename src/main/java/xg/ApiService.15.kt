package xg

import android.util.Log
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
import java.util.ArrayList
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
     * Network failures become the app's own exceptions, while parse failures are only logged, so a
     * reply that is not JSON still returns a holder with the raw text.
     */
    private suspend fun apiRequestCoroutine3(client: RequestBodyFormatter, endpoint: String, formBuilder: FormBody.Builder?, action: String?, token: String?): TextHolder? {
        val textHolder = TextHolder()
        val res: String?
        var checkErro: ServerJson? = null
        try {
            // This runs inside the outer try, so a refresh failure is mapped like a failed
            // request.
            TokenRefresher.refreshTokenRecursively(action)
            textHolder.subtitle = action
            // Without a form builder the request is sent with a null body.
            val requestBody = formBuilder?.let { ApplicationLinks.buildRequest(it, action) }
            res = client.sendRequest(endpoint, requestBody, token)
            textHolder.text = res
            try {
                checkErro = res?.let {
                    it.fromJsonSafe(ServerJson::class.java)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            // Each step has its own try, so one failed step leaves the next ones running.
            try {
                checkErro?.let {
                    val str = it.str
                    if (str != null) {
                        val appCode = str.trim()
                        if (appCode != null) {
                            // the server rejected the session: report it and log the user out
                            if (sv.y_2.P(appCode, ApplicationLinks.getAppName(), false, 2, null))
                                // The session is only ended for subscribed users, and the
                                // analytics report can fail without blocking the logout.
                                if (UserSession.isSubscribed) {
                                    try {
                                        if (!action.isNullOrEmpty()) {
                                            val value = HashMap<String, Any>().apply { this[action] = UserSession.userId }
                                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, value)
                                        }
                                    } catch (e: Exception) {
                                        Log.i("MYTAT", "parse: " + e.message)
                                        e.printStackTrace()
                                    }
                                    AppHelper.performLogout(Application.getInstance(), true)
                                }

                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A reply that did not parse counts as not an error.
                textHolder.checked = checkErro?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null reply is parsed as an empty string.
                textHolder.value = GsonHolder.getGson().fromJson(res.orEmpty(), HashTagListType().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    textHolder.value = (res ?: "") as ArrayList<ServerJson>
                } catch (e: Exception) {
                }
                // The trace is printed only when the fallback also left no value.
                if (textHolder.value == null) e.printStackTrace()
            }
            return textHolder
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


    class StringTypeToken : TypeToken<String>()
}
