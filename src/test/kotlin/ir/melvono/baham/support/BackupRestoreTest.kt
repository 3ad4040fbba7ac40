package ir.melvono.baham.support

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import app.config.DeveloperOptionValue
import app.preferences.AppPreferences
import ir.melvono.baham.R
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.services.work.BackupWorker
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.auth.EnterPasswordActivity
import ir.melvono.baham.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5: the backup worker uploads the database to the stand-in, and the next login restores it. */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun start() {
        DeveloperOptionValue.setUploadUrl(server.uploadUrl())
    }

    private fun storedTexts() = context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText"), null, null, null)!!
        .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    private fun runBackup(): ListenableWorker.Result {
        val backup = TestListenableWorkerBuilder.from(context, BackupWorker::class.java).build().startWork()
        while (!backup.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return backup.get()
    }

    /** The backup address the stand-in hands back at login. */
    private fun backupOf(name: String) = server.form("fnname" to "login", "username" to name, "password" to "secret1")
        .getAsJsonObject("return").get("Backup").asString

    @Test
    fun aBackupIsRestoredAtTheNextLogin() {
        server.signUpAndSignIn("sara", "09121234567")
        waitFor("the app's database open") { Database.instance.getDatabase() }
        context.contentResolver.insert(BahamContentProvider.privateMessageUri,
            ContentValues().apply { put("MessageText", "See you at eight"); put("MessageOwnerID", "7") })
        assertEquals(ListenableWorker.Result.success(), runBackup())

        // the device loses its data and its session; the user logs in again with his password
        context.contentResolver.delete(BahamContentProvider.privateMessageUri, null, null)
        AppPreferences.getInstance().clear()
        val login = Robolectric.buildActivity(EnterPasswordActivity::class.java,
            Intent(context, EnterPasswordActivity::class.java).putExtra("UserNAME", "sara")).setup().get()
        login.findViewById<EditText>(R.id.passwordEt).setText("secret1")
        login.findViewById<View>(R.id.submitButton).performClick()
        assertEquals(MainActivity::class.java.name, next(login).component!!.className)
        assertEquals(listOf("See you at eight"), storedTexts())
    }

    /** Backups turned off, a weekly backup made within the week, and an upload the server refuses (session ended) upload nothing. */
    @Test
    fun aBackupIsSkippedWhenNotDueAndFailsWhenRefused() {
        server.signUpAndSignIn("sara", "09121234567")
        waitFor("the app's database open") { Database.instance.getDatabase() }
        AppPreferences.getInstance().setSyncFrequency("never")
        assertEquals(ListenableWorker.Result.success(), runBackup())
        AppPreferences.getInstance().setSyncFrequency("weekly")
        AppPreferences.getInstance().coinValue = (System.currentTimeMillis() - 3_600_000).toString()   // the last backup, an hour ago
        assertEquals(ListenableWorker.Result.success(), runBackup())
        assertEquals("", backupOf("sara"))

        AppPreferences.getInstance().setSyncFrequency("daily")
        server.expireSessions("sara")
        assertEquals(ListenableWorker.Result.failure(), runBackup())
        assertEquals("", backupOf("sara"))
    }
}
