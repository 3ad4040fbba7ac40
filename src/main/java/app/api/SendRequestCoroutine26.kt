/*
 * Sends a request through the ApiHttpClient and wraps the raw reply in a TextHolder, with the key
 * as subtitle and the response text as text. RefreshThrottle.checkAndFetch runs with the key
 * first, and ApiConfig.buildFormBody finishes the form. The reply is parsed as ServerJson, both to
 * catch a session-invalid message, which reports an event and logs out, and to set checked from
 * IsError. Each parsing step catches its own failures, while network failures become app exception
 * types.
 */
package app.api

import android.util.Log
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
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun ApiHttpClient.sendRequestCoroutine26(url: String, formBuilder: FormBody.Builder?, key: String?, logTagg: String): TextHolder =
    try {
        RefreshThrottle.checkAndFetch(key)
        // A null builder sends no body at all; otherwise the key goes into the finished form.
        val finalBody = if (formBuilder != null) ApiConfig.buildFormBody(formBuilder, key) else null
        val response = sendRequest(
            url,
            finalBody,
            logTagg
        )
        val res = TextHolder().also {
            it.subtitle = key
            it.text = response
        }
        // r stays null if parsing throws, which makes checked false below.
        var r: ServerJson? = null
        try {
            r = response?.fromJsonSafe(ServerJson::class.java)
            val str = r?.str?.trim()
            // A server message starting with the app name means the session is no longer valid
            if(str?.startsWith(ApiConfig.appName)==true && UserSession.isSubscribed) {
                try {
                    // The event needs a non-empty key, since the key is its parameter name.
                    if (!key.isNullOrEmpty())
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any>().apply {
                            put(key, UserSession.userId)
                        })
                }catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }
                // Logout still runs if the report throws, because that failure is caught just
                // above.
                AppHelper.performLogout(Application.getContext(),true)
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            res.checked = r != null && r.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            e.printStackTrace()
        }
        try {
            // If Gson throws, value falls back to the raw response, or empty text when there was
            // none.
            res.value = GsonHolder.gson.fromJson(response ?: "", StringTypeToken().type)
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: ${e.message}")
            try {
                res.value = response ?: ""
            }catch (_:Exception){}
            // The stack trace is printed only when the fallback also left value null.
            if (res.value==null)
                e.printStackTrace()

        }
        res
    } catch (e: ConnectException) {
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    }catch (e: SocketTimeoutException) {
        throw CancelException()
    }catch (e: ProtocolException) {
        throw TimeoutException()
    }
    catch (e: CancellationException) {
        throw ApiException()
    }catch (e: Exception) {
        throw  NetworkRequestException(e)
    }
