package ir.melvono.baham.chat

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.AudioRecord
import android.os.Looper
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import app.preferences.BadgeUtils
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.support.form
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.util.MediaController
import java.net.URI
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaCodec

/** Voice messages recorded with the private chat's mic button. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFifoPipe::class])
class VoiceMessageTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The device here: a microphone that gives silence in real time while it records and nothing
     * once stopped, as a device's does, and (Robolectric having no AAC encoder) an encoder that
     * passes the samples through.
     */
    private fun deviceAudio() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSourceProvider { record ->
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInDirectBuffer(buffer: ByteBuffer, size: Int, blocking: Boolean): Int {
                    if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) return 0
                    Thread.sleep(size * 1000L / (2 * 44_100))
                    return size
                }
            }
        }
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(65_536, 65_536) { input, output -> output.put(input) })
    }

    private fun openChat(peerId: String) = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
        .putExtra("userid", peerId).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup().visible().get()

    /** Presses the chat's mic for [millis], on the screen's clock (the recorder's start waits on it) and the real one, and lets go. */
    private fun holdMic(chat: PrivateMessage_Activity, millis: Long) {
        val mic = chat.enterView.recodingAudioImageView
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        repeat((millis / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50) }
        mic.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    private fun storedExtras(peerId: String) = context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("Extra_Data"),
        "MessageOwnerID = ?", arrayOf(peerId), null)!!.use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    /**
     * sara holds the mic in her chat with omid for a second and a half and lets go: the recording
     * is uploaded and sent to omid as a voice message, and her chat stores it as a recorded voice.
     */
    @Test
    fun aVoiceHeldOnTheMicIsSentAndStored() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        server.signUpAndSignIn("sara", "09121234567")
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)
        deviceAudio()
        holdMic(openChat(omid["MID"].asString), 1_500)

        fun received() = server.form("fnname" to "getPrivateMessages", "username" to "omid", "password" to omid["PWD"].asString)["list"].asJsonArray
        assertTrue(idleUntil(20_000) { received().size() == 1 })
        val media = received()[0].asJsonObject["MPic"].asString
        assertTrue(media, URI(media).toURL().readBytes().isNotEmpty())
        val extra = storedExtras(omid["MID"].asString)
        assertEquals(1, extra.size)
        assertTrue(extra[0], extra[0].contains("\"RecordedAudio\":true"))
    }

    /** A recording of 0.7 s or less is dropped: nothing is stored (nor so sent), and its file is deleted. */
    @Test
    fun aTooShortRecordingIsDropped() {
        val omidId = server.signUpAndSignIn("omid", "09127654321")["MID"].asString
        server.signUpAndSignIn("sara", "09121234567")
        deviceAudio()
        holdMic(openChat(omidId), 300)
        assertTrue(idleUntil { !MediaController.getInstance().isRecording })
        assertEquals(emptyList<String>(), storedExtras(omidId))
        assertEquals(emptyList<String>(), context.getExternalFilesDir(null)!!.walk().filter { it.name.endsWith(".mp3") }.toList())
    }
}
