package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody

// مسئول ارسال‌های واقعی + پردازش TextHolder
object ApiService {

    suspend fun sendRequestCoroutine30(
        caller: ApiClient,
        url: String,
        formBuilder: FormBody.Builder?,
        action: String?,
        tag: String,
        responseType: Class<*>?
    ): TextHolder {
        try {
            // The throttle check runs before the form is built, so anything it throws goes through
            // the exception mapping at the end instead of returning a result.
            RefreshThrottle.checkAndFetch(action)
            val form = formBuilder?.let { RequestBodies.buildFormBody(it, action) }
            val resultStr = caller.sendRequest(url, form, tag)
            val apiResult = TextHolder()
            apiResult.subtitle = action
            apiResult.text = resultStr

            // If parsing fails, serverJson stays null, and the later steps treat null as no server
            // message and no error.
            var serverJson = try {
                resultStr?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            try {
                val msg = serverJson?.getStr()?.trim()
                // A message that begins with the invalid-auth prefix logs out a subscribed user.
                // Analytics has its own catch, so a reporting failure never skips the logout.
                if (msg != null && msg.startsWith(RequestBodies.invalidAuthMessage())) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!action.isNullOrEmpty()) {
                                val analyticsData = HashMap<String, Any>()
                                analyticsData[action] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, analyticsData)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A null or unparsable response is marked as not an error.
                apiResult.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                if (responseType == null) {
                    apiResult.value = GsonHolder.gson().fromJson(resultStr ?: "", StringTypeToken().getType())
                } else {
                    if (ServerJson::class.java.simpleName == "String") {
                        apiResult.value = resultStr ?: ""
                    } else if (responseType == ServerJson::class.java) {
                        // This reuses the object parsed above instead of parsing the body again.
                        apiResult.value = serverJson
                    } else {
                        val custom = GsonHolder.gson().fromJson(resultStr ?: "", responseType)
                        apiResult.value = custom
                    }
                }
            } catch (e: Exception) {
                // On any parse failure the raw body becomes the data. The stack trace is printed
                // only if even that left the data null.
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    apiResult.value = resultStr ?: ""
                } catch (ignored: Exception) {
                }
                if (apiResult.value == null) {
                    e.printStackTrace()
                }
            }

            return apiResult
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
            // Any other failure is wrapped with its cause kept.
            throw NetworkRequestException(e)
        }
    }
}
