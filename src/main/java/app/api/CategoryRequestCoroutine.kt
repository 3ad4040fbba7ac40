/*
 * Sends one request for a category and wraps the raw string reply in a TextHolder that holds the
 * raw text, the request key, an error flag and a decoded value. The steps run in a fixed order:
 * throttle check, optional form body, send, parse into ServerJson, auth check, error flag, then
 * decoding by the requested class. Each parse step has its own try, so a failure there is logged
 * and the later steps still run. Transport failures thrown from the outer block are turned into
 * the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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
import app.api.GsonHolder
import okhttp3.FormBody
import app.ui.viewext.fromJsonSafe
/**
 * responseClass picks how the value is decoded: null gives a ServerJson through a TypeToken,
 * String keeps the raw text, ServerJson reuses the already parsed object, and any other class goes
 * through Gson.
 */
internal class CategoryRequestCoroutine(
    private val apiClient: ApiHttpClient,
    private val categoryId: String,
    private val formBuilder: FormBody.Builder?,
    private val key: String,
    private val sessionTag: String,
    private val responseClass: Class<*>?
) {
    suspend operator fun invoke(): TextHolder {
        val textHolder: TextHolder
        try {
            //region checkAndFetch
            RefreshThrottle.checkAndFetch(key)
                //endregion

            // Get the response from api
            val body: FormBody? = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, key) else null
            val `object`: Any? = apiClient.sendRequest(categoryId, body, sessionTag)

            //region parseTextHolder
            textHolder = TextHolder()
            textHolder.subtitle = key
            // If the reply is not a String, this cast throws, and the outer catch rethrows it as
            // NetworkRequestException.
            textHolder.text = `object` as String?

            var serverJson: ServerJson? = null
            // A null reply leaves serverJson null, so checked becomes false and the ServerJson
            // branch stores null.
            `object`?.let { textStr ->
                try {
                    serverJson = textStr.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }

            serverJson?.let { tmp ->
                try {
                    val st = tmp.getStr()
                    st?.trim()?.toString()?.let {
                        // Server reported an invalid auth for a subscribed user: report it and log out
                        if (it.startsWith(ApiConfig.appName)) {
                            if (UserSession.isSubscribed) {
                                try {
                                    if (!key.isNullOrEmpty()) {
                                        val eventValues = HashMap<String, Any?>()
                                        // The event map has a single entry, keyed by the request
                                        // key, with the user id as its value.
                                        eventValues[key] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, eventValues)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                // Reporting has its own try, so the logout still runs when
                                // reporting fails.
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
            }

            try {
                textHolder.checked = serverJson?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                when {
                    responseClass == null -> {
                        val type = object : TypeToken<ServerJson>() {}.type
                        val gson = GsonHolder.gson
                        textHolder.value = gson.fromJson<Any>(`object` as String? ?: "", type)
                    }
                    responseClass == String::class.java -> {
                        textHolder.value = (`object` as String? ?: "")
                    }
                    responseClass == ServerJson::class.java -> {
                        textHolder.value = serverJson
                    }
                    else -> {
                        val gson = GsonHolder.gson
                        textHolder.value = gson.fromJson(`object` as String? ?: "", responseClass)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    // If decoding fails, the value falls back to the raw text, and the stack trace
                    // is printed only when the value is still null.
                    textHolder.value = (`object` as String? ?: "")
                } catch (e1: Exception) {
                }
                if (textHolder.value == null) e.printStackTrace()
            }
            //endregion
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

        return textHolder
    }
}
