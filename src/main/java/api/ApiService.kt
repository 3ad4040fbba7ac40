package api

import android.util.Log
import app.ui.viewext.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.RankingData
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import okhttp3.FormBody
import serialization.GsonHolder

open class ApiService {
    class StringTypeToken : TypeToken<String>()

    suspend fun serverJsonRequest2(
        apiInstance: RequestBodyFormatter,
        url: String,
        formBodyBuilder: FormBody.Builder?,
        req: String?,
        jsonBody: String?, clz: Class<*>?
    ): TextHolder2? {
        return try {
            // This call is inside the outer try, so anything it throws is remapped by the catches
            // below like a transport failure.
            RefreshThrottle.checkAndFetch(req)
            val formBody =
                if (formBodyBuilder != null)
                    ImagePipelineConfig.buildFormBody(formBodyBuilder, req)
                else null
            val rs = apiInstance.sendRequest(url, formBody, jsonBody)
            val res = TextHolder2()
            res.subtitle = req
            res.text=rs
            var serverObj: ServerJson? = null
            try {
                serverObj = rs?.fromJsonSafe(ServerJson::class.java)
            } catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            serverObj?.let {obj->
                obj.str?.let { serverMessage->
                    try {
                        val msg=serverMessage.trim().toString()
                        // a server message about an invalid subscription forces a logout
                        if (msg.contains(ImagePipelineConfig.getInvalidAuthMessage())
                            && helpers.UserSession.isSubscribed
                        ) {
                            // Analytics failures are caught on their own so the logout below still
                            // runs.
                            try {
                                // req becomes the map key, so the event is only sent when it is
                                // non-empty.
                                if (!req.isNullOrEmpty()) {
                                    val map = HashMap<String, Any>()
                                    map[req] = helpers.UserSession.getUserId()
                                    app.helpers.AnalyticsLogger.reportEventWithParams(
                                        AppEvents.InvalidAuth,
                                        map
                                    )
                                }
                            } catch (ex: java.lang.Exception) {
                                Log.i("MYTAT", "parse: " + ex.message)
                                ex.printStackTrace()
                            }
                            app.helpers.AppHelper.performLogout(
                                Application.getContext(),
                                true
                            )
                        }
                    }catch (ex: Exception) {
                        Log.i("MYTAT", "parse: " + ex.message)
                        ex.printStackTrace()
                    }
                }
            }
            try {
                // checked is false when the envelope failed to parse.
                res.checked = serverObj?.IsError()==true
            }catch (ex: Exception) {
                Log.i("MYTAT", "parse: " + ex.message)
                ex.printStackTrace()
            }
            try {
                // For ServerJson the envelope parsed above is reused rather than parsed again; a
                // null response is handed to Gson as an empty string.
                res.setValue( if(clz==null) serialization.GsonHolder.getGson().fromJson<RankingData>(rs ?: "", object : TypeToken<RankingData>() {}.type)
                else if (RankingData::class.java.simpleName == "String")(rs ?: "") as RankingData?
                else if (clz== ServerJson::class.java) serverObj as RankingData?
                else GsonHolder.getGson().fromJson(rs ?: "",clz))
            }catch (ex:Exception){
                Log.i("MYTAT", "parse: " + ex.message)
                try {
                    // Falls back to casting the raw text; the stack trace is printed only if no
                    // value was set either way.
                    res.setValue((rs ?: "") as RankingData)
                }catch (ex2:Exception){}
                if(res.getValue()==null)
                    ex.printStackTrace()
            }
            res
        } catch (ex: java.net.ConnectException) {
            throw CancelException()
        } catch (ex: java.net.UnknownHostException) {
            throw CancelException()
        } catch (ex: java.net.SocketTimeoutException) {
            throw CancelException()
        } catch (ex: java.net.ProtocolException) {
            throw TimeoutException()
        } catch (ex: java.util.concurrent.CancellationException) {
            throw ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
}
