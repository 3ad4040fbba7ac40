/*
 * Sends a form request through ApiHttpClient after a throttle check, wraps the raw text in a
 * TextHolder and decodes it into the caller's type. The text is first parsed as ServerJson. That
 * one result drives the logout check for subscribed users and the checked flag, and it is reused
 * when ServerJson is the requested type. Network failures become the app's own exceptions, while
 * parse failures are only logged.
 */
package app.api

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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend inline fun <reified T : Any> fetchWithToken(
    client: ApiHttpClient,
    path: String,
    formBuilder: FormBody.Builder?,
    apiName: String?,
    token: String?,
    responseType: Class<T>?
): TextHolder {
    try {
        // Runs before the body is built or sent, so anything it throws skips the request and goes
        // through the exception mapping at the end.
        RefreshThrottle.checkAndFetch(apiName)
        // With no builder the body stays null and sendRequest gets no form data.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, apiName) }
        val response = client.sendRequest(path, body, token)

        // ساخت شیء خروجی بیرونی
        val finalResponse = TextHolder().apply {
            subtitle = apiName
            text = response
        }

        // دریافت ساختار عمومی
        val errorMessage = try {
            response?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
            null
        }

        // بررسی اشتراک در صورت وجود خطای ساختاری
        try {
            errorMessage?.let { msg ->
                if (msg.str?.trim()?.startsWith(ApiConfig.appName) == true) {
                    if (UserSession.isSubscribed) {
                        try {
                            if (!apiName.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(apiName to UserSession.userId)
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        // مشخص کردن وضعیت خطا
        try {
            // A null or unparseable response gives false here.
            finalResponse.checked = errorMessage?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        // تعیین نتیجه نهایی بر اساس نوع پاسخ
        try {
            if (responseType != null) {
                // String is tested first, so a String T gets the raw text, or an empty string for
                // a null response, whatever responseType is. A ServerJson type reuses the earlier
                // parse.
                if (T::class.java.simpleName == "String") {
                    finalResponse.value = (response ?: "") as T
                } else if (responseType == ServerJson::class.java) {
                    finalResponse.value = errorMessage as T?
                } else {
                    finalResponse.value = GsonHolder.gson.fromJson(response ?: "", responseType)
                }
            } else {
                // Without a class, the reified TypeToken keeps T's type arguments, e.g. a list of
                // items rather than a raw List.
                finalResponse.value = GsonHolder.gson.fromJson(response ?: "", object : TypeToken<T>() {}.type)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                // This cast only succeeds when T accepts a String. Otherwise the value keeps what
                // it had, and the trace is printed only if it is still null.
                finalResponse.value = (response ?: "") as T
            } catch (exInner: Exception) {
            }
            if (finalResponse.value == null) e.printStackTrace()
        }
        return finalResponse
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
