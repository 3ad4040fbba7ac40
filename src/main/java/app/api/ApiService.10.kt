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
import json.GsonHolder
import okhttp3.FormBody

class ApiService {

    class ServerJsonToken : TypeToken<ServerJson?>()

    class ServerJsonTypeToken : TypeToken<ServerJson?>()

     /**
      * Sends the request and wraps the reply: subtitle holds urlAction, text holds the raw body,
      * checked marks a server error. Parse failures never throw; only request failures do, mapped
      * by type below.
      */
     suspend  fun requestCoroutine2(api: RequestBodyFormatter, url: String, form: FormBody.Builder?, urlAction: String?, def0: String, clazz: Class<*>?): TextHolder  {
        try {
            RefreshThrottle.checkAndFetch(urlAction)
            // A null form sends the request with no body.
            val str: String? = api.sendRequest(url, if (form != null) ImagePipelineConfig.buildFormBody(form, urlAction) else null, def0)
            val message444 = TextHolder()
            message444.setSubTitle(urlAction)
            message444.setText(str)
            var serverJson: ServerJson? = null
            try {
                // Unparsable replies leave serverJson null, so no logout happens and checked stays
                // false.
                serverJson = str?.let { fromJsonSafe(it, ServerJson::class.java) }
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                val errorMessage = serverJson?.str
                // the server rejected the session: report it and log the user out
                if (errorMessage != null && errorMessage.trim().toString().startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed
                ) {
                    // Reporting failures must not skip the logout below.
                    try {
                        if (!urlAction.isNullOrEmpty()) {
                            val hashMap: HashMap<String, Any> = HashMap()
                            hashMap.put(urlAction, UserSession.userId)
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMap)
                        }
                    } catch (e: java.lang.Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                message444.setChecked(serverJson != null && serverJson!!.IsError())
            } catch (e: java.lang.Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {

                if (clazz == null) {
                    // Gson returns null for the empty string, so a null reply leaves the message
                    // null.
                    message444.setMessage(GsonHolder.getGson().fromJson(str ?: "", ServerJsonToken().type))
                } else if (ServerJson::class.java.simpleName == "String") {
                    message444.setMessage(str ?: "")
                } else if (clazz == ServerJson::class.java) {
                    message444.setMessage(serverJson)
                } else {
                    message444.setMessage(GsonHolder.getGson().fromJson(str ?: "", clazz))
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // When typed parsing fails the raw text is kept instead; the trace is printed only
                // if even that fails.
                val rawText = str ?: ""
                try {
                    message444.setMessage(rawText)
                } catch (ignored: Exception) {
                    // the message stays unset when it cannot hold the raw text
                }
                if (message444.getMessage() == null) e.printStackTrace()
            }

            return message444


        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw  TimeoutException()
        } catch (e: CancellationException) {
            throw   ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

}
