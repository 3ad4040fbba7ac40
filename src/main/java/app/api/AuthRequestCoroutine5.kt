/*
 * Sends an authenticated form request through the given client and wraps the reply in a TextHolder
 * tagged with the caller's tag. The reply is parsed as ServerJson to spot an invalid-auth marker,
 * which logs a subscribed user out, and to set the error flag. It is then parsed again as a string
 * value. Each parse failure is only logged, but transport failures are rethrown as the app's own
 * exception types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.api.GsonHolder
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody

class AuthRequestCoroutine {

    suspend fun fetch(
        formatter: ApiHttpClient,
        path: String,
        bodyBuilder: FormBody.Builder?,
        tag: String?,
        method: String,
    ): TextHolder {
        return try {
            // Runs before any body is built or request sent, so anything it throws goes straight
            // to the outer catches.
            RefreshThrottle.checkAndFetch(tag)

            // With no builder, a null body is passed to sendRequest.
            val body = if (bodyBuilder != null) ApiConfig.buildFormBody(bodyBuilder, tag) else null
            val textResponse = formatter.sendRequest(path, body, method)

            val result = TextHolder().apply {
                subtitle = tag
                text = textResponse
            }

            // Detect an invalid-auth response and log the user out
            var mainTitle: ServerJson? = null
            try {
                // A null response leaves mainTitle null, so the logout check is skipped and
                // checked ends up false.
                mainTitle = textResponse?.let { it.fromJsonSafe(ServerJson::class.java) }
                if (mainTitle?.str?.trim()?.startsWith(ApiConfig.appName) == true) {
                    if (UserSession.isSubscribed) {
                        try {
                            // An event is reported only for a non-empty tag, as a one-entry map
                            // from tag to user id.
                            if (tag==null||tag.isEmpty()){}else{
                                val map=HashMap<String, Any>()
                                map[tag]=UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Runs even when reporting failed, because that failure is caught just
                        // above.
                        AppHelper.performLogout(Application.getContext(), true)
                    }

                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)

                e.printStackTrace()
            }


            // IsError flag
            try {
                result.checked =
                    mainTitle?.IsError()==true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // A null response is parsed as an empty string; if parsing throws, the raw text is
                // stored instead.
                result.value =
                    GsonHolder.gson.fromJson(textResponse ?: "", StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)

                val rawValue = textResponse ?: ""
                try {
                    result.value = rawValue
                } catch (e: Exception) {
                }
                if (result.value == null) {
                    e.printStackTrace()
                }
            }

            result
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
