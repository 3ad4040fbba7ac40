/*
 * Keeps one process-wide instance that publishes playback state as a StateFlow and one-off player
 * events as a SharedFlow, and forwards user commands to MusicPlayerService. playMessage records
 * the new track in state through the mutex-guarded updateState and starts the service with the
 * message in an intent. The transport controls reach the running service through its static
 * instance and do nothing when it is absent. getInstance(context) must run before the no-argument
 * getInstance, and its first call also ties service shutdown to the process lifecycle.
 */
package ir.melvono.baham.services.media

import ir.melvono.baham.media.MusicPlayerService
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import ir.melvono.baham.model.MessageInfo
import com.google.android.exoplayer2.PlaybackParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex

class MusicPlayerManager private constructor(private val context: Context) {

    private val _state = MutableStateFlow(MusicPlayerState())
    val stateFlow: StateFlow<MusicPlayerState> = _state.asStateFlow()

    private val _events = MutableSharedFlow<PlayerEvent>()
    /**
     * This is the mutable flow itself, so holders can also emit. It has no replay, so events sent
     * before a collector subscribes are lost.
     */
    val eventFlow = _events

    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private val stateMutex = Mutex()

    companion object {

        @Volatile
        private var INSTANCE: MusicPlayerManager? = null

        // Double-checked locking on the @Volatile field builds at most one instance. It keeps the
        // application context so no Activity is held.
        fun getInstance(context: Context): MusicPlayerManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: MusicPlayerManager(context.applicationContext).also {
                    INSTANCE = it
                    it.observeLifecycle()
                }
            }
        }

        fun getInstance(): MusicPlayerManager {

            return INSTANCE
                ?: throw IllegalStateException("MusicPlayerManager not initialized. Call getInstance(context) first.")
        }

    }

    fun playMessage(messageInfo: MessageInfo) {
        // The update is launched on the main scope, so it runs after this call returns. The
        // service may therefore start before stateFlow shows the new track.
        scope.launch {
            updateState { oldState ->
                updateTrackInfo(messageInfo, oldState)
            }
        }
        startServiceSafely(Intent(context, MusicPlayerService::class.java).apply {
            putExtra("MESSAGE_INFO", arrayListOf(messageInfo))
        })
    }

    private fun updateTrackInfo(
        messageInfo: MessageInfo,
        oldState: MusicPlayerState
    ): MusicPlayerState {
        // Position, buffer and error restart for the new track, and duration comes from the
        // message until the player reports one. isPlaying, speed and artwork carry over from the
        // old state.
        return oldState.copy(
            currentPosition = 0,
            bufferedPosition = 0,
            duration = messageInfo.duration,
            currentMessageId = messageInfo.messageID,
            currentTitle = messageInfo.title,
            error = null,
            isServiceActive = true
        )
    }

    private fun observeLifecycle() {
        // Service باید با Process زنده بماند، نه با Activity
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // فقط وقتی App واقعاً بسته می‌شود
                if (!_state.value.isPlaying) {
                    stopService()
                }
            }
        })
    }

    // ===============================
// ✅ کنترل‌های کاربر
// ===============================

    fun togglePlayPause() {
        MusicPlayerService.getInstance()?.togglePlayPause()
    }

    fun pause() {
        // Pauses only when playWhenReady is true, so a call while already paused never resumes
        // playback through the toggle.
        MusicPlayerService.getInstance()?.let { if (it.getPlayer()?.playWhenReady == true) it.togglePlayPause(false) }
    }

    fun stop() {
        // Writes directly rather than through stateMutex.
        _state.value = MusicPlayerState()
        // Reset is emitted from the scope so that it suspends until subscribers take it, like
        // emitEvent.
        scope.launch { emitEvent(PlayerEvent.Reset) }
    }

    suspend fun resetState() {
        stateMutex.lock()
        try {
            _state.value = MusicPlayerState()
        } finally {
            stateMutex.unlock()
        }
    }

    suspend fun emitEvent(event: PlayerEvent) {
        // With no buffer, this suspends until every current subscriber has taken the event, and
        // returns at once when there are none.
        _events.emit(event)
    }

    fun setSpeed(speed: AudioController.AudioSpeed) {
        when (speed) {
            AudioController.AudioSpeed.X1 -> {
                MusicPlayerService.getInstance()?.setDoubleSpeed(false)
            }

            AudioController.AudioSpeed.X1_5 -> {

                // 1.5x bypasses setDoubleSpeed and sets the player's parameters directly. It does
                // nothing if the service or its player is null.
                MusicPlayerService.getInstance()?.getPlayer()?.playbackParameters = PlaybackParameters(1.5f)
            }

            AudioController.AudioSpeed.X2 -> {
                MusicPlayerService.getInstance()?.setDoubleSpeed(true)
            }
        }
    }

    private fun startServiceSafely(intent: Intent) {
        try {
            // On API 26 and above a foreground start is required. Any exception is printed and
            // swallowed, so playMessage never throws from here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun release() {


        MusicPlayerService.getInstance()?.stopPlayback(false)
        try {
            stopService()
        } catch (e: Exception) {
            e.printStackTrace()

        }


    }

    private fun stopService() {

        try {
            context.stopService(Intent(context, MusicPlayerService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    suspend fun updateState(transform: (MusicPlayerState) -> MusicPlayerState) {
        // kotlinx Mutex is not reentrant, so a transform that calls updateState or resetState
        // would suspend forever.
        stateMutex.lock()
        try {
            _state.value = transform(_state.value)
        } finally {
            stateMutex.unlock()
        }
    }

}
