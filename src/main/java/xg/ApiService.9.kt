package xg

import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.UserNeededReview
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {

    suspend operator fun invoke(
        client: ApiClient,
        path: String,
        formBuilder: FormBody.Builder?,
        code: String?,
        tag: String
    ): ApiResult {
        return try {
            // Runs before the request is built, so anything it throws reaches the outer catches
            // and is mapped like a network failure.
            RefreshThrottle.checkAndFetch(code)

            val body = formBuilder?.let { RequestBodies.buildFormBody(it, code) }
            val responseBody = client.sendRequest(path, body, tag)

            val resultModel = ApiResult().apply {
                setToken(code)
                setResponse(responseBody)
            }

            val serverJson = responseBody?.let { body ->
                try {
                    fromJsonSafe(body, ServerJson::class.java)
                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: ${e.message}")
                    e.printStackTrace();
                    null
                }
            }


            // Each post-parse step has its own try, so one failure still returns resultModel.
            try {
                // Logout happens only when the server's string starts with the app name and the
                // user is subscribed.
                if (serverJson?.getStr()?.trim()?.startsWith(RequestBodies.getAppName()) == true && UserSession.isSubscribed) {
                    try {
                        // The code is used as the map key, so an empty one skips the event but not
                        // the logout.
                        if (code?.isNotEmpty() == true) {
                            val data = HashMap<String, Any>()
                            data[code] = UserSession.userId
                            AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth,data)
                        }
                    }
                    catch (e: Exception) {
                        Log.i("MYTAT", "parse: ${e.message}")
                        e.printStackTrace();
                    }
                    AppHelper.performLogout(Application.getContext(),true)
                }
            }
            catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace();
            }

            try {
                // A missing or unparsable body counts as no error.
                resultModel.setError(serverJson?.IsError() == true)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                e.printStackTrace();
            }

            try {
                // A null body is parsed as an empty string, which Gson turns into null.
                resultModel.userNeededReview = GsonHolder.gson().fromJson(responseBody ?: "", UserNeededReviewToken().type)
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: ${e.message}")
                val str = responseBody?:""
                try {
                    resultModel.userNeededReview = str as UserNeededReview
                }catch (e: Exception) { }
                if(resultModel.userNeededReview==null)
                    e.printStackTrace()
            }

            resultModel
        } catch (e: ConnectException) {
            // The specific catches must stay above the final Exception catch, or every failure
            // would become NetworkRequestException.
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

    /**
     * Subclassing keeps the generic type at runtime for Gson.
     */
    class StringTypeToken : TypeToken<String>()
    class UserNeededReviewToken : TypeToken<UserNeededReview>()
}
