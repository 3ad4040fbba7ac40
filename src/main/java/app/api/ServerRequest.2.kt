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
import java.util.HashMap
import java.util.concurrent.CancellationException
import kh.GsonHolder
import okhttp3.FormBody

/**
 * Network failures are mapped to app exception types, so callers handle these rather than raw I/O
 * errors.
 */
@Throws(ApiException::class)
suspend fun serverRequest(
    http: RequestBodyFormatter,
    url: String,
    formBuilder: FormBody.Builder?,
    caller: String,
    tag: String,
    cls: Class<*>? = null,
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(caller)
        // A null builder sends the request with no body.
        val requestBody = if (formBuilder != null) {
            ImagePipelineConfig.buildFormBody(formBuilder, caller)
        } else null

        val result = http.sendRequest(url, requestBody, tag)
        return parse(result, caller, cls)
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

@Throws(Exception::class)
internal fun parse(result: String?, caller: String, cls: Class<*>? = null): TextHolder {
    // The caller and raw text are kept even when later parsing fails.
    val response = TextHolder().apply {
        subtitle = caller
        text = result
    }
    // Malformed JSON leaves obj null instead of aborting the parse.
    val obj: ServerJson? = try {
        result?.fromJsonSafe<ServerJson>()
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
        null
    }
    try {
        val xx = obj?.str?.trim()
        // The server flags an invalid session: report it and log the user out
        if (xx?.startsWith(ImagePipelineConfig.appName) == true &&
            UserSession.isSubscribed
        ) {
            try {

                // Analytics is skipped for an empty caller, and a reporting failure still lets the
                // logout run.
                if (caller?.isNotEmpty() == true) {
                    val map = HashMap<String, Any?>()
                    map[caller] = UserSession.userId
                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            AppHelper.performLogout(Application.getContext(), true)

        }
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }

    try {
        // A null obj yields false.
        response.isChecked = obj?.IsError()==true
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }
    try {
        // A null cls decodes as ServerJson, and a ServerJson cls reuses obj instead of decoding
        // again.
        response.value = when {
            cls == null -> {
                GsonHolder.gson.fromJson(result ?: "", object : TypeToken<ServerJson>() {}.type)
            }

            ServerJson::class.java.simpleName == "String" -> (result ?: "") as ServerJson
            cls == ServerJson::class.java -> obj
            else -> GsonHolder.gson.fromJson(result ?: "", cls)
        }
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        val xx = result ?: ""
        try {
            response.value = xx as ServerJson
        } catch (e: Exception) {
        }
        // The trace is printed only if the raw-text fallback also failed.
        if (response.value == null) {
            e.printStackTrace()
        }

    }
    return response
}
