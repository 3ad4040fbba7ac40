/*
 * Each test here builds a real media-related activity, service or model from the intent or builder
 * its callers use, then checks what it shows, starts or returns. Unlike the other test classes it
 * does not extend WithStandIn. The upload test starts its own BackendStandIn, points the app at it
 * and stops it in a finally block, while the other tests need only the application context. Work
 * that happens later is waited out by idling the main looper or by polling with waitFor.
 */
package ir.melvono.baham.media

import ir.melvono.baham.chat.views
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Looper
import android.os.Parcel
import app.preferences.BadgeUtils
import ir.melvono.baham.ui.extra.RewardVideoActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.config.DeveloperOptionValue
import app.dialog.MessageDialog
import app.upload.UploadManager
import backend.BackendStandIn
import ir.melvono.baham.enums.MediaType
import ir.melvono.baham.signUpAndSignIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import java.net.URL
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import androidx.media3.common.ForwardingPlayer
import androidx.media3.ui.PlayerView
import ir.melvono.baham.R
import ir.melvono.baham.enums.MediaTypes
import ir.melvono.baham.model.InternalWebObject
import ir.melvono.baham.ui.extra.WebViewActivity
import ir.melvono.baham.ui.media.VideoPlayer
import ir.melvono.baham.ui.share.ShareActivity
import org.junit.Assert.assertSame
import org.robolectric.Shadows.shadowOf
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.LayoutDirection
import androidx.test.core.app.ApplicationProvider
import app.ui.theme.AppTheme
import app.ui.theme.PrimaryLight
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.enums.Prefix
import ir.melvono.baham.model.Picture
import ir.melvono.baham.model.UiText
import ir.melvono.baham.model.ZoomObject
import ir.melvono.baham.ui.media.image.ImageViewerFragment
import ir.melvono.baham.ui.media.image.ZoomActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ui.compose.components.EmptyState
import ir.melvono.baham.ui.base.compose.components.StyleType
import ui.compose.components.resolveTypeColors
import app.ui.theme.LightThemeExtendedColors
import java.io.File
import ir.melvono.baham.tools.cropiwa.CropIwaActivity
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity
import ir.talriza.ad.AdContainerType
import ir.talriza.core.AdadException
import ir.talriza.core.model.AppModel
import ir.talriza.core.model.MarketModel
import ir.talriza.video.AdadVideoAdActivity
import ir.talriza.video.VideoAdView
import ir.talriza.video.model.VideoParams

