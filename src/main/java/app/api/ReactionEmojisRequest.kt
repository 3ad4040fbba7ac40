/*
 * Fetches the reaction emojis for an area from the default server and wraps the outcome in a
 * TextHolder. The form is built once, then the RemoteCall block checks the throttle, posts the
 * form and fills the holder: subtitle gets the method name, text the raw body, checked the server
 * error flag and value the parsed AllEmojisResponse. The body is also read as ServerJson to spot
 * an invalid session, which for subscribed users is reported and followed by a logout. Parse
 * failures are logged and swallowed, while transport failures are rethrown as the app's own
 * exception types.
 */
package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.AllEmojisResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import app.ui.viewext.fromJsonSafe
import app.api.GsonHolder
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException

suspend fun ReactionEmojisRequest(areaId: String?, areaType: AreaType?): TextHolder {

    // Null areaId or areaType are sent as empty strings rather than being left out, so the server
    // always receives all three fields.
    val formBuilder = FormBody.Builder()
        .add(
            "username",
            UserSession.userName
        )
        .add("areaId", areaId ?: "")
        .add("areaType", areaType?. toString () ?: "")

    val client: ApiHttpClient = ApiService.getClient()
    val url = Public_Data.getServerDefaultUrl()
    val responseClass: Class<AllEmojisResponse>? = AllEmojisResponse::class.java

    val apiResult = RemoteCall(
        "get_reaction_emojis",
    ) {

        try {
            val methodNameLowerCase = "get_reaction_emojis"

            // Called before the request is built, so anything it throws skips the network call and
            // goes through the exception mapping at the end of the block.
            RefreshThrottle.checkAndFetch(
                methodNameLowerCase
            )

            val request = ApiConfig.buildFormBody(
                formBuilder,
                methodNameLowerCase
            )

            // The body may be null; every later step uses safe calls or falls back to an empty
            // string instead of failing on it.
            val mainResponse: String? =
                client.sendRequest(url, request, null)

            val apiResult = TextHolder().apply {

                subtitle = (
                    methodNameLowerCase
                )

                text = (
                    mainResponse
                )

                // A body that is not valid ServerJson leaves responseJson null, which turns off
                // both the session check and the error flag below.
                val responseJson = mainResponse?.let {
                    try {
                        it.fromJsonSafe(ServerJson::class.java)
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                        null
                    }
                }

                responseJson?.let {
                    try {
                        // A response starting with the app name marks an invalid session: report it and log out
                        val str = it.getStr()
                        if (str != null && str.trim()
                                .toString().startsWith(ApiConfig.appName)
                        ) {
                            // Only subscribed users are reported and logged out; for anyone else
                            // the invalid-session marker is ignored.
                            if (UserSession.isSubscribed) {
                                try {
                                    if (methodNameLowerCase.isNotEmpty()) {
                                        // The event's single parameter is keyed by the method
                                        // name, with the current user id as its value.
                                        val bundle = HashMap<String, Any>()
                                        bundle[methodNameLowerCase] = UserSession.userId
                                        // Reporting is wrapped in its own try so that an analytics
                                        // failure still lets the logout below run.
                                        AnalyticsLogger.reportEventWithParams(
                                            AppEvents.InvalidAuth,
                                            bundle
                                        )
                                    }
                                } catch (e: Exception) {
                                    Log.i("MYTAT", "parse: ${e.message}")
                                    e.printStackTrace()
                                }
                                app.helpers.AppHelper.performLogout(
                                    Application.getContext(),
                                    true
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace()
                    }
                }

                try {
                    // Set to true only when the body parsed and the server marked it as an error;
                    // a failed parse gives false.
                    checked = (responseJson?.IsError() == true)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace()
                }

                try {
                    if (responseClass == null) {
                        value = (
                            GsonHolder.gson
                                .fromJson(
                                    mainResponse ?: "",
                                    object :
                                        TypeToken<AllEmojisResponse>() {
                                    }.type
                                )
                        )
                    } else {
                        if (AllEmojisResponse::class.java.getSimpleName() == String::class.java.getSimpleName()) {
                            value = (
                                (mainResponse ?: "") as AllEmojisResponse
                            )
                        } else if (responseClass == ServerJson::class.java) {
                            value = (
                                responseJson as AllEmojisResponse
                            )
                        } else {
                            // Gson maps the raw body into the response class given at the top of
                            // the function.
                            value = (
                                GsonHolder.gson
                                    .fromJson(
                                        mainResponse ?: "",
                                        responseClass
                                    )
                            )
                        }
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")

                    // When parsing throws, the raw body is tried as the value; if that cast fails
                    // too, value stays unset and the stack trace is printed.
                    try {
                        value = (
                            (mainResponse ?: "") as AllEmojisResponse
                        )
                    } catch (_: Exception) {
                    }

                    if (value == null) {
                        e.printStackTrace()
                    }
                }
            }

            // Returns the filled holder out of the RemoteCall block; a parse problem never fails
            // the call, it only leaves fields unset.
            return@RemoteCall apiResult

        } catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            // A protocol error is reported as TimeoutException.
            throw TimeoutException()
        } catch (ex: java.util.concurrent.CancellationException) {
            throw ApiException()
        } catch (e: Exception) {
            // Any other failure, including one thrown by the throttle check or by request
            // building, is wrapped in NetworkRequestException with the original cause.
            throw NetworkRequestException(e)
        }
    }.executeSuspend()

    if (!apiResult.isChecked) {
        val keyName = AreaType.Users
    }

    // This is the holder produced by executeSuspend, which may differ from the one built inside
    // the block.
    return apiResult
}
