/*
 * A LinearLayout that inflates a mini audio-player bar, registers itself as the MusicPlayerService
 * listener and forwards each playback callback to an outer listener supplied through bind. Its
 * close, play, speed and open buttons call into the service, which is looked up again on every
 * access. Service callbacks drive the slide and flip animations, the bar's visibility and the
 * shared active, playing and messageId state. An attached DefaultTimeBar or SeekBarWaveform gets
 * progress in onProgress and sends scrub positions back to the service through listeners that
 * attachObserver creates once and reuses.
 */
package ir.melvono.baham.services.media

import ir.melvono.baham.media.MusicPlayerService
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.TimeBar
import audio.AttachmentInfo
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import app.helpers.AppHelper
import app.helpers.Logger
import ir.melvono.baham.R
import ir.melvono.baham.model.MessageInfo
import ir.melvono.baham.tools.FloatListener
import ir.melvono.baham.tools.waveSeekbar.SeekBarWaveform
import ir.melvono.baham.util.utils.AppUtils2
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.util.Util

/**
 * Implements View.OnClickListener so one onClick handles all four inflated buttons, telling them
 * apart by view id.
 */
class AudioController(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener, MusicPlayerService.PlaybackListener {

    // ── Types ────────────────────────────────────────────────────

    enum class AudioSpeed { X1, X1_5, X2 }

    /**
     * Told inactive on every closeAudio call; told active or inactive after each togglePlayback,
     * following isSessionActive.
     */
    interface AudioControllerDelegate {
        fun onAudioActive()
        fun onAudioInactive()
    }

    // ── Fields ───────────────────────────────────────────────────

    private var delegate: AudioControllerDelegate? = null
    /**
     * Outer listener that receives every forwarded service callback; its runnable is also
     * preferred over the bound activity as the activity that starts the player screen.
     */
    private var playbackListener: MusicPlayerService.PlaybackListener? = null
    /**
     * Invoked only from onPlaybackStateChanged, never from the service callbacks overridden here.
     */
    private var playbackStateListener: ((Int) -> Unit)? = null
    /**
     * Fallback for runnable and the source of the default title string in showTitle.
     */
    private var activity: Activity? = null

    /**
     * Inflated without a parent and attached in init with full width and wrapped height.
     */
    private val contentView: View = View.inflate(context, R.layout.layout_audio_controller, null)

    // ── Private fields ───────────────────────────────────────────

    private var active = false
    /**
     * Set in playMessage, refreshed from the service whenever playingMessageId is read, and
     * cleared on close, stop and unbound hide in bind.
     */
    private var messageId: String? = null
    /**
     * Fallback length used by the add-observer methods when the service has no current audio info.
     */
    private var messageDuration = 0L
    /**
     * Set when an observer attaches while the known duration is still 0; cleared by onProgress
     * once it pushes a positive duration to the time bar.
     */
    private var durationPending = false
    /**
     * Current step of cycleSpeed; playMessage resets it to X1.
     */
    private var audioSpeed = AudioSpeed.X1
    /**
     * Set true in onPlay2 and false in onStop; animation end callbacks check it so a late
     * slide-out does not hide a bar that started playing again.
     */
    var playing = false

    // ── Listeners / references ───────────────────────────────────

    private var timeBarListener: TimeBar.OnScrubListener? = null
    private var waveListener: FloatListener? = null

    private var timeBar: DefaultTimeBar? = null
    private var waveform: SeekBarWaveform? = null
    private var timeText: TextView? = null

    // ── Views ────────────────────────────────────────────────────

    private var openView: View? = null
    private var playButton: ImageView? = null
    private var speedButton: ImageView? = null
    private var titleText: TextView? = null
    /**
     * Guards only the posting of the UI update in onProgress, not the posted block that runs later
     * on the UI thread.
     */
    private val lock = Any()

    // ── Init ─────────────────────────────────────────────────────

    init {
        // Close button
        val closeBtn: View? = contentView.findViewById(R.id.btnCloseAudio)
        closeBtn?.setOnClickListener(this)

        // Open / expand button
        openView = contentView.findViewById(R.id.btnOpenAudio)
        openView?.setOnClickListener(this)

        // Title label
        titleText = contentView.findViewById(R.id.txtAudioTitle)

        // Speed button
        speedButton = contentView.findViewById(R.id.btnSpeedAudio)
        speedButton?.setOnClickListener(this)

        // Play / Pause button
        playButton = contentView.findViewById(R.id.btnSkipAudio)
        playButton?.setOnClickListener(this)

        // Inject controller into this LinearLayout
        super.addView(contentView, -1, -2)
    }

    // ── Service accessor ──────────────────────────────────────────

    private val service: MusicPlayerService?
        get() = MusicPlayerService.getInstance()

    /**
     * True when the local flag is set or the player reports playing; a missing service or player
     * counts as not playing.
     */
    val isSessionActive: Boolean
        get() = active || service?.getPlayer()?.isPlaying == true

    /**
     * Reading this has a side effect: a non-null id from the service overwrites the cached
     * messageId; otherwise the cached value is returned.
     */
    val playingMessageId: String?
        get() = service?.getCurrentMessageId()?.also { messageId = it }
            ?: messageId

    /**
     * Null when no service instance exists.
     */
    val duration: Long?
        get() = service?.getDurationMs()

    //
    //  Click Handler

    override fun onClick(v: View) {
        // Clicks from any other view id are ignored.
        when (v.id) {
            R.id.btnCloseAudio -> closeAudio()
            R.id.btnSkipAudio -> togglePlayback()
            R.id.btnSpeedAudio -> cycleSpeed()
            R.id.btnOpenAudio -> openPlayerScreen()
        }
    }

    //
    //  Playback Controls

    /** Close audio session entirely. */
    fun closeAudio() {
        try {
            delegate?.onAudioInactive()
            try {
                active = false
                val thisRef = this
                // Shutdown waits for onEnd so the bar slides out before the service stops; the
                // outer listener gets onStop with the service's current id, read before shutdown.
                YoYo.with(Techniques.SlideOutUp)
                    .duration(700)
                    .onEnd {
                        thisRef.visibility = View.GONE
                        active = false
                        playbackListener?.onStop(service?.getCurrentMessageId())
                        messageId = null
                        service?.shutdown()
                    }
                    .playOn(thisRef)
            } catch (_: Exception) {
                // If the animation cannot start, the service is shut down at once and the bar
                // keeps its visibility.
                service?.shutdown()
            }
            // The button image is reset right away, before the slide-out animation ends.
            playButton!!.setImageResource(2131231876)
            messageId = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Toggle play/pause from within the controller. */
    fun togglePlayback(): Boolean {
        // togglePlayPause reports the resulting state; a missing service leaves the controller
        // inactive.
        active = service?.togglePlayPause(true) ?: false
        if (active) {
            service?.getTrackTitle()?.let { showTitle(it) }
        }
        // Uses isSessionActive rather than active, so the delegate can hear active while the
        // player still reports playing even if active is false.
        if (isSessionActive) {
            delegate?.onAudioActive()
        } else {
            delegate?.onAudioInactive()
        }
        return active
    }

    /** Starts the activity from the service's content intent. */
    fun openPlayerScreen() {
        // Each step returns silently on null, and the activity comes from the outer listener's
        // runnable, not the bound activity field.
        val svc = service ?: return
        val intent = svc.createChatIntent() ?: return
        val activity = playbackListener?.runnable ?: return
        activity.startActivity(intent)
    }

    fun stopPlayback() {
        service?.stopPlayback()
    }

    /** Forgets the outer listener. */
    fun unbind() {
        active = false
        playbackListener = null
    }

    // ── Seek / progress ──────────────────────────────────────────

    /** Returns fraction 0..1 of playback progress for [messageId]. */
    fun getProgressFraction(messageId: String?): Float {
        val svc = service ?: return 0f
        // Returns 0 for a null or empty id, or when another message is current.
        if (messageId.isNullOrEmpty() || svc.getCurrentMessageId() != messageId) return 0f

        // Zero duration returns 0 to avoid dividing by zero; position 30000 with duration 120000
        // gives 0.25.
        return (svc.getPlayer()?.duration ?: 0L).let { dur ->
            if (dur == 0L) 0f
            else (svc.getPlayer()?.currentPosition ?: 0L).toFloat() / dur.toFloat()
        }
    }

    // ── MusicPlayerService.PlaybackListener  ─────────────────────

    override fun onPlay2(messageId: String?) {
        playbackListener?.onPlay2(messageId)
        Logger.log("onMediaPlayClick", visibility)
        // Cancels a running slide-out so its end callback cannot undo the visibility set below.
        clearAnimation()
        playing = true
        visibility = View.VISIBLE

        val thisRef = this
        YoYo.with(Techniques.SlideInDown)
            .duration(350)
            .onEnd {
                // Keeps the bar shown only if no stop arrived while the slide-in ran.
                if (thisRef.playing) thisRef.visibility = View.VISIBLE
            }
            .playOn(thisRef)

        // Flips the play button out and back in, swapping its image at the start of each half.
        YoYo.with(Techniques.FlipOutX)
            .duration(400)
            .onStart { playButton!!.setImageResource(2131231885) }
            .onEnd {
                YoYo.with(Techniques.FlipInX)
                    .onStart { playButton!!.setImageResource(2131231876) }
                    .onEnd { playButton!!.setImageResource(2131231876) }
                    .duration(400)
                    .playOn(playButton)
            }
            .playOn(playButton)
    }

    override fun onPause2(messageId: String?) {
        active = false
        playbackListener?.onPause2(messageId)

        YoYo.with(Techniques.FlipOutX)
            .duration(400)
            .onStart { playButton!!.setImageResource(2131231876) }
            .onEnd {
                YoYo.with(Techniques.FlipInX)
                    .onStart { playButton!!.setImageResource(2131231885) }
                    .onEnd { playButton!!.setImageResource(2131231885) }
                    .duration(400)
                    .playOn(playButton)
            }
            .playOn(playButton)
    }

    override fun onSeek(messageId: String?) {
        active = false
        playbackListener?.onSeek(messageId)
    }

    /**
     * Not a service override; a caller must invoke it for the lambda from setOnPlayBackStateChange
     * to fire.
     */
    fun onPlaybackStateChanged(state: Int) {
        playbackStateListener?.invoke(state)
    }

    override fun onPrevious(attachment: AttachmentInfo?, messageId: String?) {
        active = false
        playbackListener?.onPrevious(attachment, messageId)
    }

    override fun onNext(attachment: AttachmentInfo?, messageId: String?) {
        active = false
        playbackListener?.onNext(attachment, messageId)
    }

    // ── PlaybackListener  ──────────────────────────────

    override fun onStop(messageId: String?) {
        active = false
        playbackListener?.onStop(messageId)
        this.messageId = null
        try {
            active = false
            playing = false
            val thisRef = this
            YoYo.with(Techniques.SlideOutUp)
                .duration(350)
                .onEnd { if (!thisRef.playing) thisRef.visibility = View.GONE }
                .playOn(thisRef)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prefers the outer listener's activity and falls back to the one given to bind.
     */
    override val runnable: Activity?
        get() = playbackListener?.runnable ?: activity

    override fun onProgress(messageId: String?, position: Long, buffer: Long, elapsed: Long, duration: Long) {
        try {
            synchronized(lock) {
                // Views are touched only inside this posted block, so the callback may come from
                // another thread.
                AppUtils2.instance.runOnUiThread {
                    // Set when an observer was attached while the duration was still 0. The first
                    // progress update with a known duration then pushes it to the time bar once.
                    if (durationPending && duration > 0) {
                        timeBar?.setDuration(duration)
                        durationPending = false
                    }
                    timeBar?.setPosition(position)
                    // Waveform takes a fraction, so position 45000 of duration 90000 sets 0.5.
                    waveform?.setProgress(if (duration == 0L) 0f else position.toFloat() / duration)

                    Logger.log("adscwedx", timeBar != null, waveform != null, position)

                    // elapsed is divided into minutes and seconds directly while duration is
                    // divided from milliseconds; elapsed 75 and duration 185000 give "1:15 /
                    // 3:05", and duration 0 gives "1:15 / -:--".
                    val timeLabel = if (duration == 0L) {
                        String.format("%d:%02d / -:--", elapsed / 60, elapsed % 60)
                    } else {
                        String.format("%d:%02d / %d:%02d", elapsed / 60, elapsed % 60, duration / 60000, duration / 1000 % 60)
                    }
                    timeText?.setText(timeLabel)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Forwarded outside the try block, so the outer listener still gets progress if posting
        // the UI update throws.
        playbackListener?.onProgress(messageId, position, buffer, elapsed, duration)
    }

    // ── DefaultTimeBar (Media3 ) ─────────────────

    /** Attach a [DefaultTimeBar] to this controller for scrubbing support. */
    fun addTimeBarObserver(timeBar: DefaultTimeBar, txtTime: TextView) {
        Logger.log("addObserverAudio , timeBar")
        // Creates timeBarListener if it is missing, so the non-null assertion below holds.
        attachObserver(false)
        this.timeBar = timeBar
        timeText = txtTime

        val liveDuration: Long = service?.getCurrentAudioInfo()?.duration ?: messageDuration
        if (liveDuration == 0L) durationPending = true
        // A zero duration here relies on durationPending for onProgress to supply the real value
        // later.
        timeBar.setDuration(liveDuration)

        // The same listener instance is shared by every time bar attached through this method.
        timeBar.addListener(timeBarListener!!)
    }

    /** Remove a previously attached [DefaultTimeBar]. */
    fun removeTimeBarObserver(timeBar: DefaultTimeBar) {
        Logger.log("removeObserverAudio , timeBar")
        val listener = timeBarListener
        // The shared listener is removed from the given bar, but the stored references are cleared
        // only if that bar is the one currently attached.
        listener?.let { timeBar.removeListener(it) }
        if (this.timeBar == timeBar) {
            this.timeBar = null
            timeText = null
        }
    }

    // ── SeekBarWaveForm ───────────────────────────────────────────

    /** Attach a [SeekBarWaveform] to this controller for scrubbing. */
    fun addWaveObserver(seekBarWaveForm: SeekBarWaveform, txtTime: TextView) {
        Logger.log("addObserverAudio , seekBarWaveForm")
        // Creates waveListener if it is missing before it is handed to the waveform.
        attachObserver(true)
        waveform = seekBarWaveForm
        timeText = txtTime

        val liveDuration: Long = service?.getCurrentAudioInfo()?.duration ?: messageDuration
        // onProgress reads this flag only for the time bar; the waveform gets a fresh fraction on
        // each update.
        if (liveDuration == 0L) durationPending = true
        seekBarWaveForm.setDelegate(waveListener)
    }

    /** Remove a previously attached [SeekBarWaveform]. */
    fun removeWaveObserver(seekBarWaveForm: SeekBarWaveform, messageId: String?) {
        Logger.log("removeObserverAudio , seekBarWaveForm")
        // A bar for another message or a blank id is detached; the bar of the playing message
        // stays attached.
        if (messageId.isNullOrEmpty() || messageId != playingMessageId) {
            if (waveListener != null) {
                seekBarWaveForm.setDelegate(null)
            }
            if (waveform == seekBarWaveForm) {
                waveform = null
                timeText = null
            }
        } else {
            // Progress is reapplied after 100 ms only when it is strictly between 0 and 1.
            val percent = getProgressFraction(messageId)
            if (percent > 0f && percent < 1f) {
                Handler(Looper.getMainLooper()).postDelayed(
                    { seekBarWaveForm.setProgress(percent) },
                    100
                )
            }
        }
    }

    /**
     * Each listener is built once and reused; watchWave picks the waveform listener, otherwise the
     * time-bar scrub listener.
     */
    private fun attachObserver(watchWave: Boolean) {
        if (watchWave) {
            if (waveListener == null) {
                waveListener = object : FloatListener {
                    override fun onValueChanged(progress: Float) {
                        service?.let { svc ->
                            val dur = svc.getDurationMs()
                            // Converts the fraction to milliseconds, so 0.5 of 200000 seeks to
                            // 100000; a duration of 0 or less skips the seek.
                            if (dur > 0) svc.seekToPosition(false, (progress * dur).toLong())
                        }
                    }
                }
            }
        } else {
            if (timeBarListener == null) {
                timeBarListener = object : TimeBar.OnScrubListener {
                    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                        // Scrub stop and scrub move both seek, so dragging seeks continuously.
                        service?.seekToPosition(false, position)
                    }

                    override fun onScrubStart(timeBar: TimeBar, position: Long) {}

                    override fun onScrubMove(timeBar: TimeBar, position: Long) {
                        service?.seekToPosition(false, position)
                    }
                }
            }
        }
    }
    // ── Bind / lifecycle ──────────────────────────────────────────

    /**
     * Bind this controller to an activity and listener.
     */
    fun bind(activity: Activity?, listener: MusicPlayerService.PlaybackListener) {
        this.activity = activity
        this.playbackListener = listener

        // Replaces whatever listener the service held, so the most recent bound controller
        // receives callbacks.
        MusicPlayerService.setListener(this)
        // Cleared so the branch below depends only on whether the player reports playing.
        active = false

        if (isSessionActive) {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
                YoYo.with(Techniques.DropOut).duration(700).playOn(this)
            }
            playButton?.setImageResource(2131231876)
            showTitle(service?.getTrackTitle())
        } else if (visibility == View.VISIBLE) {
            visibility = View.GONE
            messageId = null
            listener.onStop(null)
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────

    override fun onDetachedFromWindow() {
        // Remove only if this controller is the registered listener
        if (MusicPlayerService.getListener() != null && MusicPlayerService.getListener() == this) {
            // Cleared only when this controller is the registered one, so a newer controller's
            // registration survives.
            MusicPlayerService.setListener(null)
        }
        super.onDetachedFromWindow()
    }

    // ── Message playback ──────────────────────────────────────────

    /** Start playing the given [msg]. */
    fun playMessage(msg: MessageInfo) {
        // Registers only when no listener exists, leaving another controller's registration
        // untouched.
        if (MusicPlayerService.getListener() == null) {
            MusicPlayerService.setListener(this)
        }

        messageId = msg.messageID
        messageDuration = msg.duration
        active = true

        // A running service gets the message queued; otherwise the service starts in the
        // foreground with a one-element list under "MESSAGE_INFO".
        if (AppHelper.isServiceRunning(context, MusicPlayerService::class.java)) {
            service?.addMessage(msg, true)
        } else {
            val intent = Intent(context.applicationContext, MusicPlayerService::class.java)
            intent.putExtra("MESSAGE_INFO", ArrayList<MessageInfo>().also { it.add(msg) })
            ContextCompat.startForegroundService(context.applicationContext, intent)
        }

        // Only the stored speed and icon are reset; the player's speed is not changed here.
        audioSpeed = AudioSpeed.X1
        updateSpeedIcon(audioSpeed)

        // A non-empty replaceTitle takes precedence over the message title.
        if (msg.replaceTitle.isNotEmpty()) {
            showTitle(msg.replaceTitle)
        } else {
            showTitle(msg.title)
        }

        active = true
        tintSpeedIcon(false)
        // Shows the bar and notifies the outer listener at once, without waiting for the service's
        // own callback.
        onPlay2(messageId)
    }

    // ── Configuration ─────────────────────────────────────────────

    /** Passes [streamType] on to the service's player. */
    fun setAttributes(streamType: Int) {
        // Maps a legacy stream type to a usage and content type; false tells the player not to
        // handle audio focus.
        service?.getPlayer()?.setAudioAttributes(AudioAttributes.Builder().setUsage(Util.getAudioUsageForStreamType(streamType))
            .setContentType(Util.getAudioContentTypeForStreamType(streamType)).build(), false)
    }

    /** Set a listener that fires whenever the playback state changes. */
    fun setOnPlayBackStateChange(listener: (Int) -> Unit) {
        playbackStateListener = listener
    }

    fun setAudioControllerDelegate(audioControllerDelegate: AudioControllerDelegate) {
        this.delegate = audioControllerDelegate
    }

    // ── Speed helpers ─────────────────────────────────────────────

    /** Cycle 1x -> 1.5x -> 2x -> 1x. */
    fun cycleSpeed() {
        // Each step calls changeSpeed, which stores the new speed and updates the icon.
        when (audioSpeed) {
            AudioSpeed.X1 -> {
                changeSpeed(AudioSpeed.X1_5)
                Log.i("onAudioChangeSpeed", "onChangeSpeed: from 1x to 1.5x")
            }
            AudioSpeed.X1_5 -> {
                changeSpeed(AudioSpeed.X2)
                Log.i("onAudioChangeSpeed", "onChangeSpeed: from 1.5x to 2x")
            }
            AudioSpeed.X2 -> {
                changeSpeed(AudioSpeed.X1)
                Log.i("onAudioChangeSpeed", "onChangeSpeed: from 2x to 1x")
            }
        }
    }

    fun changeSpeed(speed: AudioSpeed) {
        when (speed) {
            AudioSpeed.X1 -> {
                // X1 and X2 go through the service's setDoubleSpeed, while X1_5 sets playback
                // parameters on the player directly.
                service?.setDoubleSpeed(false)
                audioSpeed = AudioSpeed.X1
                updateSpeedIcon(AudioSpeed.X1)
            }
            AudioSpeed.X1_5 -> {
                service?.getPlayer()?.playbackParameters = PlaybackParameters(1.5f)
                audioSpeed = AudioSpeed.X1_5
                updateSpeedIcon(AudioSpeed.X1_5)
            }
            AudioSpeed.X2 -> {
                service?.setDoubleSpeed(true)
                audioSpeed = AudioSpeed.X2
                updateSpeedIcon(AudioSpeed.X2)
            }
        }
    }

    /**
     * X1 gets the plain tint; X1_5 and X2 are tinted as active.
     */
    fun updateSpeedIcon(speed: AudioSpeed) {
        when (speed) {
            AudioSpeed.X1 -> {
                speedButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_media_speed_x_1))
                tintSpeedIcon(false)
            }
            AudioSpeed.X1_5 -> {
                speedButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_media_speed_x_1_5))
                tintSpeedIcon(true)
            }
            AudioSpeed.X2 -> {
                speedButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_media_speed_x_2))
                tintSpeedIcon(true)
            }
        }
    }

    /**
     * The parameter shadows the active field and affects only the icon's color.
     */
    fun tintSpeedIcon(active: Boolean) {
        if (active) {
            speedButton?.setColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.SRC_ATOP)
        } else {
            speedButton?.setColorFilter(ContextCompat.getColor(context, R.color.textColorWhite), PorterDuff.Mode.SRC_ATOP)
        }
    }

    // ── Title helper ──────────────────────────────────────────────

    fun showTitle(title: String?) {
        // Falls back to the default title string, first from the bound activity, then from the
        // view's context.
        val safeTitle = title
            ?: activity?.getString(R.string.music_service_title_default)
            ?: context?.getString(R.string.music_service_title_default)
            ?: ""
        titleText!!.setText(safeTitle)
    }
}
