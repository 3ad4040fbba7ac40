package app.api

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.UserSession
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody

object ApiService {

    /**
     * Sends a form POST and wraps the reply. Parse and logout errors are only logged, so just
     * request failures reach the outer catches.
     */
    suspend fun formPost(
        repository: RequestBodyFormatter,
        url: String,
        formBuilderBlock: FormBody.Builder?,
        userName: String? = null,
        tokenHeaderAbst: String?,
    ): TextHolder {
        // The specific network catches at the end must stay ahead of the generic Exception catch,
        // or they would never match.
        try {
            RefreshThrottle.checkAndFetch(userName)
            // A null builder sends a null body rather than an empty form.
            val builder = formBuilderBlock?.let {
                ImagePipelineConfig.buildFormBody(it, userName)
            }
            var text = repository.sendRequest(
                url,
                builder,
                tokenHeaderAbst
            )
            val res = TextHolder()
            res.subtitle = userName
            res.text=text
            var js: ServerJson? = null
            var error: Exception? = null
            try {
                js = text?.let {
                    it.fromJsonSafe(ServerJson::class.java)
                }
            } catch (e: Exception) {
                error = e
            }
            try {

                if (error == null && js != null) {
                    val str = js?.str
                    str?.trim()?.let {
                        // A trimmed server message containing appName, while subscribed, forces a
                        // logout.
                        if (it.contains(ImagePipelineConfig.appName) && UserSession.isSubscribed) {

                            // Reporting has its own try, so a failed report cannot block the
                            // logout below.
                            try {
                                if (!userName.isNullOrEmpty()) {
                                    val params = HashMap<String, Any>()
                                    params[userName] = UserSession.userId

                                    AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, params)
                                }
                            } catch (e: Exception) {
                                Log.i("MYTAT", "parse: ${e.message}")
                                e.printStackTrace()
                            }
                            app.helpers.AppHelper.performLogout(ir.melvono.baham.util.Application.getInstance(),true)
                        }
                    }
                }

            } catch (e: Exception) {
                error = e
            }
            if (error != null) {
                Log.i("MYTAT", "parse: ${error.message}")
                error.printStackTrace()
            }
            try {
                res.checked = js != null && app.galtavo.IsError()
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")

                e.printStackTrace()
            }

            try {
                // A null response is treated as empty text.
                val text2:String=text ?: ""
                // Decode the reply as a JSON string literal. Any other reply falls back to the raw
                // text.
                res.value = GsonHolder.gson.fromJson<String>(text2, object : TypeToken<String>() {}.type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")

                // Fall back to the raw response text
                val text2:String=text ?: ""
                try {
                    res.value = text2
                }catch (e:Exception){}

                if (res.value==null) {
                    e.printStackTrace()
                }
            }
            return res
        } catch (e: java.net.ConnectException) {
            // Connection, DNS and socket-timeout failures all become CancelException.
            throw CancelException()
        }catch (e: UnknownHostException) {
            throw CancelException()
        }catch (e: java.net.SocketTimeoutException) {
            throw CancelException()
        }catch (e: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Coroutine cancellation also lands here and is rethrown as ApiException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }
    }
}
