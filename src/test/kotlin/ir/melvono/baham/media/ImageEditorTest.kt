/*
 * Walks the new-post flow on SendMessageActivity. A PNG written to the cache is picked as the
 * post's photo, and the edit button starts ImageEditorActivity. The editor's result is then fed
 * back by hand through Robolectric's shadow, so the fragment puts the edited path in the photo's
 * place. Sending takes two presses with an option chosen between them. After that the screen
 * finishes, the photo has a non-empty cropped file, and UploadNotificationService is the next
 * service started.
 */
package ir.melvono.baham.media

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.R
import ir.melvono.baham.feed.FeedStandIn
import ir.melvono.baham.model.PhonePhoto
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import ir.melvono.baham.feed.FeedStandIn.Companion.waitFor
import ir.melvono.baham.services.UploadNotificationService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The new-post screen opens the image editor on its photo; the editor's saved copy comes back and takes the photo's place, and is cropped when the post is sent. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorTest : WithStandIn() {
    @Test
    fun newPostPhotoIsEditedAndComesBack() {
        val backend = FeedStandIn(server)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Both media read permissions are granted before the screen is built, so it is set up as
        // if gallery access were already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val screen = Robolectric.buildActivity(SendMessageActivity::class.java, SendMessageActivity.createIntent(app)).setup().get()
        // A real 40 by 30 PNG is written, rather than arbitrary bytes, so the code that edits and
        // crops the photo has an image it can decode.
        val file = File(app.cacheDir, "photo.png").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        screen.editorFragment.onImageItemClick(PhonePhoto().apply { contentUri = Uri.fromFile(file); photoUri = file.path }, true)
        shadowOf(Looper.getMainLooper()).idle()
        screen.editorFragment.editButton.performClick()
        // Robolectric records the launch but does not run it, so the editor is built by hand from
        // the recorded intent.
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(ImageEditorActivity::class.java.name, started.intent.component!!.className)
        val editor = Robolectric.buildActivity(ImageEditorActivity::class.java, started.intent).setup().get()
        editor.findViewById<View>(R.id.save_btn).performClick()
        val edited = shadowOf(editor)
        assertEquals(Activity.RESULT_OK, edited.resultCode)
        // The result is delivered with the same intent that was started, because the shadow
        // matches it against the pending request to find its request code.
        shadowOf(screen).receiveResult(started.intent, edited.resultCode, edited.resultIntent)
        // The fragment's first photo now holds the editor's output path instead of the original
        // cache file.
        assertEquals(edited.resultIntent.data!!.path, screen.editorFragment.currentPhotos[0].photoUri)
        // Sent, the edited photo is cropped to its frame (the crop stand-in writes the copy) and handed to the upload.
        screen.sendButton.performClick()
        // The first press does not send. After idling, the options fragment's second choice is
        // taken, and only the next press completes the send.
        shadowOf(Looper.getMainLooper()).idle()
        screen.optionsFragment.secondOption.performClick()
        screen.sendButton.performClick()
        // Cropping and handing off do not finish inside the click, so the test polls until the
        // activity is finishing before reading the cropped path.
        waitFor("the cropped photo handed to the upload") { screen.isFinishing }
        val cropped = File(screen.editorFragment.currentPhotos[0].croppedPhotoUri)
        assertTrue(cropped.length() > 0)
        assertEquals(UploadNotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
