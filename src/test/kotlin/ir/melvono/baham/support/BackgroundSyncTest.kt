package ir.melvono.baham.support

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import app.config.DeveloperOptionValue
import app.helpers.UserSession
import backend.BackendStandIn
import ir.melvono.baham.data.database.BahamContentProvider
import app.preferences.AppPreferences
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.work.NotificationsWorker
import ir.melvono.baham.work.PrivateWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The background workers, run by WorkManager's test driver, fetch from the backend stand-in and store what they fetched. */
@RunWith(RobolectricTestRunner::class)
class BackgroundSyncTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: BackendStandIn

    @Before fun start() {
        server = BackendStandIn(0).start()
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
    }
    @After fun stop() = server.stop()


    /** Signs a user up as the app does; the reply's "return" holds its id (MID) and session token (PWD). */
    private fun signUp(name: String, phone: String): com.google.gson.JsonObject {
        server.form("fnname" to "check_mobile", "mobile" to phone, "countryCode" to "98")
        return server.form("fnname" to "signup", "username" to name, "password" to "secret1", "mobile" to phone,
            "countryCode" to "98", "verificationCode" to server.lastCodeFor(phone)).getAsJsonObject("return")
    }

    private fun run(worker: ListenableWorker): ListenableWorker.Result {
        val result = worker.startWork()
        val until = System.currentTimeMillis() + 15_000
        while (!result.isDone && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.get()
    }

    private fun storedPrivateTexts(from: String): List<String> {
        val until = System.currentTimeMillis() + 5_000
        while (true) {
            val texts = context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText"),
                "MessageOwnerID = ?", arrayOf(from), null)!!.use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
            if (texts.isNotEmpty() || System.currentTimeMillis() > until) return texts
            Thread.sleep(50)
        }
    }

    @Test
    fun aPrivateWorkersFetchStoresItsRows() {
        val sara = signUp("sara", "09121234567")
        val omid = signUp("omid", "09127654321")
        val omidId = omid.get("MID").asString
        server.form("fnname" to "sendpmessage_v2", "username" to "omid", "password" to omid.get("PWD").asString,
            "ID" to sara.get("MID").asString, "Text" to "Are you coming tonight?", "MID" to "1")
        // sara's session on this device, as the login stores it
        AppPreferences.getInstance().setUserName("sara")
        AppPreferences.getInstance().setPassword(sara.get("PWD").asString)
        UserSession.userIdValue = sara.get("MID").asLong

        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, PrivateWorker::class.java).build()))
        assertEquals(listOf("Are you coming tonight?"), storedPrivateTexts(omidId))
        // the fetch was reported delivered, so the next run stores nothing twice
        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, PrivateWorker::class.java).build()))
        assertEquals(listOf("Are you coming tonight?"), storedPrivateTexts(omidId))
    }

    @Test
    fun aNotificationsWorkersFetchStoresItsEvents() {
        val sara = signUp("sara", "09121234567")
        val omid = signUp("omid", "09127654321")
        server.form("fnname" to "addrequest", "username" to "omid", "password" to omid.get("PWD").asString, "accepterid" to sara.get("MID").asString)
        // sara's session on this device, as the login stores it
        AppPreferences.getInstance().setUserName("sara")
        AppPreferences.getInstance().setPassword(sara.get("PWD").asString)
        UserSession.userIdValue = sara.get("MID").asLong

        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, NotificationsWorker::class.java).build()))
        val stored = Database.instance.getDatabase()!!.getSQLiteHandle().rawQuery("SELECT user_id FROM event", null)
            .use { c -> List(c.count) { c.moveToPosition(it); c.getLong(0) } }
        assertEquals(listOf(omid.get("MID").asLong), stored)
    }
}
