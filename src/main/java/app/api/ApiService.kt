package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.RequestCancelledException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import json.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

object ApiService {

    /**
     * Sends the request, wraps the raw reply in a TextHolder and logs the user out when the reply
     * says so. Transport failures are rethrown as app exceptions; parse failures are logged and
     * never thrown.
     */
    suspend fun serverJsonFetch(
        api: RequestBodyFormatter,
        url: String,
        formBodyBuilder: FormBody.Builder?,
        keyTag: String,
        url2: String?,
        tClass: Class<*>?,
    ): TextHolder {
        try {
            // Inside the try, so anything thrown here is mapped by the catches below.
            RefreshThrottle.checkAndFetch(keyTag)
            val formBody = if (formBodyBuilder != null) ImagePipelineConfig.buildFormBody(formBodyBuilder, keyTag) else null

            // Get response from network
            val returnString = api.sendRequest(url, formBody, url2)

            // subtitle carries keyTag back to the caller and text keeps the raw reply, even when
            // parsing fails.
            val dataModel = TextHolder()
            dataModel.subtitle = keyTag
            dataModel.text = returnString

            var responseModel: ServerJson? = null
            var exception: Exception? = null

            // Parse the response as ServerJson for the logout check
            if (returnString != null) {
                // A parse failure is kept in exception and only logged, so the raw reply is still
                // returned.
                try {
                    responseModel = returnString.fromJsonSafe<ServerJson>()
                } catch (e: Exception) {
                    exception = e
                }
            }

            if (exception == null && responseModel != null) {
                try {
                    val str = responseModel!!.str?.trim()
                    // Logout fires only for a subscribed user whose reply str starts with appName.
                    if (str != null && str.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed()) {
                        // A failed analytics report is logged and does not block the logout.
                        try {
                            if (!keyTag.isNullOrEmpty()) {
                                val data: MutableMap<String, Any> = HashMap()
                                data[keyTag] = UserSession.getUserId()
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, data)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (e: Exception) {
                    exception = e
                }
            }
            if (exception != null) {
                Log.i("MYTAT", "parse: " + exception.message)
                exception.printStackTrace()
            }

            try {
                // false when the reply was null or did not parse.
                dataModel.checked = responseModel != null && responseModel!!.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // With no tClass the reply is parsed through ServerJsonTypeToken; for ServerJson
                // the already parsed model is reused.
                dataModel.value = if (tClass == null) {
                    val type = ServerJsonTypeToken().type
                    GsonHolder.gson().fromJson(returnString ?: "", type)
                } else {
                    if (ServerJson::class.java.simpleName == "String") {
                        (returnString ?: "") as ServerJson
                    } else {
                        if (tClass == ServerJson::class.java) {
                            responseModel
                        } else {
                            GsonHolder.gson().fromJson(returnString ?: "", tClass)
                        }
                    }
                }
            } catch (x: Exception) {
                Log.i("MYTAT", "parse: " + x.message)
                try {
                    dataModel.value = (returnString ?: "") as ServerJson
                } catch (e: Exception) {
                }
                // The stack trace is printed only when no value could be set.
                if (dataModel.value == null)
                    x.printStackTrace()
            }

            return dataModel
        } catch (e: ConnectException) {
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: java.util.concurrent.CancellationException) {
            throw RequestCancelledException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

}
