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
import ir.melvono.baham.model.MyEmojiesResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.util.HashMap
import okhttp3.FormBody
import parsing.GsonHolder

object ApiService {



    class EmojiesTypeToken : TypeToken<MyEmojiesResponse>()

        /**
         * Sends a form request and wraps the reply. Parse and logout failures are only logged;
         * transport failures are mapped to the app's own exceptions.
         */
        private suspend fun sendRequestWithForm(
            api: RequestBodyFormatter,
            path: String,
            builder: FormBody.Builder?,
            reqNo: String,
            error: String?,
        ): TextHolder {
            try {
                // Runs before the body is built, so a throttled call never reaches the network.
                RefreshThrottle.checkAndFetch(reqNo)

                val body = builder?.let { RequestConfig.buildFormBody(it, reqNo) }
                //send request
                val rBody = api.sendRequest(path, body, error)
                // A non-string reply fails this cast and surfaces as NetworkRequestException.
                val res = rBody as String?
                //wrap response together with its request id
                val holder = TextHolder()
                // The request id travels with the reply so callers can match them.
                holder.setSubtitle(reqNo)
                holder.setText(res)
                //wrap error data into server json model
                var sj: ServerJson? = null
                var p: java.lang.Exception? = null
                try {
                    if (res != null)
                        sj = fromJsonSafe(res, ServerJson::class.java)
                } catch (e: Exception) {
                    p = e
                }

                try {
                    if (p == null)
                        sj?.let {
                            // A reply containing the app name for a subscribed user is treated as
                            // an auth failure.
                            if (it.getStr()!=null && it.getStr()!!.trim().contains(RequestConfig.appName) && UserSession.isSubscribed) {
                                try {
                                    if (reqNo.isNotEmpty()) {
                                        val data = HashMap<String, Any>()
                                        data[reqNo] = UserSession.getUserId()
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth,
                                            data
                                        )
                                    }
                                } catch (ex: Exception) {
                                    Log.i("MYTAT", "parse: " + ex.message)
                                    ex.printStackTrace()
                                }
                                // Runs even if the analytics report failed, since that failure is
                                // caught above.
                                AppHelper.performLogout(Application.getContext(), true);

                            }
                        }
                }catch (e:Exception){
                    // Failures from reporting or logout are kept here and logged, not thrown.
                    p = e
                }
                if (p != null) {
                    Log.i("MYTAT", "parse: " + p.message)
                    p.printStackTrace()
                }


                try {
                    holder.checked = sj != null && app.password.events.IsError()
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {

                    // Decodes a JSON string literal. If that fails the raw text is kept, and a
                    // null reply becomes "".
                    holder.value = GsonHolder.getGson().fromJson(res ?: "", object : TypeToken<String>() {}.type)
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    try {
                        holder.value = res ?: ""
                    } catch (e: java.lang.Exception) {
                    }
                    if (holder.value == null)
                        ex.printStackTrace()
                }
                return holder
            } catch (e: java.net.ConnectException) {
                // Connection, host lookup and socket timeout failures all become CancelException.
                throw CancelException()
            } catch (e: java.net.UnknownHostException) {
                throw CancelException()
            } catch (e: java.net.SocketTimeoutException) {
                throw CancelException()
            } catch (e: java.net.ProtocolException) {
                throw TimeoutException()
            } catch (e: java.util.concurrent.CancellationException) {
                throw ApiException()
            } catch (e: Exception) {
                // The first matching catch wins, so this catch-all must stay after the specific
                // mappings.
                throw NetworkRequestException(e)
            }
        }
}
