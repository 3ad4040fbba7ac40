/*
 * Sends a form request through the given client and returns a TextHolder with the raw response
 * text, the tag, an error flag and a Gson-parsed list. Before sending, it runs the throttle check,
 * and ApiConfig builds the form body. Errors while parsing the response are logged and swallowed,
 * so a holder is still returned. Connection, timeout and cancellation failures are rethrown as the
 * app's own exception types.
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
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun sendRequestCoroutine32(instance: ApiHttpClient, path: String, builder: FormBody.Builder?, tag: String?, requestsTag: String?): TextHolder {
    try {
        // The throttle check runs before anything is sent, so an exception from it reaches the
        // outer catch blocks just like a network failure.
        RefreshThrottle.checkAndFetch(tag)
        // A null builder sends the request without a body; otherwise the tag is passed along while
        // the body is built.
        val formBody = if (builder != null) (ApiConfig.buildFormBody(builder, tag)) else null
        val str = instance.sendRequest(path, formBody, requestsTag) as String?
        val holder = TextHolder()
        holder.subtitle = tag
        holder.text = str

        // res stays null when the text is null or cannot be parsed, and then checked below ends up
        // false.
        var res: ServerJson? = null
        try {
            res = if (str != null) str.fromJsonSafe(ServerJson::class.java) else null
            if (res != null) {
                try {
                    val errorString = res.str
                    val errorMessage = errorString?.trim()

                    // The server rejected the session: report it and sign the user out
                    if (errorMessage?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
                        // Analytics failures are caught here so that the logout below still runs.
                        try {
                            // A null or empty tag skips the event but not the logout.
                            if (tag != null) {
                                if (tag.isNotEmpty()) {
                                    val map = HashMap<String, Any>()

                                    // The tag is the key and the current user id is the value, so
                                    // tag "feed" yields {feed: userId}.
                                    map[tag] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            }
                        } catch (t: Exception) {
                            Log.i("MYTAT", "parse: " + t.message)
                            t.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (ee: Exception) {
                    Log.i("MYTAT", "parse: " + ee.message)
                    ee.printStackTrace()
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            holder.checked = res != null && res.IsError()
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        try {
            // A null response is parsed as an empty string, for which Gson returns null, so value
            // stays null.
            holder.value = GsonHolder.gson.fromJson(str ?: "", StickerListToken().type)
        } catch (t: Exception) {
            Log.i("MYTAT", "parse: " + t.message)
            try {
                val string = str ?: ""
                val holderValue = string
                holder.value = holderValue as List<Nothing>
            } catch (ignored: Exception) {
            }
            // The stack trace is printed only when the fallback also left value null.
            if (holder.value == null) {
                t.printStackTrace()

            }
        }
        return holder
    }
    catch (e: ConnectException) {
        throw CancelException()
    }  catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
       throw CancelException()
    } catch (e: ProtocolException) {
       throw TimeoutException()
    } catch (e: CancellationException) {
       // Any other exception is wrapped as the cause of a NetworkRequestException.
       throw ApiException()
    } catch (e: Exception) {
       throw NetworkRequestException(e)
    }
}
