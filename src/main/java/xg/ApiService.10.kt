package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.TimeoutException
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    private val httpClient = HttpClient()

    class SendReactionCoroutine(
        private val areaType: AreaType,
        private val parentId: String?,
        private val reaction: String?,
        private val messageId: String?
    ) {
        suspend fun run(): Any? {
            val bodyFormBuilder = FormBody.Builder()
            bodyFormBuilder.add("username", UserSession.userName)
            // Null arguments are sent as empty strings, so every form key is always present in the
            // request.
            bodyFormBuilder.add("reaction", reaction.orEmpty())
            bodyFormBuilder.add("parentId", parentId.orEmpty())
            bodyFormBuilder.add("messageId", messageId.orEmpty())
            bodyFormBuilder.add(
                "messageType",
                areaType.toString()
            )
            val functionName = "react_to_message"
            val client = httpClient
            val url = Public_Data.getServerDefaultUrl()
            return RemoteCall(functionName) {
                try {
                    // Waits for this function's turn before the body is built and the request goes
                    // out.
                    RequestThrottle.waitForTurn(functionName)
                    val body = RequestUtils.buildFormBody(bodyFormBuilder, functionName)
                    val r = client.executePostRequest(url, body, null)
                    val result = ApiResult()
                    result.functionName = functionName
                    result.rawResponse = r
                    // Declared outside the parse block so the error flag below can still read it
                    // if the session check throws.
                    var json: ServerJson? = null
                    try {
                        json = if (r != null) r.fromJsonSafe(ServerJson::class.java) else null
                        if (json != null) {
                            val str = json.str
                            // The server reports an invalid session: record it and sign the user out
                            if (str != null &&
                                str.trim().startsWith(RequestUtils.invalidAuthPrefix()) &&
                                UserSession.isLoggedIn
                            ) {
                                try {
                                    if (!functionName.isNullOrEmpty()) {
                                        val map = HashMap<String, Any?>()
                                        map[functionName] = UserSession.token
                                        AnalyticsLogger.logEvent(AppEvents.InvalidAuth, map)
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: " + e.message)
                                    e.printStackTrace()
                                }
                                // Runs even if analytics logging failed, because that call has its
                                // own catch.
                                AppHelper.logout(Application.getContext(), true)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // A missing or unparsable body counts as not an error.
                        result.isError = json != null && json.IsError()
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    try {
                        // The body must be a JSON string literal; any other text throws and the
                        // raw text is used instead. An empty body gives null data here.
                        result.data = GsonHolder.gson().fromJson<Any?>(r ?: "", object : TypeToken<String>() {}.type)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        // Fall back to the raw response text
                        val fallback = r ?: ""
                        try {
                            result.data = fallback
                        } catch (ignored: Exception) {
                        }
                        if (result.data == null) {
                            e.printStackTrace()
                        }
                    }
                    result
                } catch (e: ConnectException) {
                    throw TimeoutException()
                } catch (e: UnknownHostException) {
                    throw TimeoutException()
                } catch (e: SocketTimeoutException) {
                    throw TimeoutException()
                } catch (e: ProtocolException) {
                    throw ApiException()
                } catch (e: CancellationException) {
                    throw CancelException()
                } catch (e: Exception) {
                    throw NetworkRequestException(e)
                }
            }.executeSuspend()
        }
    }
}
