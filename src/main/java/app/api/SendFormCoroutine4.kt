/*
 * Sends a form-encoded request and wraps the raw response text in a TextHolder labelled with the
 * caller's tag. The body is parsed as ServerJson to set the holder's error flag. If its message
 * starts with the app name for a subscribed user, an event is reported and the user is logged out.
 * The body is also parsed as a sticker list into the holder's value, and each parsing failure is
 * logged without stopping the call.
 */
package app.api

import ir.melvono.baham.model.Sticker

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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

class SendFormCoroutine4 {

    /**
     * signHeader is passed unchanged to sendRequest.
     */
    suspend fun sendFormCoroutine4(
        formatter: ApiHttpClient,
        url: String,
        formBuilder: FormBody.Builder?,
        tag: String?,
        signHeader: String
    ): TextHolder {

        // Exceptions not caught by an inner try reach the outer mapping. Connect, unknown-host and
        // socket-timeout errors become CancelException, ProtocolException becomes
        // TimeoutException, CancellationException becomes ApiException, and anything else is
        // wrapped in NetworkRequestException.
        return try {

            // 1) HTTP call
            RefreshThrottle.checkAndFetch(tag)
            // A null builder sends a null body. Otherwise the form is first passed through
            // ApiConfig.buildFormBody with the tag.
            val body = formBuilder?.let { ApiConfig.buildFormBody(it, tag) }
            val resultBody = formatter.sendRequest(url, body, signHeader)

            // 2) ساختار پاسخ
            val holder = TextHolder().apply {
                this.subtitle = tag
                this.text = resultBody
            }

            // 3) Parse امن + بررسی شرایط
            var parsed: ServerJson? = null
            try {
                parsed = resultBody?.fromJsonSafe(ServerJson::class.java)

                // Both conditions must hold: the trimmed str begins with the app name and the user
                // is subscribed. A null str or a failed parse skips this branch.
                if (parsed?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                    try {
                        // The event is keyed by the tag, with the user id as its value, so a null
                        // or empty tag reports nothing.
                        if (!tag.isNullOrEmpty()) {
                            val eventParams = HashMap<String, Any>()
                            eventParams[tag] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                eventParams
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }

                    // Logout still runs when reporting the event fails, because that failure is
                    // caught just above.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                // A null parse result leaves checked false.
                holder.checked = parsed?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                val type = StickerListType().getType()
                // A null body is parsed as an empty string, and parse errors go to the catch
                // below.
                holder.value = GsonHolder.gson.fromJson<ArrayList<Sticker>?>(resultBody ?: "", type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // Fallback: استفاده مستقیم از پاسخ خام
                try {
                    holder.value = (resultBody ?: "") as ArrayList<Sticker>
                } catch (e2: Exception) {
                }
                // The stack trace is printed only when no value was set.
                if (holder.value == null) e.printStackTrace()
            }


            // The holder keeps whichever fields were set, and any step that failed leaves its
            // field unset.
            holder

        } catch (e: Exception) {
            // تبدیل خطاهای شبکه به خطاهای برنامه
            throw when (e) {
                is ConnectException,
                is UnknownHostException,
                is SocketTimeoutException -> CancelException()

                is ProtocolException -> TimeoutException()
                is CancellationException -> ApiException()
                else -> NetworkRequestException(e)
            }
        }
    }
}
