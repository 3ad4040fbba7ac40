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
import kh.GsonHolder
import okhttp3.FormBody

object ApiService {
    class SendFormRequest(
        private val apiClient: RequestBodyFormatter,
        private val path: String,
        private val formBuilder: FormBody.Builder?,
        private val action: String,
        private val value: String
    ) {
        /**
         * A named TypeToken subclass keeps the ArrayList<ServerJson?> element type at runtime so
         * Gson can build the typed list despite erasure.
         */
        private class LikerListToken : TypeToken<ArrayList<ServerJson?>?>() {}

        @Throws(
            CancelException::class,
            NetworkRequestException::class,
            TimeoutException::class,
            ApiException::class
        )
        suspend operator fun invoke(): TextHolder {
            try {
                // Runs before the body is built or sent, so anything it throws is mapped by the
                // outer catches and no request goes out.
                RefreshThrottle.checkAndFetch(action)
                val formBody = formBuilder?.let {
                    ApiUtils.buildFormBody(
                        it,
                        action
                    )
                }
                val json: String? = apiClient.sendRequest(path, formBody, value)
                val holder = TextHolder()
                holder.setSubtitle(action)
                holder.setText(json)
                var serverJson: ServerJson? = null
                // Parse failures here are only logged; the holder is still returned with the raw
                // text and action.
                try {
                    serverJson = json?.let {
                        fromJsonSafe(
                            it,
                            ServerJson::class.java
                        )
                    }
                    if (serverJson != null && serverJson.getStr() != null) {
                        val err = serverJson.getStr()!!.trim()
                        // an invalid session reported by the server: record it and sign out
                        if (err != null && err.startsWith(ApiUtils.appName) && UserSession.isSubscribed) {
                            try {
                                if (action != null && !action.isEmpty()) {
                                    val params: MutableMap<String, Any> = HashMap()
                                    params[action] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        params
                                    )
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            // Sits outside the analytics try, so sign-out happens even if building
                            // or reporting the event throws.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // False when the body was null or failed to parse, not only when the server
                    // reports success.
                    holder.setChecked(serverJson != null && serverJson.IsError())
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // A null body becomes "", which Gson reads as null, leaving the value unset.
                    holder.setValue(
                        GsonHolder.getGson().fromJson(
                            json ?: "", LikerListToken().getType()
                        )
                    )
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        holder.setValue((json ?: "") as ArrayList<String>)
                    } catch (e2: Exception) {
                    }
                    // The stack trace is printed only when no fallback value was set.
                    if (holder.getValue() == null)
                        e.printStackTrace()
                }
                return holder
            } catch (e: ConnectException) {
                throw CancelException()
            } catch (e2: UnknownHostException) {
                throw CancelException()
            } catch (e3: SocketTimeoutException) {
                throw CancelException()
            } catch (e4: ProtocolException) {
                throw TimeoutException()
            } catch (e5: CancellationException) {
                throw ApiException()
            } catch (e6: Exception) {
                throw NetworkRequestException(e6)
            }
        }
    }
}
