/*
 * Sends a request through the client's sendRequest, wraps the raw reply in a TextHolder and
 * converts network failures into the app's own exceptions. The reply is parsed as ServerJson to
 * set the holder's error flag, and to log out a subscribed user whose reply's str field starts
 * with the app name. Parse failures are only logged, so a holder is returned whenever the request
 * itself succeeds.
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

internal suspend fun ApiHttpClient.sendRequest2(
  url: String,
  formBuilder: FormBody.Builder?,
  requestName: String?,
  bodyStr: String
): TextHolder {
  try {
    // Runs before the body is built, so any exception it throws goes through the same exception
    // conversion below.
    RefreshThrottle.checkAndFetch(requestName)
    // With no builder, a null form body is passed on to sendRequest.
    val formBody = formBuilder?.let { ApiConfig.buildFormBody(it, requestName) }
    var json: String? = null
    json = sendRequest(
      url, formBody,
      bodyStr
    )
    val holder = TextHolder()
    holder.subtitle = requestName
    holder.text = (json)
    var res: ServerJson? = null
    try {
      res = json?.fromJsonSafe(ServerJson::class.java)
      // The server flags an invalid session: report it and log the user out
      if (res?.str?.trim()?.startsWith(ApiConfig.appName) == true &&
        UserSession.isSubscribed
      ) {
        try {
          if (!requestName.isNullOrEmpty())
            AnalyticsLogger.reportEventWithParams(
              AppEvents.InvalidAuth,
              hashMapOf(requestName to UserSession.userId)
            )
        } catch (e: Exception) {
          Log.i("MYTAT", "parse: " + e.message)
          e.printStackTrace()
        }
        AppHelper.performLogout(Application.getContext(), true)
      }
    } catch (e: Exception) {
      Log.i("MYTAT", "parse: " + e.message)
      e.printStackTrace()
    }
    try {
      // A failed or null parse leaves res null, so checked is false rather than true.
      holder.checked = (res != null && res.IsError())
    } catch (e: Exception) {
      Log.i("MYTAT", "parse: " + e.message)
      e.printStackTrace()
    }
    try {
      // If decoding as a string fails, the raw reply is stored instead, or an empty string when
      // the reply is null.
      holder.value = (
        GsonHolder.gson.fromJson(json ?: "", StringTypeToken().type)
      )
    } catch (e: Exception) {
      Log.i("MYTAT", "parse: " + e.message)
      try {
        holder.value = (json ?: "")
      } catch (_: Exception) {
      }
      if (holder.value == null) e.printStackTrace()

    }
    return holder
  } catch (e: ConnectException) {
    // Connect, unknown-host and socket-timeout errors all become CancelException; the general
    // Exception catch comes last so these specific cases are matched first.
    throw CancelException()
  } catch (e: java.net.UnknownHostException) {
    throw CancelException()
  } catch (e: SocketTimeoutException) {
    throw CancelException()
  } catch (e: ProtocolException) {
    throw TimeoutException()
  } catch (e: CancellationException) {
    throw ApiException()
  } catch (e: Exception) {
    throw NetworkRequestException(e)
  }

}
