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
import ir.melvono.baham.model.Coin
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import kh.GsonHolder
import okhttp3.FormBody
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

class ApiService {
    /**
     * Sends the request and wraps the raw text in a TextHolder; parse and logout failures are only
     * logged, so a holder is still returned.
     */
    suspend fun serverCall(
        remote: RequestBodyFormatter,
        key: String,
        formBuilder: FormBody.Builder?,
        r: String,
        param: String,
        responseType: Class<*>?
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(r)
            val partsRequested = formBuilder?.let { RequestConfig.buildRequestParams(it, r) }
            val response = remote.sendRequest(key, partsRequested, param) as String?
            val holder = TextHolder()
            holder.requestName = r
            holder.text = response
            var s: ServerJson? = null

            try {
                if (response != null) {
                    s = fromJsonSafe<ServerJson>(response, ServerJson::class.java)
                }
                //only invalid authorisation error
                if (s != null && s.getStr()?.trim()?.startsWith(RequestConfig.getAppName()) == true) {
                    // Reached only when the server message, trimmed, starts with the app name;
                    // only a subscribed session is reported and logged out.
                    if (UserSession.isSubscribed()) {
                        try {
                            if (r.isNotEmpty()) {
                                val param = HashMap<String, Any>()
                                param[r] = UserSession.getUserId()
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    param
                                )
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        // Logout still runs if the analytics report above threw.
                        AppHelper.performLogout(
                            Application.getContext(),
                            true
                        )
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                // False when the response was null or did not parse as ServerJson.
                holder.isChecked = s != null && s.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }
            try {
                if (responseType == null) {
                    // A null response is decoded as an empty string.
                    holder.value = GsonHolder.getGson().fromJson(response ?: "", CoinTypeToken().type)
                } else {
                    if (Coin::class.java.simpleName == String::class.java.simpleName) {
                        holder.value = (response ?: "") as Coin
                    } else if (responseType == ServerJson::class.java) {
                        holder.value = (s) as Coin?
                    } else {
                        holder.value = GsonHolder.getGson().fromJson(response ?: "", responseType)
                    }
                }
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: ${ex.message}")
                // Falls back to the raw text; the stack trace is printed only if that also leaves
                // the value null.
                try {
                    holder.value = (response ?: "") as Coin
                } catch (e: Exception) {
                }
                if (holder.value == null)
                    ex.printStackTrace()
            }
            return holder
        } catch (e: ConnectException) {
            // Connection, DNS and socket timeout failures all map to CancelException.
            throw CancelException()
        } catch (e: UnknownHostException) {
            throw CancelException()
        } catch (e: SocketTimeoutException) {
            throw CancelException()
        } catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Must stay before the generic Exception catch, which would otherwise take this one.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
