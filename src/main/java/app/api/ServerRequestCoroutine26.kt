/*
 * Sends one form request through ApiHttpClient and wraps the raw reply in a TextHolder, with
 * subtitle set to the tag and text set to the body. The reply is then read three times, each read
 * guarded on its own so a failure only logs. The first read is a ServerJson that drives logout and
 * the error flag. The second is a FavoriteListResponse stored as the value. Transport and other
 * failures are mapped onto the app's own exception types.
 */
package app.api

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.newV.FavoriteListResponse
import ir.melvono.baham.util.Application
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

suspend fun serverRequestCoroutine26(
    ApiRequestAsync: ApiHttpClient,
    Url: String,
    request: FormBody.Builder?,
    tag: String,
    CodeEkrani: String?
): TextHolder {

    try {
        // This runs before the body is built, so anything it throws is mapped by the outer catch
        // blocks.
        RefreshThrottle.checkAndFetch(tag)

        // A null builder sends no body at all.
        val requestBody = if (request != null) ApiConfig.buildFormBody(request, tag) else null
        val txt = ApiRequestAsync.sendRequest(Url, requestBody, CodeEkrani)
        val response = TextHolder()
        response.subtitle = tag
        response.text = txt
        // A null or unparsable reply yields null here, so the checks below still run and simply
        // skip.
        val serverJson= try {

            if (txt != null) txt.fromJsonSafe(ServerJson::class.java) else null

        } catch (e: Exception) {

            Log.i("MYTAT", "parse: ${e.message}")

            e.printStackTrace()

            null
        }
        try {
            val str = serverJson?.str?.trim()
            // A server message starting with the app name means the session is no longer valid
            if(str != null && str.startsWith(ApiConfig.appName) && UserSession.isSubscribed)
            {
                try {
                    if(tag != null && tag.isNotEmpty())
                        // The event is keyed by the tag, with the user id as value.
                        AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any?>().apply {
                    put(tag, UserSession.userId)
                })
                }
                catch (e: Exception) {

                    Log.i("MYTAT", "parse: ${e.message}")

                    e.printStackTrace()

                }
                // Logout still runs even if reporting the event failed.
                AppHelper.performLogout(Application.getContext(), true)
            }
         }
        catch (e: Exception) {

            Log.i("MYTAT", "parse: ${e.message}")

            e.printStackTrace()

        }

        try {
            // This stays false when the reply was missing or not parsable as ServerJson.
            response.checked = serverJson?.IsError()?:false
        } catch (e: Exception) {

            Log.i("MYTAT", "parse: ${e.message}")

            e.printStackTrace()
        }


        try {
            response.value = (
                GsonHolder.gson.fromJson<FavoriteListResponse>(
                    txt ?: "",
                    FavoriteListTypeToken().type
                )
            )
        } catch (e: Exception) {

            Log.i("MYTAT", "parse: ${e.message}")

            val raw = txt ?: ""
            try {
                response.value = raw as FavoriteListResponse
            } catch (ex: Exception) {

            }

            // The stack trace is printed only when no value could be set.
            if (response.value == null)
                e.printStackTrace()
        }

        // The holder is returned even when parsing failed, so value may be null.
        return response
    } catch (e: java.net.ConnectException) {

        // Connection refusals, unknown hosts and socket timeouts all surface as CancelException.
        throw CancelException()

    } catch (e: java.net.UnknownHostException) {

        throw CancelException()

    } catch (e: java.net.SocketTimeoutException) {

        throw CancelException()

    } catch (e: java.net.ProtocolException) {

        throw TimeoutException()

    } catch (e: java.util.concurrent.CancellationException) {

        throw ApiException()

    } catch (e: Exception) {

        // Any other failure is wrapped, keeping the original cause.
        throw NetworkRequestException(e)
    }
}
