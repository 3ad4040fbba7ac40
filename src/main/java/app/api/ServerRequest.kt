/*
 * Sends form requests through an ApiHttpClient and wraps each reply in a TextHolder, with the
 * ServerRequest class and the top-level serverRequest and parse pair following the same steps. A
 * call first runs RefreshThrottle.checkAndFetch, builds a form body with ApiConfig.buildFormBody
 * only when a builder is given, sends it, then reads the reply as ServerJson. If the reply's str
 * begins with ApiConfig.appName while UserSession.isSubscribed, an InvalidAuth event is reported
 * and the user is logged out. Parsing and handling errors are logged and swallowed, while any
 * exception from the call itself is mapped to one of the app's error types.
 */
package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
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
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import com.google.gson.reflect.TypeToken
import java.util.HashMap

/**
 * Holds the parameters for one request; token is passed as the third argument of sendRequest, and
 * tag drives throttling, body building and the holder's subtitle.
 */
class ServerRequest(
    private val client: ApiHttpClient,
    private val path: String,
    private val formBuilder: FormBody.Builder?,
    private val tag: String,
    private val token: String
) {

    /**
     * Returns a holder whose text is the raw reply, whose checked flag reflects IsError, and whose
     * value is the reply read with StringTypeToken or, failing that, the raw text.
     */
    suspend fun execute(): TextHolder {

        try {
            // ------------------------------------------------------------------
            // 0. Throttle check for this tag before the request
            // ------------------------------------------------------------------
            RefreshThrottle.checkAndFetch(tag)

            // ------------------------------------------------------------------
            // 1. Build FormBody (may be null for some calls)
            // ------------------------------------------------------------------
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }

            // ------------------------------------------------------------------
            // 2. Perform network call via injected client
            // ------------------------------------------------------------------
            val result = client.sendRequest(path, requestBody, token)
            // The holder is filled before any parsing, so the raw reply survives even when every
            // later step fails.
            val holder = TextHolder().apply {
                subtitle = tag
                text = result
            }

            // ------------------------------------------------------------------
            // 3. Parse ServerJson if possible
            // ------------------------------------------------------------------
            val serverJson: ServerJson? = result?.let {
                // A null reply skips parsing, so serverJson stays null and checked later ends up
                // false.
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
                // The outer try keeps a failing analytics call or logout from aborting the
                // request, so the holder is still returned.
                serverJson?.let { sj ->
                    if (sj.str?.trim()?.startsWith(ApiConfig.appName) == true &&
                        UserSession.isSubscribed
                    ) {
                        try {
                            // tag is a non-null String, so this only filters out an empty tag:
                            // with tag "" no event is sent, but the logout below still happens.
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
                        // Runs whether or not reporting succeeded, since reporting errors are
                        // caught just above.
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
                // True only when the reply parsed as ServerJson and IsError returned true; a null
                // or unparseable reply gives false.
                holder.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // ------------------------------------------------------------------
            // 6. JSON -> Object parsing (best-effort)
            // ------------------------------------------------------------------
            try {
                holder.value = GsonHolder.gson.fromJson(result.orEmpty(), StringTypeToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // The fallback stores the raw text, or "" when the reply was null, so the stack
                // trace prints only if even that assignment failed.
                try { holder.value = result.orEmpty() } catch (ignored: Exception) { }
                if (holder.value == null) e.printStackTrace()
            }

            return holder
        } catch (e: ConnectException) {
            // Connection, unknown-host and socket-timeout failures all become CancelException;
            // these catches precede the generic Exception catch, so they take priority.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            // A ProtocolException is reported as TimeoutException.
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Cancellation is rethrown as ApiException rather than propagating as cancellation.
            throw ApiException()
        } catch (e: Exception) {
            // Anything else, including failures from throttling or body building, is wrapped in
            // NetworkRequestException.
            throw NetworkRequestException(e)
        }
    }
}

/**
 * Unlike ServerRequest, caller drives throttling, body building and the subtitle, while tag goes
 * to sendRequest as its third argument; cls picks the value type in parse.
 */
@Throws(ApiException::class)
suspend fun serverRequest(
    http: ApiHttpClient,
    url: String,
    formBuilder: FormBody.Builder?,
    caller: String,
    tag: String,
    cls: Class<*>? = null,
): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(caller)
        val requestBody = if (formBuilder != null) {
            ApiConfig.buildFormBody(formBuilder, caller)
        } else null

        val result = http.sendRequest(url, requestBody, tag)
        // parse swallows its own parsing errors, but anything that escapes it goes through the
        // same exception mapping below.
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

/**
 * cls selects the value: null decodes the reply as ServerJson via Gson, String keeps the raw text,
 * ServerJson reuses the already parsed obj, and any other class is decoded with Gson; for example
 * cls String with a null reply gives value "".
 */
@Throws(Exception::class)
internal fun parse(result: String?, caller: String, cls: Class<*>? = null): TextHolder {
    val response = TextHolder().apply {
        subtitle = caller
        text = result
    }
    val obj: ServerJson? = try {
        result?.fromJsonSafe(ServerJson::class.java)
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
        null
    }
    try {
        val xx = obj?.str?.trim()
        // The server flags an invalid session: report it and log the user out
        if (xx?.startsWith(ApiConfig.appName) == true &&
            UserSession.isSubscribed
        ) {
            try {

                // caller is non-null, so the safe call always proceeds and only an empty caller
                // skips the report.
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
        response.checked = obj?.IsError()==true
    } catch (e: Exception) {
        Log.i("MYTAT", "parse: " + e.message)
        e.printStackTrace()
    }
    try {
        response.value = when {
            cls == null -> {
                GsonHolder.gson.fromJson(result ?: "", object : TypeToken<ServerJson>() {}.type)
            }

            cls == String::class.java -> (result ?: "")
            // Reuses obj, so an unparseable reply leaves value null here without reaching the
            // fallback below.
            cls == ServerJson::class.java -> obj
            else -> GsonHolder.gson.fromJson(result ?: "", cls)
        }
    } catch (e: Exception) {
        // When decoding into cls fails, value becomes the raw text, e.g. a reply that does not
        // match cls is stored as its JSON string.
        Log.i("MYTAT", "parse: " + e.message)
        val xx = result ?: ""
        try {
            response.value = xx
        } catch (e: Exception) {
        }
        if (response.value == null) {
            e.printStackTrace()
        }

    }
    return response
}
