/*
 * Sends a form POST through the given client and wraps the raw response text in a TextHolder, with
 * the tag as its subtitle. The response is parsed as ServerJson: if its trimmed str starts with
 * ApiConfig.appName while the session is subscribed, an InvalidAuth event is reported and the user
 * is logged out. The holder's checked flag comes from IsError, and its value from a second parse
 * of the whole response with StickersListType. Parse failures are logged rather than thrown, while
 * network failures are turned into project exception types.
 */
package app.api

import android.util.Log

import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe

import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException

import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application

import java.lang.reflect.Type
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException

import okhttp3.FormBody

/**
 * When formBuilder is null the request is sent with a null body; key is passed through to
 * sendRequest unchanged.
 */
class PostFormCoroutine(private val client: ApiHttpClient, private val url: String, private val formBuilder: FormBody.Builder?, private val tag: String?, private val key: String) {
    suspend operator fun invoke(): TextHolder {
        // Any exception not caught inside, including ones from the throttle check or logout,
        // reaches the catches below. Connect, unknown-host and socket-timeout errors become
        // CancelException, ProtocolException becomes TimeoutException, CancellationException
        // becomes ApiException, and anything else is wrapped in NetworkRequestException.
        try {

            // Runs before the body is built, so a throw here means no request is sent.
            RefreshThrottle.checkAndFetch(tag)
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
            val result = client.sendRequest(url, body, key)
            val th = TextHolder()
            th.subtitle = tag
            th.text = result
            var errorObj: Exception? = null
            var serverJ: ServerJson? = null
            // A parse failure is kept in errorObj instead of being thrown, so the holder is still
            // returned with the raw text.
            try {
                serverJ = result?.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                errorObj = ex
            }
            if (errorObj == null) {
                try {
                    if (serverJ != null) {
                        val str = serverJ?.str
                        if (str != null) {
                            val checker = str.trim().toString()
                            if (checker.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                try {
                                    // The event is only reported for a non-empty tag, using the
                                    // tag as the key and the user id as the value. A failure here
                                    // is only logged, so logout below still runs.
                                    if (!tag.isNullOrEmpty()) {
                                        val par = HashMap<String, Any?>()
                                        par[tag] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, par)
                                    }
                                } catch (ex: Exception) {
                                    Log.i("MYTAT", "parse: " + ex.message)
                                    ex.printStackTrace()
                                }

                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    errorObj = ex
                }
            }
            if (errorObj != null) {
                Log.i("MYTAT", "parse: " + errorObj!!.message)
                errorObj?.printStackTrace()
            }

            try {
                // A null result or a failed ServerJson parse leaves serverJ null, which gives
                // false.
                th.checked = serverJ != null && serverJ.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                val usersType: Type = StickersListType().type
                // A null response is parsed as an empty string.
                th.value = GsonHolder.gson.fromJson(result ?: "", usersType)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                val fallback = result ?: ""
                try {
                    th.value = fallback as ArrayList<*>
                } catch (ignored: Exception) {
                }
                if (th.value == null) {
                    ex.printStackTrace()
                }
            }


            return th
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
