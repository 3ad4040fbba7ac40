/*
 * Shows a compact playback bar that controls and mirrors the shared MusicPlayerService instance.
 * It inflates one layout and turns taps on its close, speed, body and play controls into service
 * calls. It registers itself as the service's playback listener, updates its own icons, visibility
 * and title, and passes each event on to a delegate supplied by the caller. A host binds either an
 * ExoPlayer time bar or a waveform seek bar together with a time label: progress ticks move the
 * bound control, and dragging it seeks the service. attach should run before progress arrives,
 * because onProgress posts its UI work through the stored activity.
 */
package ir.melvono.baham.media

import app.helpers.AppHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import ir.melvono.baham.R
import ir.melvono.baham.model.MessageInfo
import ir.melvono.baham.share.AppUtils
import ir.melvono.baham.tools.waveSeekbar.SeekBarWaveform
import ir.melvono.baham.tools.FloatListener
import audio.AttachmentInfo

class AudioController : LinearLayout, View.OnClickListener,
    MusicPlayerService.PlaybackListener {

    /**
     * Set only by attach; onProgress posts UI work through it, and setTitle reads its strings from
     * it.
     */
    private var activity: Activity? = null
    /**
     * Gets every listener event after this view has handled it; reset clears it.
     */
    private var callback: MusicPlayerService.PlaybackListener? = null
    /**
     * Local fallback for the playing id; play sets it, and stop and close clear it.
     */
    private var playingMessageId: String? = null
    /**
     * play sets this to true, so isPlaying reports true before the service's player catches up;
     * pause, stop, seek, next, previous and reset clear it.
     */
    private var active: Boolean = false

    /**
     * Both listeners are created once and reused, so detachTimeBar removes the same instance that
     * bindTimeBar added.
     */
    private var scrubListener: TimeBar.OnScrubListener? = null
    private var waveformDelegate: FloatListener? = null

    private var timeBar: DefaultTimeBar? = null
    private var waveform: SeekBarWaveform? = null
    private var timeView: TextView? = null
    private var duration: Long = 0L
    /**
     * Set when a bind finds no length; the first onProgress tick with a known total then sets the
     * time bar's duration.
     */
    private var durationPending = false

    private var inflatedView: View? = null
    private var parentView: View? = null
    private var titleView: TextView? = null
    private var iconView: ImageView? = null
    private var flipIcon: ImageView? = null

    /**
     * Read fresh on each access and null while no service exists, which is why every call site
     * uses safe calls.
     */
    private val service: MusicPlayerService?
        get() = MusicPlayerService.getInstance()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (inflatedView == null) {
            inflatedView = inflate(this.context, R.layout.audio_item_layout, null)
        }


        inflatedView?.findViewById<View>(R.id.playback_close)?.setOnClickListener(this)

        parentView = inflatedView?.findViewById(R.id.parent)


        parentView?.setOnClickListener(this)

        titleView = inflatedView?.findViewById(R.id.track_title)



        iconView = inflatedView?.findViewById(R.id.playback_double_state)



        iconView?.setOnClickListener(this)
        flipIcon = inflatedView?.findViewById(R.id.play_btn)
        flipIcon?.setOnClickListener(this)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the inflated layout.
        super.addView(inflatedView, -1, -2)
    }

    /**
     * Does nothing when there is no service, the service gives no intent, or the delegate has no
     * activity.
     */
    private fun openPlayer() {
        val s = service
        val ch = s?.createChatIntent() ?: return
        callback?.runnable?.startActivity(ch)
    }

    /**
     * A null title falls back to the unknown-title string from the activity, then from the view
     * context, then to an empty string.
     */
    private fun setTitle(title: String?) {
        val a = activity
        titleView!!.text =
            title ?: (a?.getString(R.string.song_unknown_title) ?: context?.getString(R.string.song_unknown_title)
            ?: "")
    }

    /**
     * The local flag takes priority, so a track that was just started counts as playing; otherwise
     * the player is asked, and the result is false when the service or its player is absent.
     */
    fun isPlaying() = if (active) true else service?.getPlayer()?.isPlaying
            ?: false

    /**
     * Duration comes from the service's current audio, else from the last played message. If
     * neither is known the bar gets 0 and the pending flag is set, so onProgress fills in the
     * duration later.
     */
    fun bindTimeBar(timeBar: DefaultTimeBar, txtTime: TextView) {
        initListeners(false)
        this.timeBar = timeBar
        timeView = txtTime
        val info = service?.getCurrentAudioInfo()
        val durationMs = info?.duration ?: duration
        if (durationMs == 0L) durationPending = true
        timeBar.setDuration(durationMs)

        // Not null here, because initListeners(false) has just created it.
        timeBar.addListener(scrubListener!!)
    }
    /**
     * Removes the listener from any bar passed in, but clears the fields only when that exact bar
     * is the one bound.
     */
    fun detachTimeBar(timeBar: DefaultTimeBar) {
        scrubListener?.let { timeBar.removeListener(it) }
        if (this.timeBar === timeBar) {
            this.timeBar = null
            this.timeView = null
        }
    }
    /**
     * Uses the same duration lookup as bindTimeBar, but the waveform never receives a duration;
     * only the pending flag changes, and that flag affects the time bar alone.
     */
    fun bindWaveform(seekBarWaveForm: SeekBarWaveform, txtTime: TextView) {
        initListeners(true)
        waveform = seekBarWaveForm
        timeView = txtTime
        val info = service?.getCurrentAudioInfo()
        val durationMs = info?.duration ?: duration
        if (durationMs == 0L) durationPending = true
        seekBarWaveForm.setDelegate(waveformDelegate)
    }

    private fun initListeners(isWaveform: Boolean) {
        if (isWaveform) {
            if (waveformDelegate == null) {
                waveformDelegate = object : FloatListener {
                    override fun onValueChanged(seek: Float) {
                        val s = service
                        if (s != null) {
                            val total = s.getDurationMs()
                            if (total > 0) {
                                // The delegate gives a fraction of the track: 0.25 of 200000 ms
                                // seeks to 50000 ms. Nothing happens while the service reports no
                                // positive duration.
                                s.seekToPosition(false, (seek * total).toLong())
                            }
                        }
                    }
                }
            }
        } else {
            if (scrubListener == null) {
                scrubListener = object : TimeBar.OnScrubListener {
                    override fun onScrubStart(timeBar: com.google.android.exoplayer2.ui.TimeBar, position: Long) {
                        // ignore start
                    }

                    // Seeking on every move makes playback follow the thumb while it is dragged;
                    // stop seeks once more to the final spot.
                    override fun onScrubMove(timeBar: com.google.android.exoplayer2.ui.TimeBar, position: Long) {
                        service?.seekToPosition(false, position)
                    }

                    override fun onScrubStop(timeBar: com.google.android.exoplayer2.ui.TimeBar, position: Long, canceled: Boolean) {
                        service?.seekToPosition(false, position)
                    }
                }
            }
        }
    }

    /**
     * For a row whose id is not the playing message, the seek delegate is removed so dragging that
     * row cannot seek another track. If that row was the bound one, the reference is dropped too.
     * For the playing row, progress is restored only when it lies strictly between 0 and 1.
     */
    fun updateWaveform(seekBarWaveForm: SeekBarWaveform, s: String?) {
        if (s.isNullOrEmpty() || s != getPlayingMessageId()) {
            if (waveformDelegate != null) seekBarWaveForm.setDelegate(null)
            if (waveform === seekBarWaveForm) {
                waveform = null
                timeView = null
            }
        } else {
            val progress = getProgress(s)
            if (progress > 0f && progress < 1f) seekBarWaveForm.setProgress(progress)
        }
    }

    /**
     * Returns the player's position divided by its duration, e.g. 30000 of 120000 ms gives 0.25.
     * It returns 0 when the ids differ, the player is missing, or the duration is 0.
     */
    private fun getProgress(s: String?): Float {
        val service = service ?: return 0F
        if (s.isNullOrEmpty()) return 0F
        val p: Float
        if (service.getCurrentMessageId()?.equals(s) == true) {
            val duration = service.getPlayer()?.duration ?: 0L
            p = (if (duration == 0L) 0f else duration.toFloat())
            if (p == 0f) return 0F
            val pos = service?.getPlayer()?.currentPosition ?: 0L
            return pos.toFloat() / p
        }
        return 0F
    }

    /**
     * Leaves the listener registration and visibility unchanged.
     */
    fun reset() {
        active = false
        callback = null
    }

    /**
     * Caches the service's id so it is still returned after the service stops reporting one.
     */
    fun getPlayingMessageId(): String? {
        // Prefer the service's current id, falling back to the local one
        val s = service
        val fromService = s?.getCurrentMessageId()
        if (fromService != null) {
            playingMessageId = fromService
        }
        return fromService ?: playingMessageId
    }

    /**
     * Takes over as the service listener and clears active so isPlaying reflects only the real
     * player. While playing, the bar is shown with a drop-in if it was hidden, and the pause icon
     * and title are set. If nothing is playing and the bar is visible, it is hidden, the id is
     * cleared and the delegate gets onStop(null).
     */
    fun attach(activity: Activity?, delegate: MusicPlayerService.PlaybackListener) {
        this.activity = activity
        this.callback = delegate
        MusicPlayerService.setListener(this)
        this.active = false
        val s = service

        val empty = s?.isDoubleSpeed ?: false
        setIconTint(empty)
        if (isPlaying()) {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
                YoYo.with(Techniques.DropOut).duration(700).playOn(this)
            }

            flipIcon?.setImageResource(R.drawable.ic_round_pause)
            setTitle(service?.getTrackTitle())
        } else {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                playingMessageId = null
                delegate.onStop(null)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Unregisters only if this view is still the listener, so a controller attached later
        // stays connected.
        if (MusicPlayerService.getListener() != null && MusicPlayerService.getListener() === this) {
            MusicPlayerService.setListener(null)
        }
        super.onDetachedFromWindow()
    }

    fun play(messageInfo: MessageInfo) {
        // Registers only when no listener exists, so an attached controller is not replaced here.
        if (MusicPlayerService.getListener() == null) {
            MusicPlayerService.setListener(this)
        }
        playingMessageId = messageInfo.messageID
        duration = messageInfo.duration
        active = true
        // A running service gets the message directly; otherwise a foreground service is started
        // with a one-item list under "MESSAGE_INFO".
        if (AppHelper.isServiceRunning(context, MusicPlayerService::class.java)) {
            service?.addMessage(messageInfo, true)
        } else {
            val intent = Intent(context.applicationContext, MusicPlayerService::class.java)
            var infos:ArrayList<MessageInfo> = ArrayList()
            infos.add(messageInfo)
            intent.putExtra("MESSAGE_INFO", infos)
            ContextCompat.startForegroundService(context.applicationContext, intent)
        }
        // A non-empty replaceTitle takes priority over the message title.
        if(messageInfo.replaceTitle.length>0)
            setTitle(messageInfo.replaceTitle)
        else
            setTitle(messageInfo.title)
        active = true
        setIconTint(false)
        // Calling onPlay2 directly updates the bar and the delegate without waiting for a service
        // callback.
        onPlay2(playingMessageId)
    }

    /**
     * The tint follows the service's new speed state, and falls back to normal when there is no
     * service.
     */
    private fun updatePlayState() {

        val isDouble = service?.toggleDoubleSpeed()
        setIconTint(isDouble ?: false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.playback_double_state -> {
                updatePlayState()
            }
            R.id.playback_close -> closePlayer()
            R.id.parent -> openPlayer()
            R.id.play_btn -> togglePlayback()
        }
    }

    fun togglePlayback(): Boolean {
        val s = service
        // Becomes false when there is no service; the title is refreshed only when playback
        // resumed.
        active = s?.togglePlayPause(true) ?: false
        val svc = service
        if (active) {
            svc?.getTrackTitle()?.let { setTitle(it) }
        }

        return active
    }

    fun closePlayer() {
        try {
            active = false
            // When the slide-out ends, the bar is hidden, the delegate is told the service's
            // current id (read before shutdown), and the service is shut down. If starting the
            // animation throws, the service is shut down at once, and a second failure returns
            // early.
            YoYo.with(Techniques.SlideOutUp).duration(700).onEnd {
                visibility = View.GONE
                active = false
                callback?.onStop(service?.getCurrentMessageId())
                playingMessageId = null
                service?.shutdown()
            }.playOn(this)

        } catch (e: Exception) {
            try {
                service?.shutdown()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        try {
            // Runs right away, before the animation ends, so the icon shows pause and the id is
            // already null.
            flipIcon!!.setImageResource(R.drawable.ic_round_pause)
            playingMessageId = null


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // MusicPlayerService.PlaybackListener overrides
    override fun onPlay2(currentMessageId: String?) {
        // Forwards first, then shows the bar if hidden and flips the button: it turns out while
        // showing play and back in showing pause, 400 ms each way.
        callback?.onPlay2(currentMessageId)

        if (visibility == View.GONE) {
            visibility = View.VISIBLE
            YoYo.with(Techniques.DropOut).duration(700).playOn(this)
        }

        YoYo.with(Techniques.FlipOutX)
            .duration(400)
            .onStart {
                flipIcon!!.setImageResource(R.drawable.ic_round_play)
            }
            .onEnd {
                YoYo.with(Techniques.FlipInX)
                    .onStart {
                        flipIcon!!.setImageResource(R.drawable.ic_round_pause)
                    }
                    .onEnd {
                        flipIcon!!.setImageResource(R.drawable.ic_round_pause)
                    }
                    .duration(400)
                    .playOn(flipIcon)
            }
            .playOn(flipIcon)
    }

    override fun onPause2(currentMessageId: String?) {
        // Mirrors onPlay2 but ends on the play icon.
        active = false
        callback?.onPause2(currentMessageId)
        YoYo.with(Techniques.FlipOutX)
            .duration(400).onStart {
                flipIcon!!.setImageResource(R.drawable.ic_round_pause)
            }
            .onEnd {
                YoYo.with(Techniques.FlipInX)
                    .onStart {
                        flipIcon!!.setImageResource(R.drawable.ic_round_play)
                    }
                    .onEnd {
                        flipIcon!!.setImageResource(R.drawable.ic_round_play)
                    }
                    .duration(400).playOn(flipIcon)
            }
            .playOn(flipIcon)
    }

    /**
     * Forwards, clears the id, then hides the bar once the slide-out finishes.
     */
    override fun onStop(currentMessageId: String?) {
        active = false

        callback?.onStop(currentMessageId)
        playingMessageId = null
        try {
            this.active = false
            YoYo.with(Techniques.SlideOutUp).duration(700).onEnd {
                visibility = View.GONE
            }.playOn(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onProgress(messageId: String?, currentPosition: Long, bufferedPosition: Long, currentSeconds: Long, totalDuration: Long) {
        try {
            // If attach never set an activity, this throws; the exception is printed and the
            // delegate below still receives the tick.
            activity!!.runOnUiThread {


                val durationMs = (totalDuration)
                // When binding found no duration, the first progress tick with a known length
                // supplies it once, and the flag is cleared so later ticks only move the position.
                if (durationPending && durationMs > 0) {
                    timeBar?.setDuration(durationMs)
                    durationPending = false
                }
                timeBar?.setPosition(currentPosition)


                val wf = waveform
                if (wf != null && totalDuration > 0) {
                    // Fraction of the waveform; skipped until totalDuration is known.
                    val frac = currentPosition.toFloat() / totalDuration
                    wf.setProgress(frac)
                }

                // Elapsed time comes from currentSeconds and the total from milliseconds: 75 s of
                // 200000 ms shows "1:15 / 3:20". A zero total shows "-:--".
                val timeString =
                    if (totalDuration==0L) {
                        String.format(

                            "%d:%02d / -:--",
                            currentSeconds / 60,
                            currentSeconds % 60
                        )
                    } else {
                        String.format(

                            "%d:%02d / %d:%02d",
                            currentSeconds / 60,
                            currentSeconds % 60,
                            totalDuration / 1000 / 60,
                            totalDuration / 1000 % 60
                        )
                    }

                timeView?.setText(timeString)
            }
        }catch (e:Exception){
e.printStackTrace()
        }
        // Forwarded on the calling thread, outside the posted UI block.
        callback?.onProgress(messageId, currentPosition, bufferedPosition, currentSeconds, totalDuration)
    }

    /**
     * Prefers the delegate's activity, else the one passed to attach.
     */
    override val runnable: Activity?
        get() = callback?.runnable ?: activity

    /**
     * MULTIPLY tints the speed icon with colorSub2 at double speed and with colorWhite otherwise.
     */
    private fun setIconTint(isDouble: Boolean) {
        if (isDouble) {
            iconView?.setColorFilter(
                ContextCompat.getColor(context, R.color.colorSub2),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            iconView?.setColorFilter(
                ContextCompat.getColor(context, R.color.colorWhite),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    override fun onPrevious(audioInfo: AttachmentInfo?, messageId: String?) {
        // Clearing active makes isPlaying rely on the player's own state; the same applies in
        // onNext and onSeek.
        this.active = false
        callback?.onPrevious(audioInfo, messageId)
    }

    override fun onNext(audioInfo: AttachmentInfo?, messageId: String?) {
        this.active = false
        callback?.onNext(audioInfo, messageId)
    }

    override fun onSeek(messageId: String?) {
        this.active = false
        callback?.onSeek(messageId)
    }
}
