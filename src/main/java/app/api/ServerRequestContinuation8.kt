/*
 * Sends one form request through the repository and wraps the reply in a TextHolder: subtitle
 * holds the action, text the raw JSON, checked the error flag and value the parsed object. A
 * throttle check runs first, then the body is built, then the request is sent. The reply is
 * handled in separate try blocks, so a failure in one step leaves the later steps running. Network
 * failures are turned into the app's own exception types.
 */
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
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import app.api.GsonHolder
import okhttp3.FormBody
import com.google.gson.reflect.TypeToken

class ServerRequestContinuation8(
    private val repository: ApiHttpClient,
    private val endpoint: String,
    private val formBuilder: FormBody.Builder?,
    private val action: String?,
    private val tag: String,
    private val responseType: Class<*>?
) {
    suspend operator fun invoke(): TextHolder {
        return try {
            // This runs before the body is built, so anything it throws goes through the same
            // exception mapping at the end.
            RefreshThrottle.checkAndFetch(action)

            // A null builder passes a null body to sendRequest.
            val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, action) }

            val jsonString = repository.sendRequest(endpoint,formBody, tag)

            val result = TextHolder().apply {
                this.subtitle = action
                this.text = jsonString

                var responseBean: ServerJson? = null
                try {
                    // A null reply leaves responseBean null, so the session check and error flag
                    // below fall through.
                    responseBean = jsonString?.fromJsonSafe(ServerJson::class.java)

                    // The trimmed str must begin with the app name; a null str compares as false
                    // and is skipped.
                    if (responseBean?.str?.trim()?.startsWith(ApiConfig.appName) == true) {
                        if (UserSession.isSubscribed) {
                            try {
                                // The action is used as the map key, so the event is sent only
                                // when it is non-empty. The logout below runs either way for
                                // subscribed users.
                                if (!action.isNullOrEmpty())
                                    AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        hashMapOf<String, Any?>().also {
                                            it[action] = UserSession.userId
                                        }
                                    )

                            } catch (ex: Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                            AppHelper.performLogout(
                                Application.getContext(),
                                true
                            )
                        }
                    }
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }

                try {
                    // A null bean gives false.
                    checked = responseBean?.IsError() == true
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    ex.printStackTrace()
                }

                try {
                    // A null responseType parses the reply as ServerJson, while ServerJson itself
                    // reuses the bean parsed above instead of parsing twice; any other type is
                    // parsed with Gson.
                    if (responseType == null) {
                        value = GsonHolder.gson.fromJson(
                            jsonString.orEmpty(),
                            object : TypeToken<ServerJson>() {}.type
                        )
                    } else if (ServerJson::class.java.simpleName == String::class.java.simpleName)
                        value = jsonString.orEmpty() as ServerJson
                    else if (responseType == ServerJson::class.java)
                        value = responseBean
                    else
                        value = GsonHolder.gson.fromJson(jsonString.orEmpty(), responseType)
                } catch (ex: Exception) {
                    Log.i("MYTAT", "parse: " + ex.message)
                    // Fall back to the raw response text; failures here are ignored
                    try {
                        value = jsonString.orEmpty() as ServerJson
                    } catch (ignored: Exception) {
                    }
                    // The stack trace is printed only when the fallback also left value null.
                    if (value == null)
                        ex.printStackTrace()
                }
            }

            result
        }catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