/** The media part's jobs, each through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    /**
     * A getter, so each use reads the current Robolectric application's context rather than one
     * captured when the class was constructed.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /** AppTheme gives a component the app's palette and right-to-left layout; the component's text is drawn. */
    @Test
    fun appThemeRendersAComponent() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var accent = ComposeColor.Unspecified
        var direction: LayoutDirection? = null
        // The captured values are assigned during composition, so they hold only after the content
        // has really been composed, which the waits below ensure.
        activity.setContent {
            AppTheme {
                accent = AppTheme.accentColor()
                direction = LocalLayoutDirection.current
                EmptyState(UiText.DynamicString("no media yet"))
            }
        }
        // setContent attaches a compose view that implements ViewRootForTest. It is found by
        // walking the decor view's tree, and it gives access to the semantics tree.
        val root = waitFor("the composed view") { views(activity.window.decorView).filterIsInstance<ViewRootForTest>().firstOrNull() }
        val texts = waitFor("the text") {
            // Unmerged semantics is read so each node's own Text is seen. The result stays null
            // until composition has produced text, which keeps waitFor polling.
            root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }.takeIf { it.isNotEmpty() }
        }
        assertEquals(listOf("no media yet"), texts)
        assertEquals(PrimaryLight, accent)
        // Right-to-left is expected even though the test sets no locale.
        assertEquals(LayoutDirection.Rtl, direction)
    }

    /** A Success button, as every other type, shows its base tone at rest and its strong tone pressed. */
    @Test
    fun aSuccessButtonRestsOnItsBaseTone() {
        val colors = LightThemeExtendedColors
        // resolveTypeColors picks a style type's tones from the extended palette. Both fields are
        // compared in one list, so a swapped base and strong fails.
        val tone = resolveTypeColors(StyleType.Success, colors)
        assertEquals(listOf(colors.successBase, colors.successStrong), listOf(tone.base, tone.strong))
    }

    /** ZoomActivity, started with the intent its callers build, pages to the picture, asks the image pipeline for its file and shows the caption. */
    @Test
    fun zoomActivityShowsAnImage() {
        // Sixteen zero bytes are not a decodable image. The test checks only the request built for
        // the file and the caption, never a decoded bitmap.
        val file = File(context.cacheDir, "sea.png").apply { writeBytes(ByteArray(16)) }
        val intent = ZoomActivity.createIntent(context, ZoomObject(Picture(file.path, "a day at the sea"), Prefix.None, false))
        val activity = Robolectric.buildActivity(ZoomActivity::class.java, intent).setup().get()
        val page = waitFor("the picture's page") { activity.supportFragmentManager.fragments.filterIsInstance<ImageViewerFragment>().firstOrNull() }
        // The pipeline request's source URI must end in the file's name, which shows the path
        // given to Picture reached the viewer page.
        assertEquals("sea.png", page.picture.bigImageRequest!!.sourceUri.lastPathSegment)
        assertTrue(page.imageView.hasController())
        assertEquals("a day at the sea", activity.findViewById<TextView>(R.id.caption).text.toString())
    }

    /** VideoPlayer, started with a message's video, builds its player on that address and starts playing. */
    @Test
    fun videoPlayerStarts() {
        val uri = Uri.fromFile(File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) })
        val activity = Robolectric.buildActivity(VideoPlayer::class.java, VideoPlayer.newIntentForMessage(context, uri, "m1", 0, null)).setup().get()
        // The player may be created after setup returns, so the test polls until the activity's
        // player field is set.
        val player = waitFor("the player") { activity.player }
        assertEquals(uri, player.currentMediaItem!!.localConfiguration!!.uri)
        assertTrue(player.playWhenReady)
        // The view holds a ForwardingPlayer wrapped around the activity's player. assertSame on
        // the wrapped player proves the view shows that very instance and not a second player.
        assertSame(player, (activity.findViewById<PlayerView>(R.id.player_view).player as ForwardingPlayer).wrappedPlayer)
    }

    /** The video's caption (AutoLinkTextView) makes its address a link; the sender line dates the message in the Persian calendar. */
    @Test
    fun videoCaptionLinksAnAddressAndDatesTheSenderLine() {
        val uri = Uri.fromFile(File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) })
        // Calendar months are zero-based, so 2 is March; this is 20 March 2025 at 12:05 in the
        // default time zone, with seconds left as they were.
        val sent = java.util.Calendar.getInstance().apply { set(2025, 2, 20, 12, 5) }.timeInMillis
        val intent = VideoPlayer.newIntentForMessage(context, uri, "m1", 0, null)
            .putExtra("video_caption", "see https://example.com/a today").putExtra("sender", "sara").putExtra("time", sent)
        val activity = Robolectric.buildActivity(VideoPlayer::class.java, intent).setup().get()
        val caption = activity.findViewById<TextView>(R.id.tvPapyrus).text as android.text.Spanned
        // single requires exactly one clickable span, so the plain words around the address must
        // stay unlinked.
        val link = caption.getSpans(0, caption.length, android.text.style.ClickableSpan::class.java).single()
        assertEquals("https://example.com/a", caption.subSequence(caption.getSpanStart(link), caption.getSpanEnd(link)).toString())
        // 20 March 2025 is the last day (30 Esfand) of the leap year 1403
        assertEquals("sara\n1403/12/30 12:05", activity.findViewById<TextView>(R.id.tvUser).text.toString())
    }

    /** ShareActivity receives text shared from another app. */
    @Test
    fun shareActivityReceivesText() {
        // setClass makes the intent explicit for Robolectric, while the action, type and extra are
        // what a sending app would set.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this").setClass(context, ShareActivity::class.java)
        val activity = Robolectric.buildActivity(ShareActivity::class.java, share).setup().get()
        // The share is read after setup, so the test polls until shareData holds non-empty text;
        // the null checks cover both not being ready yet.
        waitFor("the shared text") { activity.shareData?.text?.takeIf { it.isNotEmpty() } }
        assertEquals(MediaTypes.Text, activity.shareData.type)
        assertTrue(activity.findViewById<View>(R.id.lblOne).isEnabled && activity.findViewById<View>(R.id.lblSendStory).isEnabled)
    }

    /** A sound shared into the app can't become a post or a story: once the share is read, those two are off; a shared picture keeps them on. */
    @Test
    fun shareActivityTurnsPostAndStoryOffForASound() {
        // Builds a fresh ShareActivity for each case, sharing a 64-byte file of the given MIME
        // type as EXTRA_STREAM, and returns the enabled state of the post and the story actions in
        // that order.
        fun postAndStoryOn(type: String, file: String): List<Boolean> {
            val share = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(context.cacheDir, file).apply { writeBytes(ByteArray(64)) }))
            val activity = Robolectric.buildActivity(ShareActivity::class.java, share.setClass(context, ShareActivity::class.java)).setup().get()
            // The test waits until the share's URL has been read and no MessageDialog is showing,
            // so the enabled states are read after any prompt has gone.
            waitFor("the shared $type read") { activity.takeIf { it.shareData.url != null && it.supportFragmentManager.fragments.none { f -> f is MessageDialog } } }
            return listOf(R.id.lblOne, R.id.lblSendStory).map { activity.findViewById<View>(it).isEnabled }
        }
        // With the same file size and the same intent shape, only the MIME type and file name
        // differ between the two cases, so they decide the outcome.
        assertEquals(listOf(false, false), postAndStoryOn("audio/mpeg", "song.mp3"))
        assertEquals(listOf(true, true), postAndStoryOn("image/jpeg", "photo.jpg"))
    }

    /** WebViewActivity opens the page it is given and shows its address. */
    @Test
    fun webViewActivityOpensAPage() {
        val url = "http://127.0.0.1/help.html"
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, WebViewActivity.createIntent(context, InternalWebObject(url, false, true))).setup().get()
        // The WebView's shadow records the last loadUrl call, so the loaded page is checked
        // without any network access.
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.web)).lastLoadedUrl)
        assertEquals(url, activity.findViewById<TextView>(R.id.adress).text.toString())
    }

    /** A post's picture, and a document, go to the stand-in's upload address; progress is broadcast, and the answer is the stored file's address. */
    @Test
    fun uploadSendsAFileWithProgress() {
        val server = BackendStandIn(0).start()
        try {
            // The base URL is set before any upload, so UploadManager sends to this server.
            DeveloperOptionValue.setBaseUrl(server.apiUrl())
            server.signUpAndSignIn("sara", "09121234567")
            val progress = mutableListOf<Int>()
            LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
                // Only broadcasts for upload id 41 are recorded. A broadcast without a Value extra
                // would add -9, which no assertion accepts.
                override fun onReceive(c: Context, i: Intent) { if (i.getLongExtra("id", 0) == 41L) progress += i.getIntExtra("Value", -9) }
            }, IntentFilter("MESSAGE_ACTION"))
            // The 5000 bytes follow the byte-wrapped index (0, 1, … 127, -128, …), so a truncated
            // or reordered upload reads back differently.
            val bytes = ByteArray(5000) { it.toByte() }
            val file = File(context.cacheDir, "photo.jpg").apply { writeBytes(bytes) }
            // The two uploads differ in file extension and in the first of the two final boolean
            // arguments; with these values the picture reports only 0, while the document reports
            // up to 100.
            val result = runBlocking { UploadManager.uploadFilesAsync(arrayListOf(file.path), MediaType.PostsMedia, "", 41L, null, null, null, false, false).executeSuspend() }
            // Idling delivers the local broadcasts queued during the upload before the progress
            // list is read.
            shadowOf(Looper.getMainLooper()).idle()
            // Any result other than Success fails, with the result itself as the message.
            val url = (result as? UploadManager.UploadResult.Success)?.url ?: throw AssertionError("$result")
            assertTrue(url, url.startsWith(server.origin() + "/media/") && url.endsWith(".jpg"))
            // The stored file is fetched back over the returned URL and must match the original
            // byte for byte.
            assertArrayEquals(bytes, URL(url).readBytes())
            assertEquals(listOf(0), progress)
            // Any other file (a document) is sent in chunks, its progress rising to 100.
            val doc = File(context.cacheDir, "doc.pdf").apply { writeBytes(bytes) }
            val sent = runBlocking { UploadManager.uploadFilesAsync(arrayListOf(doc.path), MediaType.PostsMedia, "", 41L, null, null, null, true, false).executeSuspend() }
            shadowOf(Looper.getMainLooper()).idle()
            val docUrl = (sent as? UploadManager.UploadResult.Success)?.url ?: throw AssertionError("$sent")
            assertArrayEquals(bytes, URL(docUrl).readBytes())
            // The list still holds the picture's single 0 at its start, so last() checks the
            // document's final report.
            assertEquals(100, progress.last())
        } finally {
            server.stop()
        }
    }

    /** RewardVideoActivity, with its prompt turned off, asks the listening screen to play the rewarded video and closes. */
    @Test
    fun rewardVideoActivityRequestsTheVideo() {
        // setRewardVideoShown(false) puts the preference in the state under which the activity is
        // expected to send its request without a prompt.
        BadgeUtils(context).setRewardVideoShown(false)
        val asked = mutableListOf<Boolean>()
        // Listens on the local action the activity sends and records its playRewardedVideo flag,
        // which is read as false when missing.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { asked += i.getBooleanExtra("playRewardedVideo", false) }
        }, IntentFilter("baham_login"))
        val activity = Robolectric.buildActivity(RewardVideoActivity::class.java).setup().get()
        // Idling delivers the broadcast queued during setup. Exactly one request, with the flag
        // true, is expected.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), asked)
        assertTrue(activity.isFinishing)
    }
    /** CropIwaActivity, started as the profile editor starts it, crops the picture on save, hands the cropped file to the image editor and returns the editor's answer. */
    @Test
    fun cropIwaActivityCropsAndReturnsTheEditedPicture() {
        val file = File(context.cacheDir, "face.png").apply { outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        // Type 2, request code 7 and a 1:1 aspect ratio are passed under the activity's own key
        // getters. The code 7 must come back as the editor's request code.
        val intent = Intent(context, CropIwaActivity::class.java).putExtra(CropIwaActivity.getFilePathKey(), file.path)
            .putExtra(CropIwaActivity.getTypeKey(), 2).putExtra(CropIwaActivity.getCodeKey(), 7).putExtra(CropIwaActivity.getAspectRatioXKey(), 1).putExtra(CropIwaActivity.getAspectRatioYKey(), 1)
        val crop = Robolectric.buildActivity(CropIwaActivity::class.java, intent).setup().get()
        crop.findViewById<View>(R.id.save).performClick()
        // Saving crops the picture before starting the editor, so the test polls until a started
        // activity has been recorded.
        val editor = waitFor("the image editor") { shadowOf(crop).nextStartedActivityForResult }
        assertEquals(ImageEditorActivity::class.java.name, editor.intent.component!!.className)
        assertEquals(7, editor.requestCode)
        // The editor is given a path to a cropped file that is non-empty.
        assertTrue(File(editor.intent.getStringExtra(ImageEditorActivity.EXTRA_PATH)!!).length() > 0)
        val edited = Uri.fromFile(File(context.cacheDir, "edited.png"))
        // The editor's answer is faked as an OK result carrying another file's URI. The crop
        // screen must return that same data as its own result and finish.
        shadowOf(crop).receiveResult(editor.intent, android.app.Activity.RESULT_OK, Intent().setData(edited))
        assertEquals(edited, shadowOf(crop).resultIntent.data)
        assertTrue(crop.isFinishing)
    }

    /** An ad's target app keeps its name and its package apart, also through a parcel. */
    @Test
    fun anAdsTargetAppKeepsItsNameAndPackage() {
        val app = AppModel.AppModelBuilder().setAppName("Notes").setPackageName("com.example.notes").build()
        // setDataPosition(0) rewinds the parcel, so createFromParcel reads from the start of what
        // was written.
        val parcel = Parcel.obtain().apply { app.writeToParcel(this, 0); setDataPosition(0) }
        // Reading both fields into one ordered list catches the two strings being written or read
        // in swapped order.
        assertEquals(listOf("Notes", "com.example.notes"), AppModel.CREATOR.createFromParcel(parcel).let { listOf(it.appName, it.packageName) })
    }

    /** An ad's target market keeps its name and its package apart, also through a parcel. */
    @Test
    fun anAdsTargetMarketKeepsItsNameAndPackage() {
        val market = MarketModel.MarketModelBuilder().setMarketName("Market").setMarketPackage("com.example.market").build()
        val parcel = Parcel.obtain().apply { market.writeToParcel(this, 0); setDataPosition(0) }
        // As with the app model, the ordered pair exposes a swap between the market's name and its
        // package.
        assertEquals(listOf("Market", "com.example.market"), MarketModel.CREATOR.createFromParcel(parcel).let { listOf(it.marketName, it.marketPackage) })
    }

    /** The Adad video ad screen hosts the ad's view, in landscape, for a video container only. */
    @Test
    fun adadVideoAdActivityHostsTheAdView() {
        // A factory lambda, so each container type gets its own fresh activity controller with the
        // same extras.
        val ad = { type: AdContainerType -> Robolectric.buildActivity(AdadVideoAdActivity::class.java, Intent(context, AdadVideoAdActivity::class.java).putExtra("i_a_a_t", type).putExtra("i_v_p_m", VideoParams())) }
        val activity = ad(AdContainerType.VIDEO_CLOSABLE).setup().get()
        // The screen asks for landscape as soon as it is set up.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(views(activity.window.decorView).any { it is VideoAdView })
        // For a banner container, setup must throw AdadException. runCatching turns that into a
        // value, and any other outcome, including success, fails the check.
        assertTrue(runCatching { ad(AdContainerType.BANNER).setup() }.exceptionOrNull() is AdadException)
    }
}
