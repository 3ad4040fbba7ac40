/*
 * Sends a form POST and wraps the raw reply in a TextHolder, with the label as subtitle. The reply
 * is parsed once as ServerJson, which drives the logout check for subscribed users and the checked
 * error flag. It is then parsed again as a Group list into value. Parse failures are logged and
 * swallowed, while request failures are remapped to app error types.
 */
package app.api

import ir.melvono.baham.model.Group

import android.util.Log
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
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
import okhttp3.FormBody

internal suspend fun formPost(
	requester: ApiHttpClient,
	url: String,
	bodyBuilder: FormBody.Builder?,
	label: String?,
	requestTag: String
): TextHolder {
	try {
		// Runs first, so anything it throws is remapped by the outer catches.
		RefreshThrottle.checkAndFetch(label)

		// A null builder sends no body.
		val finalBody = bodyBuilder?.let { ApiConfig.buildFormBody(it, label) }
		val rawResponse = requester.sendRequest(url, finalBody, requestTag)

		val result = TextHolder().apply {
			subtitle = label
			text = rawResponse
		}

		val parsed = rawResponse?.let {
			try {
				// Null here leaves checked false and skips the logout check.
				it.fromJsonSafe(ServerJson::class.java)
			} catch (e: Exception) {
				Log.i("MYTAT", "parse: " + e.message)
				e.printStackTrace()
				null
			}
		}

		try {
			// Invalid auth reply: report it and log the user out
			if (parsed?.str?.trim()?.startsWith(ApiConfig.appName) == true && UserSession.isSubscribed) {
				try {
					if (!label.isNullOrEmpty()) {
						val extra = HashMap<String, Any>()
						// The label is the key and the user id is the value.
						extra[label] = UserSession.userId
						AnalyticsLogger.reportEventWithParams(AppEvents.InvalidAuth, extra)
					}
				} catch (e: Exception) {
					Log.i("MYTAT", "parse: " + e.message)
					e.printStackTrace()
				}
				AppHelper.performLogout(Application.getContext(), true)
			}
		} catch (e: Exception) {
			Log.i("MYTAT", "parse: " + e.message)
			e.printStackTrace()
		}

		try {
			// False when the reply is null or did not parse.
			result.checked = parsed?.IsError() == true
		} catch (e: Exception) {
			Log.i("MYTAT", "parse: " + e.message)
			e.printStackTrace()
		}
		try {
			// If this fails, value holds the raw text instead of a list.
			result.value = GsonHolder.gson.fromJson(rawResponse ?: "", object : TypeToken<ArrayList<Group>?>() {}.type)
		} catch (e: Exception) {
			Log.i("MYTAT", "parse: " + e.message)
			val fallback = rawResponse ?: ""
			try {
				result.value = fallback
			} catch (ignored: Exception) {
			}
			if (result.value == null) {
				e.printStackTrace()
			}
		}

		return result
	} catch (ce: CancellationException) {
		throw ApiException()
	} catch (ce: ConnectException) {
		throw CancelException()
	} catch (e: UnknownHostException) {
		throw CancelException()
	} catch (se: SocketTimeoutException) {
		throw CancelException()
	} catch (pe: ProtocolException) {
		throw TimeoutException()
	} catch (e: Exception) {
		throw NetworkRequestException(e)
	}
}
