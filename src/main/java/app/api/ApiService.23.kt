package app.api

import android.util.Log
import com.google.gson.reflect.TypeToken
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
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
import json.GsonHolder
import okhttp3.FormBody
import viewext.fromJsonSafe

object ApiService {

    private suspend fun postFormBody(
        requestor: RequestBodyFormatter,
        url: String,
        params: FormBody.Builder?,
        caller: String?,
        cancellationSignal: String?
    ): TextHolder {

        return try {
            // Runs before the body is built, so if it throws, no request is sent and the catch
            // clauses below handle it.
            RefreshThrottle.checkAndFetch(caller)

            // A null builder sends the request with a null body.
            val formBody = params?.let {
                ImagePipelineConfig.buildFormBody(it, caller)
            }

            val raw = requestor.sendRequest(url, formBody, cancellationSignal)

            // Each parse step below has its own try, so one failing step still lets the later
            // fields be set. Only failures from the steps above reach the outer catches.
            TextHolder().apply {
                subtitle = caller
                text = raw

                var serverResponse: ServerJson? = null
                try {
                    serverResponse = raw?.fromJsonSafe(ServerJson::class.java)

                    val str = serverResponse?.getStr()
                    // A response starting with the app marker means the session is no longer valid
                    if (str != null &&
                        str.trim().startsWith(ImagePipelineConfig.appName) &&
                        UserSession.isSubscribed
                    ) {
                        // Caught separately so that an analytics failure does not skip the logout
                        // below.
                        try {
                            if (!caller.isNullOrEmpty()) {
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth,
                                    hashMapOf(caller to UserSession.userId)
                                )
                            }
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
                    // Stays false when the body did not parse or raw was null.
                    checked = serverResponse?.IsError() == true
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    e.printStackTrace()
                }

                try {
                    // Fills value only when the body is a JSON array. A null raw is passed as an
                    // empty string.
                    value = GsonHolder.gson.fromJson(
                        raw ?: "",
                        object : TypeToken<ArrayList<Any>>() {}.type
                    )
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: " + e.message)
                    try {
                        value = (raw ?: "") as ArrayList<Any>
                    } catch (ignored: Exception) {
                    }
                    if (value == null) {
                        e.printStackTrace()
                    }
                }
            }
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
