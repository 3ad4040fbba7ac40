package api

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import helpers.UserSession
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.model.DeleteAccountReasonResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.UnknownHostException
import json.GsonHolder
import okhttp3.FormBody
import parsing.fromJsonSafe

object ApiService {
    class DeleteAccountReasonTypeToken : TypeToken<DeleteAccountReasonResponse>()

    private suspend fun executeRequest(
        sd: RequestBodyFormatter,
        url: String,
        parameters: FormBody.Builder?,
        userID: String?,
        Path: String
    ): TextHolder {
        /**
         * Errors map by type: connect, unknown-host and socket-timeout failures become
         * CancelException, ProtocolException becomes TimeoutException, coroutine cancellation
         * becomes ApiException, and anything else is wrapped in NetworkRequestException. The
         * generic catch must stay last or it would absorb the others.
         */
        try {
            RequestPreflight.checkAndFetch(userID)
            // A null builder sends no form body at all.
            val msg = if (parameters == null) null else RequestUtils.buildFormBody(
                parameters,
                userID
            )
            val s: String? = sd.sendRequest(url, msg, Path)
            val gg = TextHolder()
            gg.subtitle = userID
            gg.text = s
            var serverJson: ServerJson? = null
            try {
                if (s != null) serverJson = fromJsonSafe<ServerJson>(s, ServerJson::class.java)
                // A reply whose str starts with the app name logs out a subscribed user. Any
                // failure in this block is only logged, so the result is still returned.
                if (serverJson != null && serverJson.str != null && serverJson.str.trim()
                        .startsWith(RequestUtils.appName
                        )
                    && UserSession.isSubscribed()
                ) {
                    try {
                        if (userID != null && userID.isNotEmpty()) {
                            val params = HashMap<String, Any>()
                            params[userID] = UserSession.getUserId()
                            AnalyticsLogger.reportEventWithParams(
                                AppEvents.InvalidAuth,
                                params
                            )
                        }
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: " + e.message)
                        e.printStackTrace()
                    }
                    // Logout runs even if the analytics report threw, because that report has its
                    // own catch.
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                // No reply, or one that is not ServerJson, leaves the checked flag false.
                gg.setChecked(if (serverJson != null) serverJson.IsError() else false)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                e.printStackTrace()
            }
            try {
                gg.value = GsonHolder.gson().fromJson(
                    s ?: "",
                    object : TypeToken<ArrayList<DeleteAccountReason>>() {}.type
                )
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: " + e.message)
                try {
                    gg.value =
                        (s ?: "") as ArrayList<DeleteAccountReason>
                } catch (ex: Exception) {
                }
                // The stack trace is printed only when neither attempt set a value.
                if (gg.value == null) e.printStackTrace()
            }
            return gg
        } catch (e: ConnectException ) {
            throw CancelException()
        }catch (e: UnknownHostException ) {
            throw CancelException()
        }catch (e: java.net.SocketTimeoutException ) {
            throw CancelException()
        }
        catch ( e: java.net.ProtocolException ) {
            throw TimeoutException()
        }
        catch (e:java.util.concurrent.CancellationException){
            throw ApiException()
        }
        catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
