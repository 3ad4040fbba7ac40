/*
 * Loads a block list for a group id, with optional search text and a limit. When
 * AppSchedulers.isMucRoom(gid) is true, the work goes to ChatMediaState.RoomInfoLoader. Otherwise
 * the parameters are posted as a form through RemoteCall, and the raw reply is wrapped in a
 * TextHolder. That reply is parsed twice: once as ServerJson, to check for a rejected session and
 * an error flag, and once as a list of LikerList for the value.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.muc.AppSchedulers
import app.muc.ChatMediaState
import okhttp3.FormBody
import app.api.GsonHolder
class BlockListLoader(
    val gid: String?,
    val search: String?,
    val limit: Int?
) {

    suspend operator fun invoke(): TextHolder {
        return if (AppSchedulers.isMucRoom(gid)) {
            ChatMediaState.RoomInfoLoader(gid!!)() as TextHolder

        } else {
            // Null parameters are sent as empty strings, so all three fields are always present;
            // for example, a null limit is sent as limit="".
            val formBody = FormBody.Builder()
                .add("gid", gid ?: "")
                .add("search", search ?: "")
                .add("limit", limit?.toString() ?: "")
            val service = ApiService.getClient()
            val url = Public_Data.getApiUrl()
            val methodName = "GBlockList"
            RemoteCall(methodName) {
                try {
                    // The throttle check runs inside the try, so anything it throws is mapped by
                    // the catch chain below like a request failure.
                    RefreshThrottle.checkAndFetch(methodName)
                    val body = ApiConfig.buildFormBody(formBody, methodName)
                    // The reply may be null; text then stays null, json is never parsed and
                    // checked ends up false.
                    val x = service.sendRequest(url, body, null)
                    TextHolder().apply {
                        subtitle = methodName
                        text = x
                        var json: ServerJson? = null
                        try {
                            if (x != null) {
                                json = x.fromJsonSafe(ServerJson::class.java)
                            }
                            // The server rejected the session: report it and sign the user out
                            if (json?.str?.trim()?.startsWith(ApiConfig.appName) == true &&
                                UserSession.isSubscribed
                            ) {
                                try {
                                    if (methodName.isNotEmpty()) {
                                        val map = HashMap<String, String?>()
                                        map[methodName] = UserSession.userId
                                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                // Logout still runs if the analytics report throws, because that
                                // report has its own try/catch.
                                AppHelper.performLogout(Application.getContext(), true)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        try {
                            // The flag is true only when the reply parsed as ServerJson and
                            // IsError() returns true; a null json gives false.
                            checked = json?.IsError() == true
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        try {
                            // Parse failures here are logged and do not fail the call, so callers
                            // must handle a null value.
                            value = GsonHolder.gson.fromJson(x ?: "", LikerListTypeToken().type)
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            try {
                                value = (x ?: "") as ArrayList<LikerList>
                            } catch (ignored: Exception) {
                            }
                            // The stack trace is printed only when the fallback also left value
                            // null.
                            if (value == null) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: ConnectException) {
                    throw NetworkRequestException(e)
                } catch (e: UnknownHostException) {
                    throw NetworkRequestException(e)
                } catch (e: SocketTimeoutException) {
                    throw NetworkRequestException(e)
                } catch (e: ProtocolException) {
                    // Protocol errors become an ApiException without a message, while other
                    // exceptions keep their message.
                    throw ApiException()
                } catch (e: CancellationException) {
                    throw CancelException()
                } catch (e: Exception) {
                    throw ApiException(e.message)
                }
            }.executeSuspend()
        }
    }
}
