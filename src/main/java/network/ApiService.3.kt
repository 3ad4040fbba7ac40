package network

import android.util.Log
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import jsonutil.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import utils.UserSession

object ApiService {

    suspend inline fun <reified T : Any> ServerRequestCoroutine14(
        client: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        warn: String,
        key: String,
        type: Class<T>? = null
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(warn)

            val HC = client.sendRequest(
                url,
                with(RequestConfig) { formBuilder?.buildFormBody(warn) },
                key
            )
            val aMTextHolder = TextHolder()
            aMTextHolder.subtitle = warn
            aMTextHolder.text = HC
            var ServerJson: ServerJson? = null
            try {
                // On a null body or a parse failure ServerJson stays null, which skips the logout
                // check and leaves isChecked false.
                ServerJson = HC?.fromJsonSafe(ir.melvono.baham.model.ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                if (ServerJson != null) {
                    // A server message naming the app means the session is no longer valid
                    val mes = ServerJson!!.str?.trim()
                    if (mes!= null && mes.contains(RequestConfig.appName))
                        // Logout only happens for subscribed users, and a failure while reporting
                        // the event must not stop it.
                        if (UserSession.isSubscribed) {
                            try {
                                if (warn != null && warn.isNotEmpty())
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf<String, Any>().apply {
                                            put(warn, UserSession.userId)
                                        })
                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                aMTextHolder.isChecked =
                    if (ServerJson == null) false else ServerJson.IsError()
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                if (type == null) {
                    // With no explicit class, TypeToken captures the full reified T, so generic
                    // arguments such as list element types survive parsing.
                    val listType = object : TypeToken<T>() {}.type
                    aMTextHolder.value = GsonHolder.gson.fromJson(
                        HC ?: "",
                        listType
                    ) as T
                } else
                    if (T::class.java.simpleName == "String")
                        aMTextHolder.value = (HC ?: "") as T
                    else if (type == ir.melvono.baham.model.ServerJson::class.java)
                        // Reuses the envelope parsed above rather than parsing again; it is null
                        // when that parse failed.
                        aMTextHolder.value = ServerJson as T
                    else
                        aMTextHolder.value = GsonHolder.gson.fromJson(
                            HC ?: "",
                            type
                        ) as T
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                try {

                    // Fallback when parsing fails: the reified cast only succeeds when T is
                    // String, otherwise it throws and value stays unset. The stack trace is
                    // printed only when both attempts fail.
                    aMTextHolder.value = (HC ?: "") as T
                } catch (ex1: Exception) {
                }
                if (aMTextHolder.value == null)
                    ex.printStackTrace()
            }

            return aMTextHolder
        } catch (ex: ConnectException) {
            // Connection, DNS and timeout failures all map to CancelException.
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw ApiException()
        } catch (ex: CancellationException) {
            throw CancelException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
