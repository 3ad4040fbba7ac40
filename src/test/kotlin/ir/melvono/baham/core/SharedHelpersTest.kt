package ir.melvono.baham.core

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import adapter.ViewState
import adapter.toErrorState
import app.helpers.ProgressErrorHandler
import app.notification.NotificationHelper
import app.sendmedia.SendMediaFragment
import app.ui.viewext.safeCommitFragment
import app.ui.viewext.toErrorMessage
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import errors.ApiException2
import errors.CancelException
import errors.TimeoutException
import ir.melvono.baham.R
import ir.melvono.baham.adapters.R_SimpleListAdapter
import ir.melvono.baham.classes.LikerList
import ir.melvono.baham.tools.tooltip.BahamTooltip
import ir.melvono.baham.util.utils.AppFileUtils
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The shared helpers behind what screens show: failure messages, counts, digits, times and emoji. */
@RunWith(RobolectricTestRunner::class)
class SharedHelpersTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // --- failures the user is told about ---

    /** A screen's request failure closes its progress dialog, answers its action with false and shows the unexpected-error toast. */
    @Test
    fun progressErrorHandlerClosesTheDialogAndToastsTheUnexpectedError() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = ProgressDialog(activity).apply { show() }
        val results = mutableListOf<Any?>()

        ProgressErrorHandler(activity, dialog) { results.add(it) }.onError(SocketTimeoutException())
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertEquals(listOf<Any?>(false), results)
        val toastText = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tvmassages).text
        assertEquals(activity.getString(R.string.unexpected_error), toastText.toString())
    }

    /** A fragment added after its screen went to the background (its state saved) still comes in, and nothing throws. */
    @Test
    fun aFragmentCommittedAfterTheScreenSavedItsStateStillComesIn() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().pause().stop().saveInstanceState(Bundle())
        val fragment = Fragment()
        screen.get().supportFragmentManager.beginTransaction().add(fragment, "late").safeCommitFragment()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.isAdded)
    }

    /** A cancelled request, a server refusal and any other failure each give their own line of text. */
    @Test
    fun errorMessageNamesTheKindOfFailure() {
        assertEquals(context.getString(R.string.error_cancel), CancelException().toErrorMessage())
        assertEquals("Name already taken", ApiException2("{\"str\":\"Name already taken\"}").toErrorMessage())
        assertEquals(context.getString(R.string.error_api), TimeoutException().toErrorMessage())
    }

    /** A timed-out page load shows the timeout error state with a retry; a torn-down coroutine shows none. */
    @Test
    fun pageErrorStateShowsTimeoutAndHidesCancellation() {
        val state = TimeoutException().toErrorState {} as ViewState.ErrorState
        assertEquals(R.string.request_timeout, state.titleRes)
        assertEquals(context.getString(R.string.hint_message_failed), state.message)
        assertEquals(R.string.try_again, state.action!!.type)
        assertNull(CancellationException().toErrorState {})
    }

    // --- numbers, text and times on screen ---

    /** View counts stay whole below a thousand and shrink to one decimal with K or M above it. */
    @Test
    fun viewCountsAreShortened() {
        val numbers = AppUtils2.numberFormatter
        assertEquals("999", numbers.formatCountString("999"))
        assertEquals("1.2K", numbers.formatCountString("1234"))
        assertEquals("1.5M", numbers.formatCountString("1500000"))
        assertEquals("", numbers.formatCountString(null))
    }

    /** A notification's text gets Persian digits and the old emoji swapped for their new form. */
    @Test
    fun notificationTextLocalisesDigitsAndSwapsOldEmoji() {
        val before = Locale.getDefault()
        try {
            Locale.setDefault(Locale("fa"))
            val shown = NotificationHelper.getMessageText(context, "12 \uD83D\uDC28", null, null)
            assertEquals("\u06F1\u06F2 \uD83E\uDD15", shown)
        } finally {
            Locale.setDefault(before)
        }
    }

    /** A message time shows the clock for today and the Persian date with the clock before today. */
    @Test
    fun messageTimesShowTheClockTodayAndThePersianDateBefore() {
        val dates = AppUtils2.getDateFormatter()
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 7) }
        assertEquals("00:07", dates.formatTime(today.timeInMillis))
        val nowruz = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 20, 10, 5) }
        assertEquals("1403/01/01 10:05", dates.formatTime(nowruz.timeInMillis))
    }

    /** A video's trim times read MM:SS, and H:MM:SS from an hour on. */
    @Test
    fun trimTimesShowMinutesAndHours() {
        val fragment = SendMediaFragment()
        assertEquals("01:05 ", fragment.formatTime(65_000))
        assertEquals("1:02:05 ", fragment.formatTime(3_725_000))
    }

    // --- files ---

    /** Clearing a cache type takes its folder away with the files cached in it. */
    @Test
    fun clearingACacheTypeRemovesItsFiles() {
        val folder = AppUtils2.fileUtils.getTypeDirectory(AppFileUtils.Type.Video)!!
        File(folder, "a.mp4").writeBytes(ByteArray(8))
        AppUtils2.fileUtils.clearCache(AppFileUtils.Type.Video)
        assertFalse(File(folder, "a.mp4").exists())
    }

    /** An archive whose file sits in a folder it lists no entry for unzips the file into that folder. */
    @Test
    fun unzippingMakesTheFoldersOfItsFiles() {
        val folder = context.cacheDir
        java.util.zip.ZipOutputStream(File(folder, "a.zip").outputStream()).use { it.putNextEntry(java.util.zip.ZipEntry("sub/a.txt")); it.write("hi".toByteArray()) }
        assertTrue(AppUtils2.fileUtils.unzip("$folder/a.zip", object : app.callback3.TaskCallback { override fun onProgress(value: Int) {} }))
        assertEquals("hi", File(folder, "sub/a.txt").readText())
    }

    // --- hints over a screen ---

    /** A tooltip shown again over another part of the screen leaves the first part and stands in the second. */
    @Test
    fun aTooltipShownElsewhereMovesThere() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val (first, second) = List(2) { FrameLayout(activity).apply { addView(View(activity)) } }
        activity.setContentView(LinearLayout(activity).apply { addView(first); addView(second) })
        val tooltip = BahamTooltip(activity).show(first, first.getChildAt(0), "one")
        tooltip.show(second, second.getChildAt(0), "two")
        assertEquals(listOf(null, second), listOf(first.findViewById<View>(R.id.bahambgtooltip), tooltip.parent))
    }

    // --- user lists ---

    /** A user-list row rebound to a user without a picture drops the picture of the user it showed before. */
    @Test
    fun aReboundUserRowWithoutAPictureDropsThePreviousOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val users = listOf("https://pics.example/ali.jpg", "").map { LikerList().apply { Profile_Picture = it; user_username = "u" } }
        val adapter = R_SimpleListAdapter(activity, users.toMutableList())
        val row = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        val picture = row.itemView.findViewById<SimpleDraweeView>(R.id.UserImage)
        assertFalse(picture.controller!!.isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(users[0].Profile_Picture).build()))
    }
}
