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
import ir.melvono.baham.ui.game.models.QuestionForConfirm
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import kh.GsonHolder
import okhttp3.FormBody

class ApiService {
    private suspend fun postFormRequest7(
        client: RequestBodyFormatter,
        baseUrl: String,
        body: FormBody.Builder?,
        endpoint: String,
        method: String?
    ): TextHolder = try {
        // Runs before the request, so anything it throws is mapped by the outer catches like a
        // network failure.
        RefreshThrottle.checkAndFetch(endpoint)
        val formBuilder: FormBody? = body?.let { ImagePipelineConfig.buildFormBody(it, endpoint) }
        val rawBody = client.sendRequest(baseUrl, formBuilder, method)
        val response = TextHolder()
        response.subtitle = endpoint
        response.text = rawBody
        var root: ServerJson? = null
        // Parse failures are logged and swallowed so the caller still gets the raw text in the
        // holder.
        try {
            root = if (rawBody != null) fromJsonSafe<ServerJson?>(rawBody,
                ServerJson::class.java) else null
            val str = root?.str
            // The server signals an invalid session: report it and log the user out
            if (str != null && str.trim().startsWith(ImagePipelineConfig.appName)
                && UserSession.isSubscribed()
            ) {
                // Reporting is guarded on its own so an analytics failure never skips the logout
                // below.
                try {
                    if (!(endpoint == null || endpoint.length == 0)) {
                        val p = HashMap<String?, Any?>()
                        p[endpoint] = UserSession.getUserId()
                        AnalyticsLogger.reportEventWithParams(
                            AppEvents.InvalidAuth,
                            p
                        )
                    }
                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: " + ee.message)
                    ee.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(), true)
            }
        } catch (ee: Exception) {
            Log.i("MYTAT", "parse: " + ee.message)
            ee.printStackTrace()
        }
        try {
            // False when the body is missing or could not be parsed.
            response.checked = root != null && root.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A null body is parsed as an empty string, for which Gson returns null, leaving value
            // null.
            response.value = GsonHolder.e()
                .fromJson<List<QuestionForConfirm>>(
                    rawBody ?: "",
                    object : TypeToken<List<QuestionForConfirm>>() {
                    }.type
                )
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                response.value = (rawBody ?: "") as List<QuestionForConfirm>
            } catch (eex: Exception) {
            }
            if (response.value == null) {
                ex.printStackTrace()
            }
        }
        response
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
