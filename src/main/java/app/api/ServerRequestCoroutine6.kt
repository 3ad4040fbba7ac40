/*
 * Sends a form request through the client and wraps the raw response text, the action as subtitle,
 * an error flag and a typed value in a TextHolder. The response is parsed once into ServerJson.
 * That result drives the logout check and the checked flag, and it is reused when ServerJson
 * itself is requested. Parse failures are logged and swallowed, while transport failures are
 * mapped to the app's own exception types.
 */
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

@Throws(
    CancelException::class,
    TimeoutException::class,
    NetworkRequestException::class,
    ApiException::class
)
suspend inline fun <reified T : Any> ApiHttpClient.ServerRequestCoroutine(
    apiUrl: String,
    formBuilder: FormBody.Builder?,
    action: String?,
    msgKey: String?,
    typeClass: Class<T>? = null
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(action)
        // With no form builder the body stays null, and sendRequest gets null.
        val body = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
        val str = this.sendRequest(apiUrl, body, msgKey)

        val resultData = TextHolder().apply {
            this.subtitle = action
            text = str
        }

        var parseResult: ServerJson? = null

        run {
            // Invalid Auth
            try {
                parseResult = str?.fromJsonSafe(ServerJson::class.java)
                // Plain let rather than ?.let, so the block also runs when the parse or its str is
                // null; the == true test below covers that case.
                parseResult?.str?.trim().let {

                    // Logout is triggered only when the trimmed server string starts with the app
                    // name and the session is subscribed.
                    if (it?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                        try {
                            if (!action.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf<String, String?>(
                                        action to UserSession.userId
                                    )
                                )
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()

                        }
                        // The report has its own try, so logout still runs if reporting throws.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
        }


        run {
            val resJson = parseResult
            try {
                // A failed parse or an empty response leaves checked false.
                resultData.checked = resJson?.IsError() ?: false

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // Without typeClass, the reified TypeToken keeps T's full generic type, such as
                // ArrayList<Chanel>.
                resultData.value = if (typeClass == null) {
                    GsonHolder.gson
                        .fromJson(str ?: "", object : TypeToken<T>() {}.type)
                } else {
                    if (T::class.java.simpleName == "String")
                        (str ?: "") as T
                    else if (typeClass == ServerJson::class.java)
                        resJson as T
                    else
                        GsonHolder.gson.fromJson(str ?: "", typeClass)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // Fallback casts the raw text to T; for any T that String does not fit, the cast
                // throws and the value becomes null.
                resultData.value = runCatching { (str ?: "") as T }.getOrNull()
                if (resultData.value == null) {
                    e.printStackTrace()
                }
            }
        }

        return resultData
    } catch (e: ConnectException) {
        // Exceptions from the inner parse blocks never reach here, so these catches cover the
        // throttle, body building and sendRequest. The specific types must precede the generic
        // Exception catch.
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    }catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
