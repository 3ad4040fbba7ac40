package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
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
import okhttp3.FormBody

object ApiService {

    /**
     * Sends a form request through the given requester and wraps the answer.
     *
     * @param requester           Performs the actual request.
     * @param url                 The API endpoint URL.
     * @param formBuilder         A FormBody.Builder with key-value pairs, or null for no body.
     * @param balancingIdentifier Identifier used for the balancing check and for building the body.
     * @param translateheader     Optional header value passed on to the requester.
     * @return The response wrapped in a TextHolder.
     * @throws CancelException         on connection, unknown host or socket timeout errors.
     * @throws TimeoutException        on protocol errors.
     * @throws ApiException            if the call is cancelled.
     * @throws NetworkRequestException on any other error.
     */
    suspend fun sendFormRequest20(
        requester: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        balancingIdentifier: String?,
        translateheader: String?
    ): TextHolder {
        try {
            // Any exception thrown here skips the request and goes through the exception mapping
            // below.
            BalanceTokensThrottled.checkAndFetch(balancingIdentifier)
            // Without a builder no body is built and null is sent.
            val body = formBuilder?.let { ImagePipelineConfig.buildFormBody(formBuilder, balancingIdentifier) }
            val response = requester.sendRequest(url, body, translateheader)
            var data: TextHolder = TextHolder()
            data.subtitle = balancingIdentifier
            data.text = response
            var json: ServerJson? = null
            try {
                // Parse failures are logged and swallowed, so the result is still returned; json
                // then stays null.
                json = if (response != null) response.fromJsonSafe(ServerJson::class.java) else null
                if (json != null && json.str!=null){
                    val shortener = json.str.trim().toString()
                    // The session is logged out only when the trimmed str starts with appName and
                    // the user is subscribed.
                    if (shortener!=null && shortener.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed){
                        try {
                            // A failure while reporting the event is logged and does not stop the
                            // logout below.
                            if (!balancingIdentifier.isNullOrEmpty())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,
                                    hashMapOf(Pair(balancingIdentifier,UserSession.userId)))
                        }catch (e:Exception){
                            Log.i("MYTAT", "parse: "+e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                e.printStackTrace()
            }
            try {
                // With no response or an unparsable one, checked is false.
                data.checked = if (json != null) json.IsError() else false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                e.printStackTrace()
            }
            try {
                // A JSON object or array body throws here, and value falls back to the raw
                // response text; a null response is read as "".
                data.value = GsonHolder.gson.fromJson<String>(response ?: "", TypeTokens.StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                var resp = response ?: ""
                try {
                    data.value = resp
                } catch (e: Exception) {
                }
                if (data.value == null)
                    e.printStackTrace()
            }

            return data
        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    // Type token for reading the response as a JSON string value.
    private object TypeTokens {
        /**
         * Subclassing keeps the String type argument at runtime for Gson.
         */
        class StringTypeToken : TypeToken<String>()
    }

}
