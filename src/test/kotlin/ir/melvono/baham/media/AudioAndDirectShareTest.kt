package ir.melvono.baham.media

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.service.chooser.ChooserTargetService
import androidx.test.core.app.ApplicationProvider
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.MessageInfo
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.extra.AppChooserTargetService
import ir.melvono.baham.ui.share.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The music service, as a chat's audio row starts it, and the direct-share target service, as the system asks it. */
@RunWith(RobolectricTestRunner::class)
class AudioAndDirectShareTest : WithStandIn() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** One second of 16-bit mono PCM at 8 kHz in a WAV file. */
    private fun wav(file: File) = file.apply {
        val pcm = 16000
        writeBytes(ByteBuffer.allocate(44 + pcm).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + pcm).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(pcm).array())
    }

    /** Tapping an audio row in a private chat starts MusicPlayerService on the row's local file, and it plays it; the chat's audio bar follows it. */
    @Test
    fun aChatsAudioRowPlaysThroughTheMusicService() {
        val omidId = server.signUpAndSignIn("omid", "09127654321")["MID"].asString
        server.signUpAndSignIn("sara", "09121234567")
        val intent = Intent(app, PrivateMessage_Activity::class.java).putExtra("userid", omidId).putExtra("User_Name", "omid").putExtra("ProfilePic", "")
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, intent).setup().get()
        val song = wav(File(app.cacheDir, "song.wav"))
        assertTrue(chat.chatAdapter.playOrPauseAudio(song.path, DataSet("m7").apply { order = "1700000000000" }, true))

        val start = shadowOf(app).nextStartedService
        assertEquals(MusicPlayerService::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(MusicPlayerService::class.java, start).create().startCommand(0, 1).get()
        val player = service.getPlayer()!!
        assertEquals(Uri.parse(song.path), player.currentMediaItem!!.localConfiguration!!.uri)
        // the player's thread schedules its work on the clock, which moves only when the test moves it
        waitFor("playback") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); player.isPlaying.takeIf { it } }
        assertEquals("m7", service.getCurrentMessageId())
        assertEquals("m7", chat.audioPlayerView.getPlayingMessageId())
        assertEquals("song.wav", shadowOf(service).lastForegroundNotification.extras.getString("android.title"))
        service.stopPlayback(false)
    }

    /** A streamed audio row's address goes to MusicPlayerService as the message holds it: a plus in its file name stays a plus. */
    @Test
    fun aStreamedAudioKeepsItsAddress() {
        val omidId = server.signUpAndSignIn("omid", "09127654321")["MID"].asString
        server.signUpAndSignIn("sara", "09121234567")
        val intent = Intent(app, PrivateMessage_Activity::class.java).putExtra("userid", omidId).putExtra("User_Name", "omid").putExtra("ProfilePic", "")
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, intent).setup().get()
        val address = "http://127.0.0.1/files/voice+1.ogg"
        assertTrue(chat.chatAdapter.playOrPauseAudio(address, DataSet("m8").apply { order = "1700000000000" }, true))
        val start = shadowOf(app).nextStartedService
        assertEquals(address, (start.getSerializableExtra("MESSAGE_INFO") as ArrayList<*>).filterIsInstance<MessageInfo>().single().uri)
    }

    /** The share screen names the direct-share service; asked as the system asks it, the service offers the app's share screen under the app's name. */
    @Test
    fun theChooserTargetServiceOffersTheShareScreen() {
        val share = ComponentName(app, ShareActivity::class.java)
        val named = app.packageManager.getActivityInfo(share, PackageManager.GET_META_DATA).metaData.getString("android.service.chooser.chooser_target_service")
        assertEquals(AppChooserTargetService::class.java.name, named)
        val bound = app.packageManager.queryIntentServices(Intent(ChooserTargetService.SERVICE_INTERFACE).setPackage(app.packageName), 0).map { it.serviceInfo }
        assertTrue(bound.any { it.name == named && it.permission == "android.permission.BIND_CHOOSER_TARGET_SERVICE" })
        val target = Robolectric.buildService(AppChooserTargetService::class.java).create().get()
            .onGetChooserTargets(share, IntentFilter(Intent.ACTION_SEND)).single()
        assertEquals(share, target.componentName)
        assertEquals(app.applicationInfo.loadLabel(app.packageManager), target.title)
    }
}
