package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import comment.DataDto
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
import serialization.GsonHolder
import okhttp3.FormBody

object ApiService {
    // Request with an optional result class ($type)
    class RequestCoroutine8(
        private val repo: RequestBodyFormatter, private val url: String, private val builder: FormBody.Builder?, private val guid: String?,
        private val accessToken: String, private val `$type`: Class<*>?
    )  {

      /**
       * Every failure leaves as one of the exception types below, and a successful call always
       * returns a holder, even when parsing fails.
       */
      suspend  operator fun invoke(): TextHolder {
            return try {
                // The throttle check runs before the body is built and the request is sent.
                RefreshThrottle.checkAndFetch(guid)
                val body = builder?.let { Consts.buildFormBody(it, guid) }
                val json: String? = repo.sendRequest<String>(url, body, accessToken)
                val textHolder = TextHolder().apply {
                    setSubtitle(guid)
                    setText(json)
                }

                /* proactive handle InvalidAuth triggers before parsing into specific types */
                var serverInfo: ServerJson? = null
                try {
                    // Errors from this generic parse are only logged, so a body that is not JSON
                    // still produces a holder.
                    serverInfo = json?.fromJsonSafe<ServerJson>()
                    val errStr = serverInfo?.str?.trim()
                    // Forced logout happens only when the server string starts with Consts.AppName
                    // and the session is subscribed.
                    if (errStr != null && errStr.startsWith(Consts.AppName) && UserSession.isSubscribed) {
                        try {
                            if (!guid.isNullOrEmpty()) {
                                val event = hashMapOf<String, Any?>(guid to UserSession.userId)
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, event)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: " + e.message)
                            e.printStackTrace()
                        }
                        // Runs even if reporting the event threw, because that failure is caught
                        // above.
                        AppHelper.performLogout(Application.getInstance(), true)
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }
                try {
                    // Stays false when the body could not be parsed as ServerJson.
                    textHolder.setChecked(serverInfo?.IsError() == true)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                try {
                    if (`$type`==null)
                    {
                        textHolder.setValue(GsonHolder.gson.fromJson(json ?: "", (object  : TypeToken<DataDto>() {}).type))
                    }else {
                        // A ServerJson request reuses serverInfo instead of parsing the body a
                        // second time.
                        textHolder.setValue(
                            if (DataDto::class.java.simpleName == "String") (json ?: "") as DataDto
                            else if(`$type`==ServerJson::class.java) serverInfo as DataDto?
                            else GsonHolder.gson.fromJson(json ?: "", `$type`)
                        )
                    }
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    // On a failed parse the raw text is stored instead; the stack trace prints
                    // only if that also left no value.
                    runCatching { textHolder.setValue((json ?: "") as DataDto) }
                    if (textHolder.getValue() == null) e.printStackTrace()
                }
                textHolder
            } catch (e: ConnectException) {
                // Connection, DNS and socket-timeout failures all become CancelException.
                throw CancelException()
            } catch (e: UnknownHostException) {
                throw CancelException()
            } catch (e: SocketTimeoutException) {
                throw CancelException()
            } catch (e: ProtocolException) {
                throw TimeoutException()
            } catch (e: CancellationException) {
                // This catch sits ahead of the generic one, so cancellations are not wrapped as
                // NetworkRequestException.
                throw ApiException()
            } catch (e: Exception) {
                throw NetworkRequestException(e)
            }
        }

    }
}
