package ir.melvono.baham.network

import ir.melvono.baham.WithStandIn
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.api.RefreshThrottle
import app.api.RemoteCall
import app.api.ServerRequestLambda2
import app.api.ApiHttpClient
import app.config.DeveloperOptionValue
import app.helpers.UserSession
import app.preferences.AppPreferences
import com.google.gson.JsonParser
import errors.ApiException
import errors.CancelException
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.VerifyType
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

/** The app's requests (ApiService and its wrappers) against the backend stand-in and a bad network. */
@RunWith(RobolectricTestRunner::class)
class RequestRulesTest : WithStandIn() {
    private val phone = "09121234567"
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before fun start() {
        RefreshThrottle.reset()
    }
    private fun <T> call(request: RemoteCall<T>) = runBlocking { request.executeSuspend() }
    private fun checkNumber() = call(ApiService.verifyNumber(phone, "98"))
    private fun failureOf(block: suspend () -> Any) = runCatching { runBlocking { block() } }.exceptionOrNull()

    /** Signs "sara" up through the app's sign-up requests; gives the reply's account (MID, PWD). */
    private fun signUpSara() = run {
        checkNumber()
        val reply = call(ApiService.signUp("sara", "secret1", "", phone, "98", "", "", server.lastCodeFor(phone)))
        JsonParser.parseString(reply.text).asJsonObject["return"].asJsonObject
    }

    /** The app's own wrapper for the device check's form post, on a client that waits [waitMs] for a reply. */
    private suspend fun fetch(url: String, waitMs: Long = 300) = ApiService.serverJsonFetch(
        ApiHttpClient(OkHttpClient.Builder().readTimeout(Duration.ofMillis(waitMs)).build()),
        url, FormBody.Builder(), "check", null, null)
    private fun urlAt(port: Int) = "http://127.0.0.1:$port/index.php"
    private fun closedPortUrl() = urlAt(ServerSocket(0).use { it.localPort })

    /** A one-request server on loopback answering [reply] after [waitMs]; null answers nothing. */
    private fun rawServer(reply: String?, waitMs: Long = 0): String {
        val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            socket.use { it.accept() }.use { c ->
                c.getInputStream().bufferedReader().let { r -> while (!r.readLine().isNullOrEmpty()) Unit }
                Thread.sleep(if (reply == null) 3000 else waitMs)
                reply?.let { c.getOutputStream().write(it.toByteArray()) }
            }
        }
        return urlAt(socket.localPort)
    }

    /** The number check goes out as the sign-up screen sends it, and its answer comes back as the screen's model. */
    @Test fun aScreensRequestReachesTheServerAndItsAnswerIsParsed() {
        val reply = checkNumber()
        assertNotNull(server.lastCodeFor(phone))
        assertEquals("check_mobile", reply.subtitle)
        assertFalse(reply.checked)
        assertEquals(VerifyType.OTP, (reply.value as CheckNumberResponse).data!!.type)
    }

    /** An answer with error -1 is flagged as failed, a good one is not, and the envelope's text is read. */
    @Test fun anErrorAnswerIsFlaggedAndAGoodOneIsNot() {
        signUpSara()
        val wrong = call(ApiService.loginWithUsername("sara", "wrong"))
        assertTrue(wrong.checked)
        assertEquals("The user name or password is wrong", (wrong.value as ServerJson).str)
        val right = call(ApiService.loginWithUsername("sara", "secret1"))
        assertFalse(right.checked)
        assertEquals("Welcome sara", (right.value as ServerJson).str)
    }

    /** A reply saying the session has ended logs the signed-in user out and restarts at the launcher. */
    @Test fun anExpiredSessionLogsTheUserOut() {
        val account = signUpSara()
        UserSession.userIdValue = account["MID"].asLong
        UserSession.userName = "sara"
        UserSession.userToken = account["PWD"].asString
        AppPreferences.getInstance().setLoggedIn(true)
        assertFalse(call(ApiService.getMobileNumber()).checked)
        assertTrue(UserSession.isSubscribed)
        server.expireSessions("sara")
        assertTrue(call(ApiService.getMobileNumber()).checked)
        assertFalse(UserSession.isSubscribed)
        assertFalse(UserSession.isLoggedIn)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(launcher.component, shadowOf(app).nextStartedActivity.component)
    }

    /** A reply asked for as a model of its own comes back as that model. */
    @Test fun aReplyIsParsedAsTheTypeAskedFor() {
        val url = rawServer("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}")
        val reply = runBlocking { ServerRequestLambda2(ApiHttpClient(OkHttpClient()), url, null, "check", "", CheckNumberResponse::class.java)() }
        assertTrue(reply!!.value is CheckNumberResponse)
    }

    /** A form post asked for a type gives its reply as that type. */
    @Test fun aFormPostsReplyIsParsedIntoTheTypeAskedFor() {
        val json = """{"str":"Welcome sara"}"""
        val url = rawServer("HTTP/1.1 200 OK\r\nContent-Length: ${json.length}\r\n\r\n$json")
        val reply = runBlocking { with(xg.ApiService) { ApiHttpClient(OkHttpClient()).formPost<ServerJson>(url, FormBody.Builder(), "check", "") } }
        assertEquals("Welcome sara", (reply.value as ServerJson).str)
    }

    /** No connection, a timeout and cancelling become CancelException; a broken reply becomes ApiException. */
    @Test fun networkFailuresBecomeTheAppsExceptions() {
        assertTrue(failureOf { fetch(closedPortUrl()) } is CancelException)
        assertTrue(failureOf { fetch(rawServer(null)) } is CancelException)
        assertTrue(failureOf { fetch(rawServer("HTTP/1.1 abc\r\n\r\n")) } is ApiException)
        var cancelled: Throwable? = null
        runBlocking {
            val url = rawServer("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}", waitMs = 1500)
            val job = launch { try { fetch(url, waitMs = 10_000) } catch (e: Exception) { cancelled = e } }
            delay(200); job.cancel(); job.join()
        }
        assertTrue(cancelled is CancelException)
    }

    /** A failed device check is not asked again for a minute; the number then kept is not asked for again. */
    @Test fun theDeviceCheckWaitsAMinuteAfterAFailureAndKeepsItsNumber() {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2))
        DeveloperOptionValue.setBaseUrl(closedPortUrl())
        assertTrue(failureOf { checkNumber() } is CancelException)
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
        checkNumber()
        assertNull(AppPreferences.getInstance().getDeviceId())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        checkNumber()
        assertEquals("1", AppPreferences.getInstance().getDeviceId())
        // asked again, the stand-in would give the next number
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        checkNumber()
        assertEquals("1", AppPreferences.getInstance().getDeviceId())
    }
}
