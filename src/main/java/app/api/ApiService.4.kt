package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.json.GsonHolder
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.ConnectionException
import errors.NetworkRequestException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.FormBody

object ApiService {

    /**
     * Sends one form request and wraps the reply in an ApiResult, so callers get either a result
     * or one of the app's own exceptions.
     */
    private suspend fun sendFormRequest(
        formatter: RequestBodyFormatter,
        sub: String,
        formBuilder: FormBody.Builder?,
        key: String? = null,
        codeApi: String? = null
    ): ApiResult {
        return try {
            RefreshThrottle.checkAndFetch(key)

            val internalBody: FormBody? = formBuilder?.let {
                DebugHttpConfigurer.buildFormBody(it, key)
            }

            val response = formatter.sendRequest(sub, internalBody, codeApi)
            
            val result = ApiResult().apply {
                func = key
                reponseString = response
            }

            var parsed: ServerJson? = null
            // A failed parse or session check is only logged; the request still returns its result
            // with the raw response.
            try {
                parsed = if (response != null) {
                    response.fromJsonSafe(ServerJson::class.java)
                } else null

                if (parsed != null) {
                    parsed.str?.trim()?.let { trimmed ->
                        // The server reports an invalid session: report it and log the user out
                        if (trimmed.toString().contains(DebugHttpConfigurer.invalidAuthMessage()) && UserSession.isSubscribed()) {
                            try {
                                // The event is reported only with a non-empty key, which becomes
                                // the parameter name holding the user id.
                                if (!key.isNullOrEmpty()) {
                                    val map = hashMapOf<String, Any>()
                                    map[key] = UserSession.getUserId()
                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, map)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            // Logout still runs if reporting the event throws, because that step
                            // has its own catch.
                            AppHelper.performLogout(Application.getContext(), true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A missing or unparseable response counts as not an error.
                result.setIsError(parsed != null && parsed.IsError())
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            // تبدیل JSON به Object
            try {
                val gson = GsonHolder.getGson()
                result.objectResponse = gson.fromJson(response ?: "", object : TypeToken<Any>() {}.type)
            } catch (e: Exception) {
                // If the text is not valid JSON, the raw string is kept as the object response
                // instead.
                val str = response ?: ""
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    result.objectResponse = str
                } catch (ignored: Exception) {
                }
                if (result.objectResponse == null) {
                    e.printStackTrace()
                }
            }

            result
        } catch (e: ConnectException) {
            throw ConnectionException()
        } catch (e: UnknownHostException) {
            throw ConnectionException()
        } catch (e: SocketTimeoutException) {
            throw ConnectionException()
        } catch (e: ProtocolException) {
            throw ApiException()
        } catch (e: CancellationException) {
            throw CancelException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }

    class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
}
