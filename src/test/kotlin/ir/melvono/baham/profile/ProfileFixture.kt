package ir.melvono.baham.profile

import android.os.Looper
import java.time.Duration
import app.api.ApiService
import app.api.RefreshThrottle
import app.api.RemoteCall
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import backend.BackendStandIn
import com.google.gson.JsonParser
import ir.melvono.baham.enums.ChatMethod
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The backend stand-in (started by WithStandIn) with accounts made through the app's sign-up requests, and a signed-in user. */
class ProfileFixture(val server: BackendStandIn) {
    private var phones = 0
    private val accounts = HashMap<String, Pair<Long, String>>()

    init {
        RefreshThrottle.reset()
        // The server's Who_Are_You answer picks the chat method; these tests run without the chat server.
        AppPreferences.getInstance().setChatMethod(ChatMethod.FCM)
        BadgeUtils.chatMethod = null
    }

    fun <T> call(request: RemoteCall<T>) = runBlocking { request.executeSuspend() }

    /** Signs [name] up and signs the app in as that user; gives the account's id. */
    fun signUp(name: String): Long {
        val phone = "0912123450" + phones++
        call(ApiService.verifyNumber(phone, "98"))
        val reply = call(ApiService.signUp(name, "secret1", "", phone, "98", "", "", server.lastCodeFor(phone)))
        val account = JsonParser.parseString(reply.text).asJsonObject["return"].asJsonObject
        accounts[name] = account["MID"].asLong to account["PWD"].asString
        signIn(name)
        return account["MID"].asLong
    }

    /** The session as the login stores it. */
    fun signIn(name: String) {
        UserSession.userIdValue = accounts[name]!!.first
        AppPreferences.getInstance().setUserName(name)
        AppPreferences.getInstance().setPassword(accounts[name]!!.second)
        AppPreferences.getInstance().setLoggedIn(true)
    }

    /** Runs the main looper, its clock moving, until [done] holds, while the requests answer on their own threads. */
    fun until(done: () -> Boolean) {
        repeat(800) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }
}
