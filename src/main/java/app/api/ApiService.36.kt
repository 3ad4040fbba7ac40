package app.api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import core.UserSession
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import okhttp3.FormBody
import serialization.GsonHolder

object ApiService {
    private suspend fun serverRequestCoroutine22(
        client: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        tag: String,
        value: String
    ): TextHolder {
        try {
            val errorMsg = ""
            // Waits on the gate before the body is built and the request is sent.
            RequestGate.awaitReady(tag)
            // Without a form builder, the request goes out with a null payload.
            val payload = formBuilder?.let {
                RequestUtils.buildFormBody(
                    it,
                    tag
                )
            }
            val rawResponse: kotlin.String? = client.sendRequest(url, payload, value)
            val response = TextHolder()
            response.subtitle = tag
            response.text = rawResponse
            // A body that fails to parse yields null, so the error flag stays false and no logout
            // happens.
            val parsedRes: ServerJson? = try {
                rawResponse?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
                null
            }

            try {
                // A server message starting with the invalid-auth prefix signs a subscribed user out
                val str = parsedRes?.str?.trim()
                // The prefix match is case-sensitive, and only subscribed users are signed out.
                if (str?.startsWith(
                        RequestUtils.invalidAuthPrefix(),
                        ignoreCase = false
                    ) == true && UserSession.isSubscribed()
                ) {
                    try {
                        // The event is reported only for a non-empty tag, and a reporting failure
                        // still lets the logout run.
                        if (!tag.isNullOrEmpty()) {
                            val map = HashMap<String, Any>()
                            map[tag] = UserSession.getUserId()
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                map
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    AppHelper.performLogout(
                        Application.getContext(),
                        true
                    )
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            try {
                response.checked = parsedRes != null && parsedRes.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }

            // If the body is not a JSON string, value falls back to the raw text, or to the empty
            // message when there was no response.
            try {
                response.value = GsonHolder.getGson()
                    .fromJson(rawResponse ?: "", StringTypeToken().getType())

            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    response.value = rawResponse ?: errorMsg
                } catch (e: Exception) {

                }
                if (response.value == null)
                    e.printStackTrace()
            }

            return response
        } catch (e: ConnectException) {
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
            throw NetworkRequestException(e)
        }
    }

}
