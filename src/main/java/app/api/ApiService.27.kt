package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import jalvivel.model.ShopDetail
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
import java.util.HashMap
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody

object ApiService {

    suspend fun authCheckedRequest(
        client: RequestBodyFormatter,
        url: String,
        formBuilder: FormBody.Builder?,
        key: String,
        senderId: String
    ): TextHolder {
        try {
            RefreshThrottle.checkAndFetch(key)
            // With no builder the request is sent without a form body.
            val formBody = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, key) }
            val responseText = client.sendRequest(url, formBody, senderId)
            val textHolder = TextHolder().apply {
                this.subtitle = key
                this.text = responseText
            }
            var serverJson: ServerJson? = null
            var authError: Exception? = null

            try {
                val json = responseText?.let { text->
                    fromJsonSafe(text, ServerJson::class.java)
                }
                serverJson = json

                try {
                    // A null body or null getStr() skips the logout check.
                    val jsonStr = json?.getStr()?.trim()
                    // The server reports a rejected session: log the user out
                    if (jsonStr?.contains(ImagePipelineConfig.getAppName()) == true && UserSession.isSubscribed) {
                        try {
                            if (!key.isNullOrEmpty()) {
                                val parms = HashMap<String, Any>()
                                // The event parameter is keyed by the request key and holds the
                                // current user id.
                                parms[key] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, parms)
                            }
                        } catch (ee: Exception) {
                            Log.i("MYTAT", "parse: ${ee.message}")
                            ee.printStackTrace()
                        }
                        // Logout runs even when the analytics report above throws, since that
                        // failure is caught separately.
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                } catch (ee: Exception) {
                    authError = ee
                }
            } catch (ee: Exception) {
                authError = ee
            }

            // Parse and logout failures are only logged, so the caller still gets the response
            // holder.
            authError?.let { e->
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // Stays false when the body was null or did not parse as ServerJson.
                textHolder.isChecked = (serverJson != null && serverJson.IsError())
            } catch (ee: Exception) {
                Log.i("MYTAT", "parse: ${ee.message}")
                ee.printStackTrace()
            }

            try {
                textHolder.obj =
                    GsonHolder.gson().fromJson(responseText ?: "", object : TypeToken<ShopDetail>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // When the body is not a ShopDetail, obj falls back to the raw text, or "" for a
                // null response.
                try {
                    textHolder.obj = responseText ?: ""
                } catch (ee: Exception) {
                }
                if (textHolder.obj == null)
                    e.printStackTrace()
            }
            return textHolder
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

    class ResponseTypeToken : TypeToken<ShopDetail>()
}
