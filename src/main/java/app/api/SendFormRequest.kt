/*
 * Sends an optional form body through ApiHttpClient and wraps the reply in a TextHolder, in four
 * variants that share one sequence: a RefreshThrottle check keyed by the action string, a body
 * built by ApiConfig.buildFormBody, the request, and a single parse of the reply into ServerJson.
 * That parsed object forces a logout when its str starts with ApiConfig.appName for a subscribed
 * user, and it sets checked through IsError(). value then holds the reply decoded as a JSON
 * string, or as DataDto in the ApiHttpClient extension, and falls back to the raw text. Parse and
 * logout failures are only logged, so the caller still gets a holder. Transport failures are
 * rethrown as the app's error types, and the class maps them differently from the three functions.
 */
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
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import com.google.gson.reflect.TypeToken
import comment.DataDto
import java.util.HashMap

/**
 * Holds the request parameters so that one call to invoke performs the whole exchange; action keys
 * both the throttle check and the form body, and authHeader goes to sendRequest as its third
 * argument.
 */
class SendFormRequest(
        private val client: ApiHttpClient,
        private val url: String, private val formBuilder: FormBody.Builder?
        , private val action: String?, private val authHeader: String) {

    /**
     * Returns a TextHolder whose subtitle is action and whose text is the raw reply; any exception
     * thrown outside the inner try blocks is translated by the outer catches, so callers only see
     * the app's exception types.
     */
    suspend operator fun invoke(): TextHolder {
        try {
            // Runs before the body is built and sent, so a throttle failure stops the request and,
            // unless an earlier catch matches its type, surfaces as ApiException.
            RefreshThrottle.checkAndFetch(action)
            // A null formBuilder sends no body, because let is skipped and requestBody stays null.
            val requestBody = formBuilder?.let { ApiConfig.buildFormBody(it, action) }
            val text = client.sendRequest(url, requestBody, authHeader)
            val holder = TextHolder().apply { subtitle = action; this.text = text }

            // Parse once; the checks below reuse this object.
            val serverJson = try {
                // A null reply skips parsing and leaves serverJson null, which later makes checked
                // false and skips the logout check.
                if (text != null) text.fromJsonSafe(ServerJson::class.java) else null
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null
            }

            // Force a logout when the server message starts with the app marker for a subscribed user.
            try {
                val appName = serverJson?.str?.trim()
                // All three conditions must hold: a non-null str, the appName prefix after
                // trimming, and an active subscription; for example, a str of "  X1" with appName
                // "X" matches once leading spaces are trimmed.
                if (appName != null && appName.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                    try {
                        // The analytics event is sent only for a non-empty action, keyed by action
                        // with the user id as its value; if reporting fails, the failure is logged
                        // and the logout that follows still runs.
                        if (!action.isNullOrEmpty()) {
                            val param = HashMap<String, Any>()
                            param[action] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, param)
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    // An exception from the logout is caught by the surrounding block, so the
                    // holder is still returned.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null serverJson, from a null reply or a failed parse, yields false.
                holder.checked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            // Decoding with StringTypeToken succeeds only for a JSON string literal; a reply such
            // as {"a":1} throws, and the catch stores the raw text instead.
            try {
                // The body is expected to be a JSON-encoded string.
                holder.value = GsonHolder.gson.fromJson<String>(text ?: "", StringTypeToken().type)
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
            // Connection, DNS and socket-timeout failures all become NetworkRequestException
            // wrapping the cause, while ProtocolException maps to TimeoutException.
            throw NetworkRequestException(e)
        } catch (e: UnknownHostException) {
            throw NetworkRequestException(e)
        } catch (e: SocketTimeoutException) {
            throw NetworkRequestException(e)
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // This catch must come before the generic Exception catch; otherwise a coroutine
            // cancellation would be reported as ApiException instead of CancelException.
            throw CancelException()
        } catch (e: Exception) {
            // Any other failure, including one from RefreshThrottle or sendRequest, becomes
            // ApiException and keeps only the message.
            throw ApiException(e.message)
        }
    }
}

/**
 * Runs the same flow as the class, as an ApiService extension that uses the st client. requestKey
 * is non-null, and tag goes to sendRequest as its third argument. Connection, DNS and timeout
 * failures become CancelException, cancellation becomes ApiException, and any other exception
 * becomes NetworkRequestException.
 */
suspend fun ApiService.sendFormRequest(
    st: ApiHttpClient,
    url: String,
    form: FormBody.Builder?,
    requestKey: String,
    tag: String?
): TextHolder {
        try {
            var msg = ""
            RefreshThrottle.checkAndFetch(requestKey)
            val r = st.sendRequest(
                url,
                if (form != null) ApiConfig.buildFormBody(form, requestKey) else null,
                tag
            )
            val result = TextHolder()
            result.subtitle = requestKey
            result.text = r
            var response: ServerJson? = null
            try {
                // A failed parse leaves response null, so checked becomes false and the logout
                // branch is skipped.
                response = if (r != null) r.fromJsonSafe(ServerJson::class.java) else null
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                val trim = response?.str?.trim()
                // The event is reported and the logout performed only when both the prefix and the
                // subscription checks hold.
                if (trim != null && trim.startsWith(ApiConfig.appName)) {
                    if (UserSession.isSubscribed) {
                        try {
                            // requestKey is non-null, so this test only rejects an empty key; an
                            // empty key skips reporting but not the logout.
                            if (!requestKey.isNullOrEmpty()) {
                                val params = HashMap<String, Any>()
                                params[requestKey] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Handle Invalid Auth
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // The && short-circuits, so IsError is called only on a parsed response.
                result.checked = response != null && response.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // An anonymous TypeToken<String?> targets String: a JSON string literal decodes,
                // and anything else falls through to the catch.
                result.value = GsonHolder.gson.fromJson(r ?: "", object : TypeToken<String?>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    // Falls back to the raw reply, or to msg when r is null.
                    result.value = r ?: msg
                } catch (ignored: Exception) {}
                if (result.value == null) e.printStackTrace()
            }
            return result
        // Network failures are mapped to the app's own error types
        } catch (e: ConnectException) {
            throw  CancelException()
        } catch (e: UnknownHostException) {
            throw  CancelException()
        } catch (e: SocketTimeoutException) {
            throw  CancelException()
        } catch (e: ProtocolException) {
            throw  TimeoutException()
        } catch (e: CancellationException) {
            // This sits before the generic catch so that a cancellation is reported as
            // ApiException rather than wrapped in NetworkRequestException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
}

/**
 * Wraps the reply in a TextHolder: tag is wjson, text is the raw response, and value is the parsed
 * DataDto.
 */
@JvmName("sendFormRequestTo")
suspend fun ApiHttpClient.sendFormRequest(
    url: String,
    builder: FormBody.Builder?,
    wjson: String?,
    api: String?
): TextHolder? {
    // The try is an expression whose value, the holder, is returned; its catches use the same
    // exception mapping as the ApiService variant.
    return try {
        // wjson serves as the throttle key, the form key, the holder subtitle and the analytics
        // key.
        RefreshThrottle.checkAndFetch(wjson)

        val body = if (builder != null) ApiConfig.buildFormBody(builder, wjson) else null
        val response = sendRequest(url, body, api)
        val textHolder = TextHolder()
        textHolder.subtitle = wjson
        textHolder.text = response
        var `object`: ServerJson? = null
        // e1 records a parse failure and, when set, blocks the logout check; an exception inside
        // the logout block overwrites it, and whatever it holds is logged once below.
        var e1: Exception? = null
        try {
            if (response != null) `object` = response.fromJsonSafe(ServerJson::class.java)
        } catch (e: Exception) {
            e1 = e
        }
        try {
            // A server reply starting with the app name while the session is active forces a logout
            if (e1 == null && `object` != null && `object`.str != null &&
                `object`.str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed
            ) {
                //Analytics
                try {
                    if (wjson != null && wjson.isNotEmpty()) {
                        val map: MutableMap<String, Any?> = HashMap()
                        map[wjson] = UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                AppHelper.performLogout(Application.getContext(), true)
            }
        } catch (e: Exception) {
            e1 = e
        }
        if (e1 != null) {
            Log.i("MYTAT", "parse: " + e1.message)
            e1.printStackTrace()
        }
        try {
            // When a parse error was recorded, object is still null, so checked comes out false.
            textHolder.checked = `object` != null && `object`.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Unlike the other variants, value is decoded as DataDto; a reply that does not match
            // it throws, and the raw text is stored instead.
            textHolder.value =
                GsonHolder.gson.fromJson(response ?: "", object : TypeToken<DataDto?>() {}.type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // When DataDto parsing fails, value falls back to the raw text, or "" for a null
            // response.
            textHolder.value = response ?: ""
            if (textHolder.value == null) e.printStackTrace()
        }
        textHolder
    }catch(ex: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }

}

/**
 * A top-level variant that takes the client as a parameter. It matches the extension's
 * error-collecting pattern and exception mapping, but decodes value through StringTypeToken and
 * gets the logout context from Application.getInstance().
 */
suspend fun sendFormRequest(api: ApiHttpClient, path: String, formBuilder: FormBody.Builder?, eventKey: String?, tag: String): TextHolder? {
    try {
        RefreshThrottle.checkAndFetch(eventKey)
        val body = if (formBuilder != null) {
            ApiConfig.buildFormBody(formBuilder, eventKey)
        } else {
            null
        }
        val response = api.sendRequest(path, body, tag)
        val holder = TextHolder()
        holder.subtitle = eventKey
        holder.text = response
        var serverjson: ServerJson? = null
        var stop: Exception? = null
        try {
            if (response != null) {
                serverjson = response.fromJsonSafe(ServerJson::class.java)
            }
        } catch (e: Exception) {
            stop = e
        }
        // The logout check runs only when parsing succeeded and produced an object.
        if (stop == null && serverjson != null) {
            try {
                val str = serverjson.getStr()
                if (str != null && str.trim().startsWith(ApiConfig.appName)) {
                    // Server rejected the session: report it and log the user out
                    if (UserSession.isSubscribed) {
                        try {
                            if (!eventKey.isNullOrEmpty()) {
                                // Here the reported map has String values, keyed by eventKey and
                                // holding the user id.
                                val value: HashMap<String,String>? = HashMap()
                                value?.put(eventKey, UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, value!!)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                // stop is null when this block runs, so a failure here is the only error logged
                // below.
                stop = e;
            }
        }
        if (stop != null) {
            Log.i("MYTAT", "parse: " + stop.message)
            stop.printStackTrace()
        }


        try {
            holder.checked = serverjson != null && serverjson.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // Decoding into Any? with a String type token yields a String for a JSON string
            // literal and throws for anything else, which falls back to the raw text.
            holder.value = (GsonHolder.gson.fromJson<Any?>(response ?: "", StringTypeToken().getType()))
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                holder.value = (response ?: "")
            } catch (ex: Exception) {
            }
            if (holder.value == null) e.printStackTrace()
        }


        return holder
    } catch (e: ConnectException) {
        // Connection, DNS and timeout failures become CancelException, ProtocolException becomes
        // TimeoutException, and cancellation becomes ApiException.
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
