/*
 * Opens each listed screen by class name through Robolectric, with the extras its callers send. It
 * runs the main looper and requires the screen to have a content view. Every screen is tried in
 * turn, and each failure is recorded with its root cause. A single assertion at the end then
 * reports all broken screens at once.
 */
package ir.melvono.baham.core

import ir.melvono.baham.WithStandIn
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import ir.melvono.baham.classes.Picture
import ir.melvono.baham.classes.ZoomObject
import ir.melvono.baham.enums.Prefix
import ir.melvono.baham.enums.RequestType
import ir.melvono.baham.enums.SourceImageLoader
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The legacy screens of the shared part open from their manifest entries with their layouts. */
@RunWith(RobolectricTestRunner::class)
class CoreScreensTest : WithStandIn() {
    /** Each screen with the extras its callers send; a failure names the screen and its cause. */
    @Test
    fun eachScreenOpens() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // This one Intent serves both the Followers and Followings screens; it stays unchanged
        // because each launch works on a copy.
        val user = Intent().putExtra("User_ID", "7")
        // Names are relative to ir.melvono.baham, so "tools." and "ui.compose." pick subpackages.
        val screens = listOf(
            "ADVPlayerActivity" to Intent(), "BaseSearchActivity" to Intent(), "BlockUsersActivity" to Intent(),
            "ConfirmGroupActivity" to Intent().putExtra("Title", "Group").putExtra("Type", RequestType.GroupName),
            "Edit_Message_Activity" to Intent(), "FollowersActivity" to user, "FollowingsActivity" to user,
            "GetBazaarActivity" to Intent(), "InviteFriendsToChannelActivity" to Intent(),
            "LikerListActivity" to Intent().putExtra("ID", "12"), "MyFriendsListActivity" to Intent(),
            "PVSearchActivity" to Intent(), "ProfileReport" to Intent(), "SelectFriendsForGolden" to Intent(),
            "SendProfileReportActivity" to Intent(), "SendReportActivity" to Intent(), "Sign_Up_Activity" to Intent(),
            "SimpleSelectFollowingActivity" to Intent(), "SpecialTagsActivity" to Intent(), "TestActivity" to Intent(),
            "VideoPlayer" to Intent(), "ViewPagerZoomPictures" to Intent().putExtra("BaseURL", "").putExtra("position", 0).putExtra("isPP", true),
            "tools.LikerListActivity" to Intent().putExtra("", "7").putExtra("type", "follower"),
            "tools.LoginWithBahamActivity" to Intent(), "tools.WebViewActivity" to Intent(),
            "tools.ZoomActivity" to Intent().putExtra("Data", ZoomObject(Picture("a.jpg"), Prefix.B_, false, SourceImageLoader.Fresco)),
            "tools.cropiwa.CropIwaActivity" to Intent().putExtra("FILE_PATH", "/sdcard/a.jpg"),
            "ui.compose.ComposeHostActivity" to Intent(),
        )
        // Failures are collected rather than thrown, so one broken screen does not hide the
        // others.
        val failed = mutableListOf<String>()
        for ((name, intent) in screens) {
            // This lookup sits outside the try: a misspelled name or a non-Activity class stops
            // the whole test at once.
            val type = Class.forName("ir.melvono.baham.$name").asSubclass(Activity::class.java)
            try {
                // The copy made by Intent(intent) takes the class, and setup() drives the screen
                // through its start-up lifecycle.
                val activity = Robolectric.buildActivity(type, Intent(intent).setClass(context, type)).setup().get()
                // Runs work the screen posted during start-up, so its failures land in this catch
                // too.
                shadowOf(Looper.getMainLooper()).idle()
                if (activity.findViewById<View>(android.R.id.content) == null) failed += "$name: no content"
            } catch (e: Throwable) {
                // Walks to the innermost cause; an exception without a cause is reported as
                // itself.
                var cause: Throwable = e
                while (cause.cause != null) cause = cause.cause!!
                // Example entry: "VideoPlayer: <outer> / <root> f1 < f2 < … < f5", giving up to
                // five frames of the root cause.
                failed += "$name: $e / $cause ${cause.stackTrace.take(5).joinToString(" < ")}"
            }
        }
        // The message lists one failure per line; the test passes only when none were recorded.
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }
}
