/*
 * Sends a form request through ApiHttpClient and wraps the raw reply in a TextHolder tagged with
 * the request tag. The reply is parsed twice: as ServerJson, to set checked and to force a logout
 * when a subscribed user's str starts with ApiConfig.appName, and as a list of swipecard Model
 * items stored in value. Parse failures are only logged, so a TextHolder is still returned;
 * transport and other failures are rethrown as the app's own exception types.
 */
package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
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
import app.helpers.UserSession.isSubscribed
import app.helpers.AppHelper
import app.helpers.AnalyticsLogger.reportEventWithParams
import app.helpers.UserSession.userId

suspend fun sendFormRequest21(
    client: ApiHttpClient,
    path: String,
    formBody: FormBody.Builder?,
    tag: String?,
    token: String
): TextHolder =
    try {
        // Runs before the request is built and uses the same tag; anything it throws goes through
        // the catches below.
        RefreshThrottle.checkAndFetch(tag)
        // The body is null when no builder is given; otherwise ApiConfig.buildFormBody finishes
        // the builder with the tag.
        val response = client.sendRequest(
            path,
            if (formBody != null) ApiConfig.buildFormBody(
                formBody,
                tag
            ) else null,
            token
        )
        TextHolder().apply {
            this.subtitle = tag
            this.text = response
            try {
                // Stays false when text is null or fromJsonSafe returns null; otherwise takes the
                // ServerJson's IsError() result.
                checked = this.text?.fromJsonSafe(ServerJson::class.java)?.let {
                    try {
                        it.str?.trim()?.let { cc ->
                            if (cc.startsWith(ApiConfig.appName) && isSubscribed) {
                                try {
                                    // The event is reported only when a tag exists, with the tag
                                    // as the parameter key and userId as its value.
                                    if (!tag.isNullOrEmpty()) {
                                        val params = HashMap<String, Any?>()
                                        params[tag] = userId
                                        reportEventWithParams(AppEvents.InvalidAuth, params)
                                    }
                                } catch (ex: Exception) {
                                    Log.i("MYTAT", "parse: " + ex.message)
                                    ex.printStackTrace()
                                }

                                // Logout still runs if reporting the event threw, since that
                                // failure is caught above.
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
                    return@let it.IsError()
                } ?: false
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // An empty string is parsed when text is null.
                value = GsonHolder.gson.fromJson(
                    text ?: "",
                    object :
                        TypeToken<java.util.ArrayList<ir.melvono.baham.Model.swipecard.adapter.Model>>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                // Fall back to casting the raw text
                try {
                    value =
                        (text ?: "") as java.util.ArrayList<ir.melvono.baham.Model.swipecard.adapter.Model>?
                } catch (ex: Exception) {
                }
                if (value == null) {
                    e.printStackTrace()
                }
            }

        }
    } catch (e: CancellationException) {
        // Catch order matters: the specific exceptions must match before the final Exception
        // catch, which wraps whatever remains in NetworkRequestException.
        throw ApiException()
    } catch (e: ProtocolException) {
        throw TimeoutException()
    } catch (e: ConnectException) {
        // Connect, unknown-host and socket-timeout failures all map to CancelException.
        throw CancelException()
    } catch (e: UnknownHostException) {
        throw CancelException()
    } catch (e: SocketTimeoutException) {
        throw CancelException()
    } catch (e: Exception) {
        throw NetworkRequestException(e)
    }
