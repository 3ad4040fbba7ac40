package xg

import android.util.Log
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
import java.util.concurrent.CancellationException
import kh.GsonHolder
import app.ui.viewext.fromJsonSafe
import okhttp3.FormBody
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession

object ApiService {
	class ServerJsonType : TypeToken<ServerJson>()

	suspend fun serverRequest(
			client: RequestBodyFormatter,
			uri: String, formBuilder: FormBody.Builder?, key: String?, password: String
	): TextHolder {
		try {
			// Runs before the body is built, so nothing is sent if it throws, and its error goes
			// through the mapping below.
			RequestGuard.checkAndFetch(key)
			val body = formBuilder?.let { ImagePipelineConfig.buildFormBody(it, key) }
			val s = client.sendRequest(uri, body, password)
			val textHolder = TextHolder()
			textHolder.subtitle = key
			textHolder.text = s
			var json: ServerJson? = null
			// Parse failures are only logged, so a reply that is not JSON still returns a
			// TextHolder holding the raw text.
			try {
				json = s?.fromJsonSafe(ServerJson::class.java)
				val str = json?.str
				// A server reply naming the app while a user is signed in means the session is no longer valid
				if (str != null && str.trim().contains(ImagePipelineConfig.getAppName())) {
					if (UserSession.isSubscribed()) {
						try {
							if (!key.isNullOrEmpty()) {
								val ma = hashMapOf<String, Any?>()
								ma[key] = UserSession.getUserId()
								AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, ma)
							}
						} catch (error: Exception) {
							Log.i("MYTAT", "parse: " + error.message)
							error.printStackTrace()
						}
						AppHelper.performLogout(Application.getContext(), true)
					}
				}
			} catch (e: Exception) {
				Log.i("MYTAT", "parse: " + e.message)
				e.printStackTrace()
			}
			try {
				// Stays false when the reply did not parse as ServerJson.
				textHolder.checked =
					json != null && json.IsError()
			} catch (e: Exception) {
				Log.i("MYTAT", "parse: " + e.message)
				e.printStackTrace()
			}
			try {
				textHolder.value = GsonHolder.getGson().fromJson(s ?: "", object : TypeToken<Any>() {}.type)
			} catch (e: Exception) {
				Log.i("MYTAT", "parse: " + e.message)
				run {
					try {
						// Falls back to the raw text when the reply is not valid JSON.
						textHolder.value = s ?: ""
					} catch (ignored: Exception) {
					}
					if (textHolder.value == null) e.printStackTrace()
				}
			}
			return textHolder
		} catch (ex: ConnectException) {
			// Connection, DNS and socket-timeout failures all surface to callers as
			// CancelException.
			throw CancelException()
		} catch (ex: UnknownHostException) {
			throw CancelException()
		} catch (ex: SocketTimeoutException) {
			throw CancelException()
		} catch (ex: ProtocolException) {
			throw TimeoutException()
		}  catch (e: CancellationException) {
			// This catch must stay above the one for Exception, or a cancellation would be wrapped
			// as NetworkRequestException.
			throw ApiException()
		} catch (e: Exception) {
			throw NetworkRequestException(e)
		}
	}
}
