/*
 * Tests the database backup. BackupWorker, run through WorkManager's test builder, uploads to the
 * server, which returns the backup's address at login, and the next login restores the rows. The
 * other tests drive the settings' backup sheet. They check that the cellular switch persists
 * across reopenings, that a manual backup's time is shown, and that the period chooser survives
 * the activity being recreated. They also cover the worker skipping when backups are off or not
 * due, failing when the server refuses the session, and a slow upload being cancelled. The sheet
 * tests clear preferences and log in again, so the app's own login path sets up the session they
 * use.
 */
package ir.melvono.baham.support

import android.content.ContentValues
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.backup.settings.BackupSettingsDialog
import app.config.DeveloperOptionValue
import app.dialog.MessageDialog
import app.preferences.AppPreferences
import ir.melvono.baham.R
import ir.melvono.baham.auth.logIn
import ir.melvono.baham.auth.openSettings
import ir.melvono.baham.auth.tapSettingsRow
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.services.work.BackupWorker
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.signUpAndSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.text.DateFormat

/** Job 5: the backup worker uploads the database to the stand-in, and the next login restores it. */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Reads every private message text, unfiltered, in cursor order.
     */
    private fun storedTexts() = context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText"), null, null, null)!!
        .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    /**
     * Idles the main looper until the worker's future completes, with no time limit, so a worker
     * that never finishes hangs the test.
     */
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
        // The insert below goes through the content provider into this database, so the test waits
        // for it to be open first.
        waitFor("the app's database open") { Database.instance.getDatabase() }
        context.contentResolver.insert(BahamContentProvider.privateMessageUri,
            ContentValues().apply { put("MessageText", "See you at eight"); put("MessageOwnerID", "7") })
        assertEquals(ListenableWorker.Result.success(), runBackup())

        // the device loses its data and its session; the user logs in again with his password
        context.contentResolver.delete(BahamContentProvider.privateMessageUri, null, null)
        AppPreferences.getInstance().clear()
        logIn("sara")
        assertEquals(listOf("See you at eight"), storedTexts())
    }

    /**
     * The settings' backup sheet: backup over cellular, switched on there, is on when the sheet opens again; a backup
     * made from the sheet (its button asks first) shows its time there.
     */
    @Test
    fun theBackupSheetKeepsCellularOnAndShowsTheLastBackup() {
        server.signUpAndSignIn("sara", "09121234567")
        AppPreferences.getInstance().clear()
        logIn("sara")
        val (screen, rows) = openSettings()
        val screens = screen.get().supportFragmentManager
        // Taps the Backup row and waits for the BackupDialog fragment's view to be laid out with a
        // size. Each reopening creates a new view, so sheet() is called again rather than reusing
        // the old one.
        fun sheet(): android.view.View {
            tapSettingsRow(rows, "Backup")
            return waitFor("the backup sheet") { (screens.findFragmentByTag("BackupDialog") as? BackupSettingsDialog)?.view?.takeIf { it.showsWithSize() } }
        }
        fun closed() = waitFor("the sheet closed") { true.takeIf { screens.findFragmentByTag("BackupDialog") == null } }

        val cellular = sheet().findViewById<SwitchCompat>(R.id.cellularButton)
        assertFalse(cellular.isChecked)
        tap(cellular)
        (screens.findFragmentByTag("BackupDialog") as BackupSettingsDialog).requireDialog().onBackPressed()   // the back key
        closed()
        val again = sheet()
        assertTrue("cellular backup on again", again.findViewById<SwitchCompat>(R.id.cellularButton).isChecked)

        assertEquals("", again.findViewById<TextView>(R.id.txt_backup_time).text.toString())
        // The start time is cut to whole seconds so that a displayed time parsed back without
        // milliseconds is not below it; for example, 1 700 000 123 456 ms becomes 1 700 000 123
        // 000.
        val start = System.currentTimeMillis() / 1000 * 1000
        tap(again.findViewById(R.id.btn_delete))
        // The sheet's button only asks; the backup starts when the question's positive button is
        // tapped.
        tap(waitFor("the question") { screens.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.positiveButton?.takeIf { it.showsWithSize() } })
        closed()
        // The shown time is parsed with the default date-time format, so the sheet must write it
        // in that same format for the range check to pass.
        val shown = DateFormat.getDateTimeInstance().parse(sheet().findViewById<TextView>(R.id.txt_backup_time).text.toString())!!.time
        assertTrue("$shown from $start", shown in start..System.currentTimeMillis())
        screen.destroy()
    }

    /** The backup sheet's period chooser, open when the screen turns, still offers its periods. */
    @Test
    fun thePeriodChooserKeepsItsOptionsWhenTheScreenTurns() {
        server.signUpAndSignIn("sara", "09121234567")
        AppPreferences.getInstance().clear()
        logIn("sara")
        val (screen, rows) = openSettings()
        tapSettingsRow(rows, "Backup")
        tap(waitFor("the backup sheet") { (screen.get().supportFragmentManager.findFragmentByTag("BackupDialog") as? BackupSettingsDialog)?.view?.findViewById<View>(R.id.layout_backup_period)?.takeIf { it.showsWithSize() } })
        // Waits for the newest MessageDialog to show and collects the texts of its visible
        // TextViews. Calling it again after recreate finds the rebuilt dialog instead of a stale
        // one.
        fun options() = views(waitFor("the period chooser") { screen.get().supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.view?.takeIf { it.showsWithSize() } })
            .filter { it is TextView && it.showsWithSize() }.map { (it as TextView).text.toString() }.toList()
        val periods = listOf(R.string.backup_daily, R.string.backup_weekly, R.string.backup_monthly).map(context::getString)
        assertTrue(options().containsAll(periods))
        // After the activity is rebuilt, the chooser must come back still offering all three
        // periods.
        screen.recreate()
        assertTrue(options().toString(), options().containsAll(periods))
        screen.destroy()
    }

    /** Backups turned off, a weekly backup made within the week, and an upload the server refuses (session ended) upload nothing. */
    @Test
    fun aBackupIsSkippedWhenNotDueAndFailsWhenRefused() {
        server.signUpAndSignIn("sara", "09121234567")
        waitFor("the app's database open") { Database.instance.getDatabase() }
        // With backups set to "never", the run must still report success.
        AppPreferences.getInstance().setSyncFrequency("never")
        assertEquals(ListenableWorker.Result.success(), runBackup())
        AppPreferences.getInstance().setSyncFrequency("weekly")
        // Weekly, with a last backup 3 600 000 ms (one hour) ago, is not due, so this run also
        // succeeds without uploading.
        AppPreferences.getInstance().coinValue = (System.currentTimeMillis() - 3_600_000).toString()   // the last backup, an hour ago
        assertEquals(ListenableWorker.Result.success(), runBackup())
        assertEquals("", backupOf("sara"))

        AppPreferences.getInstance().setSyncFrequency("daily")
        // With the session expired on the server, the run reports failure and the login reply's
        // Backup field stays empty.
        server.expireSessions("sara")
        assertEquals(ListenableWorker.Result.failure(), runBackup())
        assertEquals("", backupOf("sara"))
    }

    /** A backup from the sheet, cancelled from its progress dialog while the server is slow to answer, stops: its failed upload offers no retry. */
    @Test
    fun aCancelledBackupStops() {
        server.signUpAndSignIn("sara", "09121234567")
        AppPreferences.getInstance().clear()
        logIn("sara")
        val (screen, rows) = openSettings()
        val screens = screen.get().supportFragmentManager
        // Finds the newest MessageDialog whose title equals the given string resource, so each
        // step's dialog is picked out by its title.
        fun dialog(title: Int) = screens.fragments.filterIsInstance<MessageDialog>().lastOrNull { it.titleView?.text?.toString() == context.getString(title) }
        tapSettingsRow(rows, "Backup")
        tap(waitFor("the backup sheet") { (screens.findFragmentByTag("BackupDialog") as? BackupSettingsDialog)?.view?.findViewById<View>(R.id.btn_delete)?.takeIf { it.showsWithSize() } })
        // Port 0 binds a free local port. The base URL points there, so the upload connects but
        // gets no reply while the cancel is tapped, and the connection drops when the socket
        // closes at the end of use.
        ServerSocket(0).use { slow ->   // takes the upload and never answers; closed, it drops it
            DeveloperOptionValue.setBaseUrl("http://127.0.0.1:${slow.localPort}/index.php")
            tap(waitFor("the question") { dialog(R.string.delete_all_data)?.positiveButton?.takeIf { it.showsWithSize() } })
            // The progress dialog's positive button starts the cancel, which is then confirmed in
            // the cancel_backup dialog.
            tap(waitFor("the upload's progress") { dialog(R.string.lblUploadBackUpDatabase)?.positiveButton?.takeIf { it.showsWithSize() } })
            tap(waitFor("the confirmation") { dialog(R.string.cancel_backup)?.positiveButton?.takeIf { it.showsWithSize() } })
        }
        // About two seconds of looper idling give the dropped upload time to fail, and any retry
        // dialog time to appear, before the null check.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(dialog(R.string.restore_was_interrupted_title_alt))
        screen.destroy()
    }
}
