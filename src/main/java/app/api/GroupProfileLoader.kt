/*
 * Fetches a group's profile from the server by posting GID and start through RemoteCall and
 * returning what executeSuspend yields. Inside the call, the request is throttled and sent, and
 * the raw text is stored in a TextHolder along with the method name. The text is parsed once as
 * ServerJson, to flag errors and to log out when the session is invalid, then again as
 * GroupProfile for the value. Network failures are mapped to the app's own exception types.
 */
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
import ir.melvono.baham.model.GroupProfile
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody

/**
 * The block's result is the TextHolder r; parse failures inside it are logged under MYTAT and do
 * not abort the call.
 */
suspend fun GroupProfileLoader(gid: String?, start: String?): Any? {
    // A null gid or start is sent as an empty field, so both keys are always posted.
    val form = FormBody.Builder().add("GID", gid ?: "").add("start", start ?: "")
    val client = ApiService.getClient()
    val url = Public_Data.getServerDefaultUrl()
    val method = "getgroupprofile"
    return RemoteCall(method) {
        try {
            // checkAndFetch is keyed by the method name and runs before any request is sent.
            RefreshThrottle.checkAndFetch(method)
            val mBody = form?.let { ApiConfig.buildFormBody(it, method) }
            val response: Any? = client.sendRequest(url, mBody, null)
            val r = TextHolder()
            val txt = response as String?
            r.subtitle = method
            r.text = txt

            var entry: ServerJson? = null
            try {
                if (txt != null) {
                    entry = txt.fromJsonSafe(ServerJson::class.java)
                }
                // A reply starting with the app name means the session is no longer valid
                entry?.str?.trim()?.let { valStr ->
                    if (valStr.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (method.isNotEmpty()) {
                                val params = hashMapOf<String, Any>(
                                    method to UserSession.userId,
                                )
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Logout still runs if the analytics report throws, because that report
                        // sits in its own try block.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // checked is true only when a ServerJson was parsed and reports an error; a null
                // or unparsable reply leaves it false.
                r.checked = entry != null && entry.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            val type: Class<GroupProfile>? = GroupProfile::class.java
            try {
                // With type set to GroupProfile, the final branch decodes txt with Gson.
                r.value = if (type == null)
                    GsonHolder.gson.fromJson(txt ?: "", object : TypeToken<GroupProfile>() {}.type)
                else if (GroupProfile::class.java.simpleName == "String")
                    (txt ?: "") as GroupProfile
                else if (type == ServerJson::class.java)
                    entry as GroupProfile?
                else
                    GsonHolder.gson.fromJson(txt ?: "", type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // This falls back to casting the raw text; if that also fails, value stays null
                // and the original parse error is printed.
                try {
                    r.value = (txt ?: "") as GroupProfile
                } catch (ex: Exception) {
                    // ignore
                }
                if (r.value == null) e.printStackTrace()
            }

            r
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
    }.executeSuspend()
}
