/*
 * Sends a form request through ApiHttpClient and wraps the reply in a TextHolder holding the
 * server address, raw text, an error flag and a parsed value. It runs
 * RefreshThrottle.checkAndFetch first. The reply is parsed as ServerJson once. A subscribed user
 * whose message starts with the app name is logged out. The value is then parsed according to
 * expectedClass. Parse failures are logged and swallowed, so only failures from the throttle
 * check, body building or sending escape, rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.GroupUnreadResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import app.ui.viewext.fromJsonSafe
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun sendRequestContinuation4(
    client: ApiHttpClient, url: String, builder: FormBody.Builder?,
    serverAddress: String?,
    token: String,
    expectedClass: Class<*>?
): TextHolder {
    try {
        // Runs before the body is built, so if it throws, no request is sent and the exception
        // goes through the mapping at the bottom.
        RefreshThrottle.checkAndFetch(serverAddress)
        // FormBody 생성
        val body = builder?.let {
            // A null builder leaves body null, and sendRequest gets null.
            ApiConfig.buildFormBody(it, serverAddress)
        }

        // 요청 전송
        val sb = client.sendRequest(url, body, token)

        // TextHolder 생성
        val textHolder = TextHolder()
        textHolder.subtitle = serverAddress
        textHolder.text = sb

        // 1. 에러 메시지 체크
        var serverJson: ServerJson? = null
        try {
            // Parsed once and reused for the error flag and for the ServerJson branch of the main
            // parse.
            serverJson = sb?.let {
                it.fromJsonSafe(ServerJson::class.java)
            }
            serverJson?.let { json ->
                json.str?.let { str ->
                    if (str.trim().startsWith(ApiConfig.appName) && UserSession.isSubscribed) {
                        try {
                            // The server address becomes the analytics parameter key, with the
                            // user id as its value. Nothing is reported when the address is null
                            // or empty.
                            serverAddress.let { event ->
                                if (!event.isNullOrEmpty()) {
                                    val params = HashMap<String, Any>()
                                    params[event] = UserSession.userId
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        params
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Still runs if the analytics report threw, because that catch only covers
                        // the report.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        // 2. 에러 여부 설정
        try {
            // False when the reply was null or did not parse as ServerJson.
            textHolder.checked = serverJson?.IsError() == true
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            e.printStackTrace()
        }

        // 3. 메인 파싱
        try {
            when {
                // With no class given, the text is parsed with a GroupUnreadResponse type token; a
                // null reply is parsed as an empty string.
                expectedClass == null -> {
                    // 타입 미지정 시 제네릭 파싱
                    textHolder.value = GsonHolder.gson.fromJson<Any>(
                        sb ?: "",
                        object : TypeToken<GroupUnreadResponse>() {}.type
                    )
                }

                GroupUnreadResponse::class.java.simpleName == "String" -> {
                    textHolder.value = (sb ?: "") as GroupUnreadResponse
                }

                expectedClass == ServerJson::class.java -> {
                    // Reuses the earlier parse, so this is null whenever that parse failed.
                    textHolder.value = serverJson
                }

                else -> {
                    textHolder.value = GsonHolder.gson.fromJson(sb ?: "", expectedClass)
                }
            }
        } catch (e: Exception) {
            Log.i("MYTAT", "parse: " + e.message)
            // 4. 폴백 파싱
            try {
                textHolder.value = (sb ?: "") as GroupUnreadResponse
            } catch (ex: Exception) {
                // 형변환 실패는 무시
            }
            // The stack trace is printed only when the fallback also left value null.
            if (textHolder.value == null) {
                e.printStackTrace()
            }
        }

        return textHolder
    } catch (e: ConnectException) {
        // Connection, host lookup and socket timeout failures all become CancelException.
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
        // Any other exception is wrapped, keeping the original as its cause.
        throw NetworkRequestException(e)
    }
}
