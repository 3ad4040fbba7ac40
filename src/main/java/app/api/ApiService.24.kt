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
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data

import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

import com.google.gson.reflect.TypeToken

import kh.GsonHolder

import okhttp3.FormBody

object ApiService {

    /**
     * Executes the LeftFromGroup API call.
     * Params:
     *   - username: The current user name.
     *   - GID: The group identifier.
     *   - GMember: The member leaving.
     */
    suspend fun leaveGroupSuspend(gid: String?, gMember: String?): TextHolder {
        // Null gid or gMember is sent as an empty field, so all three keys are always posted.
        val formBody = FormBody.Builder()
            .add("username", UserSession.userName)
            .add("GID", gid ?: "")
            .add("GMember", gMember ?: "")
        val requestClient = client
        val url = Public_Data.getServerDefaultUrl()
        val action = "LeftFromGroup"
        return RemoteCall<ServerJson>(action) {
            try {
                RequestGate.await(action)
                val body = formBody.buildFormBody(action)
                val response: String? = requestClient.sendRequest(
                    url,
                    body,
                    null
                )
                val apiResult = TextHolder()
                apiResult.subtitle = action
                apiResult.text = response
                var serverJson: ServerJson? = null
                // A parse failure is only logged and leaves serverJson null, so a result is still
                // built and returned.
                try {
                    serverJson = response
                        ?.fromJsonSafe<ServerJson>()
                    // A response whose str contains appName, for a subscribed user, is treated as
                    // invalid auth: the event is reported and the user is logged out. The logout
                    // still runs when reporting fails, because that failure is caught on its own.
                    if (
                        serverJson != null &&
                        serverJson.str != null &&
                        serverJson.str!!.trim().contains(appName) &&
                        UserSession.isSubscribed
                    ) {
                        try {
                            if (action.isNotEmpty()) {
                                // The event parameter is keyed by the action name and holds the
                                // user ID.
                                val params = HashMap<String?, String?>()
                                params[action] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // isError is true only when parsing succeeded and the server marks an error; a
                    // null or unparsable response counts as no error.
                    apiResult.isError = (serverJson != null && serverJson.IsError())
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    if (ServerJson::class.java == null) {
                        apiResult.value =
                            GsonHolder.getGson().fromJson(response ?: "", object : TypeToken<ServerJson?>() {
                            }.type)
                    } else if (ServerJson::class.java.simpleName == "String") {
                        apiResult.value = (response ?: "") as ServerJson
                    } else if (ServerJson::class.java == ServerJson::class.java) {
                        // This reuses the object parsed above without parsing again, so data is
                        // null whenever that parse failed.
                        apiResult.value = serverJson
                    } else {
                        apiResult.value = GsonHolder.getGson().fromJson(response ?: "", ServerJson::class.java)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    val rawText = response ?: ""
                    // Fall back to the raw text when the typed result cannot be built
                    try {
                        apiResult.value = rawText as ServerJson
                    } catch (ignored: Exception) {
                    }
                    if (apiResult.value == null) {
                        e.printStackTrace()
                    }
                }
                // Callers get the raw response even when data could not be built.
                apiResult
            } catch (e: CancellationException) {
                throw ApiException()
            } catch (c: ConnectException) {
                throw CancelException()
            } catch (u: UnknownHostException) {
                throw CancelException()
            } catch (cc: SocketTimeoutException) {
                throw CancelException()
            } catch (pr: ProtocolException) {
                throw TimeoutException()
            } catch (e: Exception) {
                // This catch must stay after the specific ones above, or those failures would be
                // wrapped here instead.
                throw NetworkRequestException(e)
            }
        }.executeSuspend()
    }

    private class StringTypeToken : TypeToken<String?>()
}
