package ir.melvono.baham

import app.api.ApiService
import app.config.DeveloperOptionValue
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import app.preferences.GiftPocketApi
import backend.BackendStandIn
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.ui.test.PubSubActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric

/** Signs [name] up at the stand-in through the app's own requests and stores the session as the login does; gives the account ("MID", "PWD", ...). */
fun BackendStandIn.signUpAndSignIn(name: String, phone: String): JsonObject {
    runBlocking { ApiService.verifyNumber(phone, "98").executeSuspend() }
    val reply = runBlocking { ApiService.signUp(name, "secret1", "", phone, "98", "", "", lastCodeFor(phone)).executeSuspend() }
    val account = JsonParser.parseString(reply.text).asJsonObject["return"].asJsonObject
    UserSession.userIdValue = account["MID"].asLong
    AppPreferences.getInstance().setUserName(name)
    AppPreferences.getInstance().setPassword(account["PWD"].asString)
    AppPreferences.getInstance().setLoggedIn(true)
    return account
}

/**
 * The app's content provider made afresh for this test's app. Robolectric makes it on its first use, and a call
 * still running from the last test may make it first, for that test's app and its database, which this test
 * would then read and write.
 */
fun useAFreshContentProvider() {
    Robolectric.setupContentProvider(BahamContentProvider::class.java, "ir.melvono.baham.contentprovider.BahamContentProvider")
}

/** Base of the tests run against a fresh stand-in: started before each test with no stored preferences, stopped after. */
abstract class WithStandIn {
    protected lateinit var server: BackendStandIn

    @Before fun startStandIn() {
        server = BackendStandIn(0).start()
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
        AppPreferences.getInstance().clear()
        // what the app caches for its process, as a new process would find it: the last test's upload addresses, its chat method
        GiftPocketApi.clearAll()
        BadgeUtils.chatMethod = null
        // and the login the developer's publish-subscribe screen took, which both chat connections would log in with
        PubSubActivity.username = null
        // and the main thread's animation clock: Robolectric restarts the clock for each test, but AnimationUtils keeps the time it
        // last read, from the last test, and a pager's scroll started in a frame took that as its start and stood still until then
        android.view.animation.AnimationUtils.currentAnimationTimeMillis()
        // the app's own database (cache4.db) is held by a process-wide object that outlives the test's data folder: emptied as a new install finds it
        Database.instance.reset()
        useAFreshContentProvider()
    }
    @After fun stopStandIn() = server.stop()
}
