package app.api

import android.util.Log

import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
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

import okhttp3.FormBody

class ServerRequest(
    private val client: RequestBodyFormatter,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String,
    private val token: String
) {

    suspend fun execute(): TextHolder {

        try {
            // ------------------------------------------------------------------
            // 0. Throttle check for this tag before the request
            // ------------------------------------------------------------------
            RefreshThrottle.checkAndFetch(tag)

            // ------------------------------------------------------------------
            // 1. Build FormBody (may be null for some calls)
            // ------------------------------------------------------------------
            val requestBody = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, tag) }

            // ------------------------------------------------------------------
            // 2. Perform network call via injected client
            // ------------------------------------------------------------------
            val result = client.sendRequest(path, requestBody, token)
            // The raw text and tag are kept even if every parsing step below fails.
            val holder = TextHolder().apply {
                subtitle = tag
                text = result
            }

            // ------------------------------------------------------------------
            // 3. Parse ServerJson if possible
            // ------------------------------------------------------------------
            val serverJson: ServerJson? = result?.let {
                try {
                    it.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }

            // ------------------------------------------------------------------
            // 4. Special handling for InvalidAuth
            // ------------------------------------------------------------------
            try {
                // A forced logout needs both a message starting with the app name and a subscribed
                // session. Each nested try keeps a logging or logout failure from discarding the
                // response.
                serverJson?.let { sj ->
                    if (sj.str?.trim()?.startsWith(ImagePipelineConfig.appName) == true &&
                        UserSession.isSubscribed
                    ) {
                        // A reporting failure is caught here so the logout below still runs.
                        try {
                            if (!tag.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(tag to UserSession.userId)
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // ------------------------------------------------------------------
            // 5. Determine "Checked" flag
            // ------------------------------------------------------------------
            try {
                // This stays false when the body is missing or fails to parse as ServerJson.
                holder.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // ------------------------------------------------------------------
            // 6. JSON -> Object parsing (best-effort)
            // ------------------------------------------------------------------
            try {
                // Gson unwraps a body that is a JSON string literal to its plain text. An object
                // or array body throws, and the raw text is stored below instead. An empty body
                // yields null rather than an exception.
                holder.value = GsonHolder.getGson().fromJson(result.orEmpty(), StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try { holder.value = result.orEmpty() } catch (ignored: Exception) { }
                if (holder.value == null) e.printStackTrace()
            }

            return holder
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation does not propagate as-is. It surfaces to callers as
            // ApiException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
