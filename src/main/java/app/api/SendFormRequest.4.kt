package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.ui.viewext.fromJsonSafe
import kh.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

suspend fun sendFormRequest(api: RequestBodyFormatter, path: String, formBuilder: FormBody.Builder?, eventKey: String?, tag: String): TextHolder? {
    try {
        NetworkChecker.checkAndFetch(eventKey)
        val body = if (formBuilder != null) {
            RequestUtils.buildFormBody(formBuilder, eventKey)
        } else {
            null
        }
        val sms1 = api.sendRequest(path, body, tag)
        val holder = TextHolder()
        holder.setSubtitle(eventKey)
        holder.setText(sms1)


        var serverjson: ServerJson? = null
        var stop: Exception? = null
        try {
            if (sms1 != null) {
                serverjson = fromJsonSafe(sms1, ServerJson::class.java)
            }
        } catch (e: Exception) {
            stop = e
        }
        // If parsing failed, the session check is skipped and the error is logged once below.
        if (stop == null && serverjson != null) {
            try {
                val str = serverjson.getStr()
                // A reply whose str, once trimmed, starts with appName is treated as a rejected
                // session.
                if (str != null && str.trim().startsWith(RequestUtils.appName)) {
                    // Server rejected the session: report it and log the user out
                    if (UserSession.isSubscribed) {
                        try {
                            if (!eventKey.isNullOrEmpty()) {
                                val value: HashMap<String,String>? = HashMap()
                                value?.put(eventKey, UserSession.getUserId())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, value)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Logout runs even if the analytics report above threw.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            } catch (e: Exception) {
                stop = e;
            }
        }
        if (stop != null) {
            Log.i("MYTAT", "parse: " + stop.message)
            stop.printStackTrace()
        }


        try {
            // Checked stays false when the body is missing or unparsable.
            holder.setChecked(serverjson != null && serverjson.IsError())
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }
        try {
            // A null body is parsed as an empty string. If parsing throws, the raw text is stored
            // instead.
            holder.setValue<Any?>(GsonHolder.gson.fromJson<Any?>(sms1 ?: "", StringTypeToken().getType()))
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            try {
                holder.setValue<String?>(sms1 ?: "")
            } catch (ex: Exception) {
            }
            // The stack trace is printed only when the fallback also left no value.
            if (holder.getValue() == null) e.printStackTrace()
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
        throw ApiException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
}
