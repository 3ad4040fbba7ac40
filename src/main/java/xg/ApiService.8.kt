package xg

import android.util.Log
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.GoldenPriceModel
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.newV.CategoryFavoriteListResponse
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kh.GsonHolder
import okhttp3.FormBody

object ApiService {
    class GoldenPriceTypeToken : TypeToken<GoldenPriceModel>()

    private suspend fun postFormRequest(
        client: RequestBodyFormatter,
        methodName: String,
        formBody: FormBody.Builder?,
        methodName1: String?,
        cookie: String
    ): TextHolder {
        return try {
            // The throttle check runs before any request is sent, and anything it throws goes
            // through the same exception mapping below.
            RefreshThrottle.checkAndFetch(methodName1)

            val resultText = client.sendRequest(
                url = methodName,
                body = formBody?.let { UrlHolder.buildBody(it, methodName1) },
                cookie = cookie
            )

            val output = TextHolder()
            output.subtitle = methodName1
            output.text = resultText

            // A parse failure leaves serverJson null, so the session, error and value steps below
            // all treat this as an ordinary reply.
            val serverJson = try {
                resultText?.fromJsonSafe(ServerJson::class.java)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
                null
            }

            try {
                serverJson?.getStr()?.trim()?.let { msg ->
                    // The server rejected the session: report it and sign the user out
                    if (sv.y_2.P(msg, UrlHolder.invalidAuthMessage(), false, 2, null) && UserSession.isSubscribed) {
                        try {
                            // Analytics is skipped on a null or empty methodName1, which is used
                            // as the event key, but the logout below still happens.
                            if (!methodName1.isNullOrEmpty()) {
                                val params: MutableMap<String, Any?> = HashMap<String, Any?>()
                                params[methodName1] = UserSession.userId
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                            }
                        } catch (e: Exception) {
                            Log.i("MYTAT", "parse: ${e.message}")
                            e.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getContext(), true)
                    }
                }
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                // A null serverJson leaves checked false.
                output.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace()
            }

            try {
                val t = object : TypeToken<CategoryFavoriteListResponse>() {}.type
                // A null reply is parsed as an empty string, for which Gson returns null.
                val valueObj = GsonHolder.getGson().fromJson<Any?>(resultText ?: "", t)
                output.value = valueObj
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                try {
                    output.value = (resultText ?: "") as CategoryFavoriteListResponse
                } catch (_: Exception) { /* ignore */ }
                if (output.value == null) e.printStackTrace()
            }

            output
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
