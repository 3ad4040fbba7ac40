/*
 * Adds the given users as managers of a chat, taking one of two routes depending on whether
 * AppSchedulers.isMucRoom accepts the chat ID. For other chats it posts the comma-joined user IDs
 * as a form inside a RemoteCall and parses the server reply into a TextHolder. An invalid-auth
 * reply may sign the user out, and transport failures are rethrown as NetworkRequestException,
 * ApiException or CancelException. For rooms it tries one bulk invite, then falls back to adding
 * members one by one, and reports the outcome through ApiService.dispatchU.
 */
package app.api

import app.ui.viewext.fromJsonSafe
import android.util.Log
import app.muc.AppSchedulers
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import ir.melvono.baham.R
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
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun addGroupManagers(ChatID: String?, Users: ArrayList<LikerList>): TextHolder {
    var members = ""
    var member = ""
    if (!AppSchedulers.isMucRoom(ChatID)) {
        for (likerList in Users) {
            // Builds a comma-separated list, so users 5 and 9 give "5,9". An empty list sends an
            // empty ManagerID.
            if (members.isNotEmpty()) members += ","
            members += likerList.user_id
        }
        val body = FormBody.Builder()
            .add("GID", ChatID ?: "")
            .add("ManagerID", members)
        val api = ApiService.getClient()
        val url = Public_Data.getServerDefaultUrl()
        return RemoteCall("GAddManager") {
            val tag = "GAddManager"
            try {
                RefreshThrottle.checkAndFetch(tag)
                val formBody = ApiConfig.buildFormBody(body, tag)
                val response: String? = api.sendRequest(url, formBody, null)
                val result = TextHolder()
                result.subtitle = tag
                result.text = response
                var json: ServerJson? = null
                try {
                    if (response != null) {
                        // If the response is null, json stays null, so the sign-out check is
                        // skipped and checked ends up false.
                        json = response.fromJsonSafe(ServerJson::class.java)
                    }
                    val str = json?.str
                    if (str != null) {
                        // A reply starting with the invalid-auth marker signs the logged-in user out
                        val trimmed = str.trim()
                        if (trimmed.startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                            // A failure while reporting the analytics event is only logged, so the
                            // logout below still runs.
                            try {
                                if (tag.isNotEmpty()) {
                                    val map = hashMapOf(tag to UserSession.userId)
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: " + e.message)
                                e.printStackTrace()
                            }
                            AppHelper.performLogout(Application.getInstance(), true)
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // This is true only when the reply parsed and IsError returns true.
                    result.checked = json?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // Tries to read the reply as a JSON string literal. If that fails, value falls
                    // back to the raw response, or "" when there is none.
                    result.value = GsonHolder.gson.fromJson<String>(
                        response ?: "",
                        object : TypeToken<String>() {}.type
                    )
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        result.value = response ?: ""
                    } catch (ignored: Exception) {
                    }
                    if (result.value == null) {
                        e.printStackTrace()
                    }
                }
                result
            } catch (e: ConnectException) {
                throw NetworkRequestException(e)
            } catch (e: UnknownHostException) {
                throw NetworkRequestException(e)
            } catch (e: SocketTimeoutException) {
                throw NetworkRequestException(e)
            } catch (e: ProtocolException) {
                throw ApiException()
            } catch (e: CancellationException) {
                throw CancelException()
            } catch (e: Exception) {
                throw ApiException(e.message)
            }
        }.executeSuspend()
    } else {
        // The bulk invite takes every user ID as a string. If it succeeds, no per-user add is
        // attempted.
        val invited = AppSchedulers.inviteUsers(ChatID, ArrayList(Users.map { it.user_id.toString() })).executeSuspend()
        if (invited) {
            return TextHolder().apply { text = "" }
        } else {
            var succes = true
            // After the first failed add, the remaining users are skipped. An empty list leaves
            // succes true.
            for (likerList in Users) {
                if (succes) {
                    member = likerList.user_id.toString()
                    succes = AppSchedulers.addMember(
                        ChatID ?: "",
                        member,
                        likerList.user_username
                    ).executeSuspend()
                }
            }
            // succes picks both the reported flag and the success or failure message.
            return ApiService
                .dispatchU(
                    succes,
                    Application.getInstance().getString(if (succes) R.string.add_succ else R.string.unsuccessful)
                )
                .executeSuspend()
        }
    }
}
