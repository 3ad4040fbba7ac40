package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.ui.viewext.fromJsonSafe
import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import app.muc.AppSchedulers
import okhttp3.FormBody
import app.api.GsonHolder
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Sends GroupSupport call and returns TextHolder
 */
class GroupSupportSender(
    private val viewCount: String?,
    private val gid: String?,
    private val message: String?
) {
    /**
     * Runs the group_support request through RemoteCall and returns what executeSuspend yields,
     * then may send an invitation to the group based on the holder's checked flag.
     */
    suspend operator fun invoke(): TextHolder? {
        // The form is built once per invoke, before the request block; null arguments are sent as
        // empty strings, and xmpp is "1" only when AppSchedulers.isMucRoom(gid) is true.
        val formBuilder: FormBody.Builder = FormBody.Builder().add("viewcount", viewCount?:"").add("gid", gid?:"").add("message", message?:"").add("xmpp", if (AppSchedulers.isMucRoom(gid)) "1" else "0")
        val client = ApiService.getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("group_support") {
            val function = "group_support"
            try {
                // The throttle check runs before the body is built; anything it throws goes to the
                // exception mapping below.
                RefreshThrottle.checkAndFetch(function)
                val formBody: FormBody? = ApiConfig.buildFormBody(formBuilder, function)
                val res: String? = client
                    .sendRequest(url, formBody, null) as String?
                var serverJson: ServerJson?=null
                // The holder carries the function name and the raw response from the start, so
                // these fields are set even if every parse below fails.
                val holder: TextHolder = TextHolder().apply {
                    subtitle=function
                    text=res
                }
                try {
                    // A parse failure is only logged and leaves serverJson null, which later makes
                    // checked false.
                    serverJson=res?.fromJsonSafe(ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    serverJson.let { json ->
                        val str=json?.str
                        // When the trimmed str begins with ApiConfig.appName and the user is
                        // subscribed, an InvalidAuth event keyed by the function name is reported
                        // and the user is logged out.
                        str?.trim()?.let { x ->
                            if (x.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                                try {
                                    if (function.isNotEmpty())
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth,
                                            hashMapOf(function to UserSession.userId)
                                        )
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: ${e.message}")
                                    e.printStackTrace()
                                }
                                // Logout is outside the analytics try, so a failed report does not
                                // stop it.
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()

                }

                holder.apply {
                    try {
                        // A null serverJson gives false here, the same result as IsError()
                        // returning false.
                        checked=serverJson?.IsError() ?:false
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                    try {
                        val type = object : TypeToken<String>() {}.type
                        // Reads the whole response as a JSON string; for example, a response of
                        // "ok" in quotes yields ok without quotes, while a JSON object throws and
                        // falls through to the raw text below.
                        value = GsonHolder.gson.fromJson(res ?: "", type)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        try {
                            value = res ?: ""
                        } catch (e1: Exception) {
                        }
                        // The stack trace is printed only when the fallback still left value null.
                        if(value==null)
                            e.printStackTrace()
                    }
                }
                // The holder is the block's result, and it is returned even when parsing failed.
                holder
            } catch (e: ConnectException) {
                throw TimeoutException()
            } catch (e: UnknownHostException) {
                throw TimeoutException()
            } catch (e: SocketTimeoutException) {
                throw TimeoutException()
            } catch (e: ProtocolException) {
                throw ApiException()
            } catch (e: CancellationException) {
                // Coroutine cancellation on the JVM uses this same exception type, so a cancelled
                // call surfaces as a CancelException.
                throw CancelException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }.executeSuspend().apply {

            try {
                // The invitation goes out only when checked is false, with text built from the
                // current user name; any failure in sending it is printed and does not change the
                // returned holder.
                if (!isChecked)
                    AppSchedulers.sendInvitation(
                        gid ?: "",
                        Application.getContext().getString(R.string.subs_is_not_valid, UserSession.userName),
                        UserSession.userId
                    ).executeSuspend()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
