package network

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import extensions.fromJsonSafe
import com.google.gson.reflect.TypeToken
import errors.ApiException
import errors.CancelException
import errors.NetworkRequestException
import errors.TimeoutException
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import json.GsonHolder
import okhttp3.FormBody

object ApiService {
    suspend fun sendRequestContinuation2(client: RequestBodyFormatter, addr: String, rbm: FormBody.Builder?, tag: String, actionTag:String):TextHolder?
    {
        try {
            // Anything thrown here also goes through the exception mapping below.
            RefreshThrottle.checkAndFetch(tag)
            // Prepare parameters
            val body=if (rbm!=null)
                ImagePipelineConfig.buildFormBody(rbm, tag)
            else null

            val text = client.sendRequest(addr, body, actionTag) as String?

            val result=TextHolder()
            result.subtitle = tag
            result.text = text
            var serverJson: ServerJson? =null
            // A parse failure leaves serverJson null, so the logout check is skipped and checked
            // stays false.
            if (text!=null)
                try {
                    serverJson = text.fromJsonSafe(ServerJson::class.java)

                } catch (e: Exception) {
                    Log.i("MYTAT", "parse: "+e.message)
                    e.printStackTrace()
                }

            try {
                if (serverJson!=null)
                    // If the trimmed server string starts with ImagePipelineConfig.appName while
                    // the user is subscribed, the session is logged out. The analytics report is
                    // wrapped separately so that its failure cannot block the logout.
                    serverJson.getStr()?.trim()?.let { if (it.startsWith(ImagePipelineConfig.appName) && UserSession.isSubscribed) {
                        try {
                            if (tag!=null && tag.isNotEmpty())
                                AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, HashMap<String, Any?>().apply { put(tag, UserSession.userId) })
                        }catch (e:Exception){ Log.i("MYTAT", "parse: "+e.message)
                            e.printStackTrace() }
                        AppHelper.performLogout(Application.getContext(), true)
                    }}
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                e.printStackTrace()
            }




            try {
                result.checked = serverJson?.IsError() == true
            } catch (e: Exception) {
                Log.i("MYTAT", "parse: "+e.message)
                e.printStackTrace()
            }

            try {
                // If the text does not parse to StringTypeToken's type, value falls back to the
                // raw text, or "" when text is null.
                result.value = GsonHolder.gson.fromJson(text ?: "", StringTypeToken().type)
            }catch (e:Exception){
                Log.i("MYTAT", "parse: "+e.message)
                val str=text ?: ""
                try {
                    result.value=str
                }catch (ex:Exception){}
                if (result.value==null)
                    e.printStackTrace()
            }
            return result

        }

        catch (ex: ConnectException) {
            throw CancelException()
        } catch (ex: UnknownHostException) {
            throw CancelException()
        } catch (ex: SocketTimeoutException) {
            throw CancelException()
        } catch (ex: ProtocolException) {
            throw TimeoutException()
        } catch (ex: CancellationException) {
            throw errors.ApiException()
        } catch (ex: Exception) {
            throw NetworkRequestException(ex)
        }
    }
    class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()

}
