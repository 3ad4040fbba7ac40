/*
 * Sends a form POST through the injected client and turns the reply into a TextHolder holding the
 * key, raw text, an error flag and a decoded value. The reply is parsed once as ServerJson, and
 * that result drives both a forced logout and the error flag. Each parsing step logs its own
 * failure and leaves a default, while network failures are mapped to app exceptions.
 */
package app.api

import android.util.Log
import app.api.ApiConfig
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

class FormPostCall2(
    private val formatter: ApiHttpClient,
    private val url: String,
    private val builder: FormBody.Builder?,
    private val key: String?,
    private val tag: String
) {
    suspend fun call(): TextHolder {
        try {
            // Runs before the body is built, so anything it throws skips the request and goes to
            // the catch clauses below.
            RefreshThrottle.checkAndFetch(key)

            val body: FormBody? = builder?.let { ApiConfig.buildFormBody(it, key) }

            // A non-String reply fails this cast and ends in the final catch.
            val text = formatter.sendRequest(url, body, tag) as String?

            val result = TextHolder()
            result.subtitle = key
            result.text = text

            val serverHolder = try {
                // A null text or a parse failure leaves serverHolder null, which skips the logout
                // check and makes checked false.
                text?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            if (serverHolder != null) {
                try {
                    val str = serverHolder.str?.trim()

                    // Logout needs both a str starting with ApiConfig.appName and a subscribed
                    // user; the report has its own try, so a reporting failure still reaches
                    // performLogout.
                    if (str != null && str.startsWith(ApiConfig.appName)) {
                        if (UserSession.isSubscribed) {
                            try {
                                if (!key.isNullOrEmpty()) {
                                    val params = hashMapOf<String, Any>().apply {
                                        put(key, UserSession.userId)
                                    }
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
                result.checked = serverHolder?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // If decoding fails, the catch stores the raw text instead, or an empty string
                // when text is null.
                result.value = GsonHolder.gson.fromJson(text ?: "", StringTypeToken().type) as String?
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                result.value = text ?: ""

                if (result.value == null) {
                    e.printStackTrace()
                }
            }

            return result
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
