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
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Sends a POST request and wraps the response in an [TextHolder].
 *
 * Flow:
 * 1. Register the request key with the tracker
 * 2. Execute the POST request
 * 3. Parse the response and check for an invalid-auth error; if found, report it and log out
 * 4. Return TextHolder with the parsed data
 *
 * Network errors are mapped to the app's own exceptions.
 *
 * @param key The request key (can be null)
 * @param b Form body builder with parameters (can be null)
 * @param json Raw JSON string passed to the request
 */
suspend inline fun <reified T : Any> ApiHttpClient.authCheckCoroutine(
    url: String,
    b: FormBody.Builder?,
    key: String?,
    json: String?
): TextHolder = withContext(Dispatchers.IO) {
    try {
        RefreshThrottle.checkAndFetch(key)

        // Build the form body from the builder
        val formBody = b?.let { ApiConfig.buildFormBody(it, key) }

        val response = sendRequest(url, formBody, json)

        val responseBody: String? = response

        // Parse the response as ServerJson
        val serverJson = try {
            // On a parse failure serverJson is null, which skips the auth check and makes isError
            // false.
            responseBody?.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            null
        }

        // Auth error detection: an error string starting with the marker means the auth is invalid
        serverJson?.let { sj ->
            try {
                // The check is case-sensitive, ignores surrounding whitespace and applies only to
                // subscribed users.
                sj.str?.let { str ->
                    if (str.trim().startsWith(ApiConfig.appName, ignoreCase = false) && app.helpers.UserSession.isSubscribed) {
                        // Report the invalid auth
                        try {
                            // The event is sent only for a non-empty key, using the key as the
                            // parameter name and the user id as its value.
                            key?.let { userKey ->
                                if (userKey.isNotEmpty()) {
                                    val parms = hashMapOf<String, Any?>().apply {
                                        put(userKey, app.helpers.UserSession.userId)
                                    }
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, parms)
                                }
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Logout runs even if reporting failed, since reporting errors are
                        // swallowed above.
                        app.helpers.AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                // A failure during auth detection is swallowed so the response is still returned.
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
        }

        // Parse the data
        val ty = object : TypeToken<T>() {}.type
        // For an empty string Gson returns null instead of throwing, so a missing body leaves data
        // null.
        val dt = responseBody ?: ""

        // Check the error status
        val isError = try {
            serverJson != null && serverJson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
            false
        }

        // Return TextHolder
        val body = TextHolder().apply {
            subtitle = key
            checked = isError
            this.text = responseBody
            try {
                value = (
                    GsonHolder.gson.fromJson<T>(
                        dt, ty
                    )
                )

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // If typed parsing fails, the raw string is stored as data.
                try {
                    value = (dt)

                } catch (e: Exception) {

                }
                if (value == null)
                    e.printStackTrace()
            }

        }
        body


    } catch (ce: ConnectException) {
        // Catch order matters: these specific network types must precede the final Exception
        // catch, which wraps everything else in NetworkRequestException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        // Coroutine cancellation also lands here, because kotlinx's CancellationException is this
        // class on the JVM, so it surfaces as ApiException.
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
