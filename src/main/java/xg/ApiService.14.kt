package xg

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.GroupMessages
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

object ApiService {

    /**
     * Sends the request and returns the body with the token as subtitle. Each parsing step
     * swallows its own errors, so the outer catches mostly see failures from the throttle check
     * and the request.
     */
    @SuppressLint("LogNotTimber")
    @Throws(Exception::class)
    suspend fun sendRequestCoroutine5(RequestBodyFormatter: RequestBodyFormatter, tag: String?, formBuilder: FormBody.Builder?, token: String?, hash: String?): TextHolder {


        try {
            RefreshThrottle.checkAndFetch(token)
            val response = RequestBodyFormatter.sendRequest(tag, if (formBuilder != null){
                RequestBodies.buildFormBody(formBuilder, token)
            }else null , hash)
            var text = TextHolder()
            text.subtitle = token
            text.text=response
            var ss: ServerJson?=null
            try {
                // ss stays null when there is no response or parsing fails, which skips the logout
                // check and leaves checked false.
                ss =
                    if (response!=null) response.fromJsonSafe(ServerJson::class.java)

                else null

            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                ignore.printStackTrace()
            }
            try {
                if (ss!=null&&ss.str!=null){
                    val error = ss.str!!.trim()
                    // The server rejected the session: report it and sign the user out
                    if(error.contains(RequestBodies.appName) && UserSession.isSubscribed){

                        try {
                            if(token!=null && token.isNotEmpty()){
                                val map = HashMap<String,Any>()
                                // The token itself is the event key, with the user id as its
                                // value.
                                map[token]=UserSession.userId
                                AnalyticsLogger.reportEventWithParams(
                                    AppEvents.InvalidAuth, map)

                            }
                        } catch (ignore: Exception) {
                            Log.i("MYTAT", "parse: ${ignore.message}")
                            ignore.printStackTrace()
                        }
                        AppHelper.performLogout(Application.getInstance(),
                            true
                        )


                    }

                }
            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                ignore.printStackTrace()
            }

            try {
                text.checked = ss != null && app.itemlist.IsError()
            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")
                ignore.printStackTrace()
            }
            try {
                text.value = (GsonHolder.getGson().fromJson(
                    response ?: "",
                    object : TypeToken<Any>() {}.type
                ))
            } catch (ignore: Exception) {
                Log.i("MYTAT", "parse: ${ignore.message}")

                // When the body is not valid JSON, value falls back to the raw response, or "" if
                // there was none.
                text!!.value= response?:""

                if (text!!.value==null)
                    ignore.printStackTrace()
            }
            return text!!
        } catch (e: ConnectException) {
            throw CancelException()
        }catch (e: UnknownHostException) {
            throw CancelException()
        }catch (e: SocketTimeoutException) {
            throw CancelException()
        }catch (e: ProtocolException) {
            throw TimeoutException()
        } catch (e: CancellationException) {
            // Caught before Exception so a cancellation becomes ApiException instead of being
            // wrapped in NetworkRequestException.
            throw ApiException()
        } catch (e: Exception) {
            throw NetworkRequestException(e)
        }

    }


    class GroupMessagesListToken: TypeToken<List<GroupMessages?>?>() {}
}
