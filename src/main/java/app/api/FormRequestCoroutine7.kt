package app.api

import android.util.Log
import extensions.fromJsonSafe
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
import serialization.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import common.UserSession

/**
 * Every failure leaves as an app error type. Connect, unknown-host and socket-timeout errors
 * become CancelException; protocol errors become TimeoutException.
 */
suspend fun sendFormRequest(client: RequestBodyFormatter, url: String, formBuilder: FormBody.Builder?, tag: String?, authToken: String): TextHolder {
    try {
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends the request with no body.
        val str = client.sendRequest(url, if (formBuilder != null) ImagePipelineConfig.buildFormBody(formBuilder, tag) else null, authToken) as String?
        val res = TextHolder()
        res.subtitle = tag
        res.text = str
        var shj: ServerJson? = null
        try {
            if (str != null)
                shj = str.fromJsonSafe(ServerJson::class.java)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // The server flagged the session as invalid: report it and log the user out
            if (shj!=null && shj.str!=null && shj.str.trim().startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed) {
                try {
                    // The event is keyed by the tag, so it is only reported when the tag is
                    // non-empty. Logout runs either way.
                    if (tag!=null && tag.isNotEmpty()) {
                        val parms=HashMap<String,Any?>()
                        parms[tag]=UserSession.userId
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,parms)
                    }
                }catch (ex: java.lang.Exception){
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }
                AppHelper.performLogout(Application.getInstance(), true)
            }
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // False when the body is missing or failed to parse.
            res.isChecked = shj != null && shj.IsError()
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            ex.printStackTrace()
        }
        try {
            // A null body is parsed as an empty string.
            res.value = GsonHolder.gson().fromJson(str ?: "", GroupListToken().type)
        } catch (ex: Exception) {
            Log.i("MYTAT", "parse: " + ex.message)
            try {
                // Fallback cast of the raw response; a failure leaves the value unchanged
                res.value = (str ?: "") as ArrayList<Any>
            } catch (e1: Exception) {

            }
            // The trace is printed only if neither attempt left a value.
            if (res.value == null)
                ex.printStackTrace()
        }

        return res
    } catch (ex: ConnectException) {
        throw CancelException()
    } catch (ex: UnknownHostException) {
        throw CancelException()
    } catch (ex: SocketTimeoutException) {
        throw CancelException()
    } catch (ex: ProtocolException) {
        throw TimeoutException()
    } catch (ex: CancellationException) {
        throw ApiException()
    } catch (ex: Exception) {
        throw NetworkRequestException(ex)
    }

}
