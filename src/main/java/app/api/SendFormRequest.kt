package app.api

import android.util.Log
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
import app.json.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

/**
 * Sends one form request and wraps the reply in a TextHolder. Network errors become app exception
 * types, and reply-parsing errors are logged and ignored.
 */
class SendFormRequest(
        private val client: RequestBodyFormatter,
        private val url: String, private val formBuilder: FormBody.Builder?
        , private val action: String?, private val authHeader: String) {

    /**
     * Only the four exception types caught at the end leave this method. Parse failures inside
     * still return a holder.
     */
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before the body is built or sent. If it throws, no request goes out.
            RefreshThrottle.checkAndFetch(action)
            // A null builder sends a null body.
            val requestBody = formBuilder?.let { FormBodyBuilder.buildFormBody(it, action) }
            val text = client.sendRequest(url, requestBody, authHeader)
            val holder = TextHolder(subtitle = action, text = text)

            // Parse once; the checks below reuse this object.
            val serverJson = try {
                if (text != null) fromJsonSafe(text, ServerJson::class.java) else null
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null
            }

            // Force a logout when the server message starts with the app marker for a subscribed user.
            try {
                val appName = serverJson?.str?.trim()
                // Logout needs all three conditions. A failed analytics report still lets the
                // logout run.
                if (appName != null && appName.startsWith(FormBodyBuilder.AppName) && UserSession.isSubscribed) {
                    try {
                        if (!action.isNullOrEmpty()) {
                            val param = HashMap<String, Any>()
                            param[action] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, param)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null or unparsable body counts as not an error.
                holder.checked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // The body is expected to be a JSON-encoded string.
                holder.value = GsonHolder.getGson().fromJson<String>(text ?: "", StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    // Otherwise keep the raw body text.
                    holder.value = text ?: ""
                } catch (e: Exception) {
                }
                if (holder.value == null) e.printStackTrace()
            }
            return holder
        } catch (e: ConnectException) {
            throw NetworkRequestException()
        } catch (e: UnknownHostException) {
            throw NetworkRequestException()
        } catch (e: SocketTimeoutException) {
            throw NetworkRequestException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw CancelException()
        } catch (e: Exception) {
            throw ApiException(e)
        }
    }
}
