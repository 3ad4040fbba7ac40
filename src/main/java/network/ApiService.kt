package network

import android.util.Log
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import jsonutil.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import extensions.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException

object ApiService {

    private suspend fun formRequestCoroutine3(
        client: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        tag: String,
        authKey: String
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(tag)
            val body = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, tag) }
            val response = client.sendRequest(url, body, authKey)
            val json = TextHolder()
            json.tag = tag
            json.response = response
            var serverJson: ServerJson? = null
            // Parse failures are logged and swallowed, so a reply that is not ServerJson still
            // returns a TextHolder.
            try {
                if (response != null) serverJson = response.fromJsonSafe(ServerJson::class.java)
                val str = serverJson?.str
                // The server reports an invalid session for a user who is still logged in
                if (str != null && str.trim().startsWith(ImagePipelineConfig.invalidAuthPrefix()) &&
                    UserSession.isLoggedIn
                ) {
                    // A logging failure must not skip the invalid-auth handling below.
                    try {
                        if (!tag.isNullOrEmpty()) {
                            val map = HashMap<String, String?>()
                            map[tag] = UserSession.userId
                            AnalyticsLogger.logEvent(AppEvents.InvalidAuth, map)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    AppHelper.onInvalidAuth(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // Stays false when the reply could not be parsed as ServerJson.
                json.checked = serverJson != null && serverJson.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                json.value =
                    GsonHolder.gson.fromJson(response ?: "", object : TypeToken<String?>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // If Gson cannot read the reply as a string, the raw response text is stored
                // instead.
                try {
                    json.value = (response ?: "")
                } catch (ignored: Exception) {
                }
                if (json.value == null) e.printStackTrace()

            }
            return json
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // ProtocolException is reported as TimeoutException, not CancelException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure, including one from RefreshThrottle.checkAndFetch, is wrapped in
            // NetworkRequestException.
            throw NetworkRequestException(e)
        }
    }
}
