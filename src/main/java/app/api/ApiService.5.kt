package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.StoriesResponse
import ir.melvono.baham.ui.game.models.QuizCatModel
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import com.google.gson.reflect.TypeToken
import json.fromJsonSafe
import serialization.GsonHolder
import okhttp3.FormBody

class ApiService {

    class QuizCatTypeToken : TypeToken<QuizCatModel>()

    class StoriesTypeToken : TypeToken<StoriesResponse>()

    /**
     * perform an individual network request and handle the common network error flags.
     * final results can be a mirror class for fetching values;
     * network errors are rethrown as the app's own exceptions
     */
    suspend fun authAwareRequest(apiClient: RequestBodyFormatter, endpoint: String, formBuilder: FormBody.Builder?, url: String?, parsingClass: String, type: Class<*>?): TextHolder? {
        return try {
            // Runs before the body is built; anything it throws skips the request and is mapped by
            // the catch branches below.
            RefreshThrottle.checkAndFetch(url)
            // A null formBuilder sends a null body.
            val body = formBuilder?.let { RequestHelper.buildFormBody(it, url) }
            val data = apiClient.sendRequest(endpoint, body, parsingClass)

            val serverJsonModel = TextHolder().apply { subtitle = url;text = data }
            // A body that is not valid ServerJson leaves st null, so the logout check is skipped
            // and checked stays false.
            val st = try { data?.fromJsonSafe(ServerJson::class.java) } catch (e: Exception) { Log.i("MYTAT", "parse: ${e.message}");e.printStackTrace();null }
            // Each step has its own try, so a failure in one keeps the others and the raw text
            // already stored.
            try {
                val trimmed = st?.str?.let { str -> str.trim() }
                // reported as InvalidAuth, followed by a logout
                if (trimmed?.contains(RequestHelper.getAppName())==true && UserSession.isSubscribed) {
                    try {
                        if (!url.isNullOrEmpty())
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, hashMapOf(url to UserSession.userId))
                    } catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}");e.printStackTrace()
                    }
                    AppHelper.performLogout(Application.getContext(), true)
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}");e.printStackTrace()
            }

            try {
                serverJsonModel.checked = st?.IsError() ?: false
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}");e.printStackTrace()
            }
            try {
                serverJsonModel.value = if (type == null) GsonHolder.gson.fromJson<StoriesResponse>(data.orEmpty(), StoriesTypeToken().type) else if (StoriesResponse::class.java.simpleName == "String") data.orEmpty() as StoriesResponse
                else if (type == ServerJson::class.java)
                    st as StoriesResponse?
                else GsonHolder.gson.fromJson(data.orEmpty(), type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                // Fallback is the raw text cast to the value type; if that cast also fails, value
                // stays null and only then is the trace printed.
                try {
                    serverJsonModel.value = data.orEmpty() as StoriesResponse
                } catch (ignored: Exception) {
                }
                if (serverJsonModel.value == null)
                    e.printStackTrace()
            }
            serverJsonModel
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

    private suspend fun emptyListCoroutine() = arrayListOf<Any>()

}
