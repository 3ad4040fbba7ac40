/*
 * Turns a RecyclerView into an auto-playing video feed. updatePlayback checks which item should
 * play; in a linear layout, playCenteredItem picks the item whose media is most exposed, attaches
 * a PlayerView inside that item's holder, builds a fresh ExoPlayer and plays the Uri stored on the
 * item view. Player state arrives through the Player.Listener callbacks, which toggle the
 * wave_form loader, the remaining-time countdown and the player's visibility. Positions are saved
 * per media id when a playing player is released, so returning to an item resumes it.
 * setLayoutManager runs initPlayer, and hidePlayer tears down the player, the timer and the
 * preview together.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.geometry.FloatPair
import app.helpers.DataSourceFactory
import app.helpers.Logger
import app.media.AdManager

import com.facebook.drawee.view.SimpleDraweeView

import ir.melvono.baham.R
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.VolumeState
import ir.melvono.baham.model.PostSpan
import ir.melvono.baham.tools.layoutmanager.SpannedGridLayoutManager
import ir.melvono.baham.util.Public_Data

import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

class PostRecyclerView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) , Player.Listener {

    /**
     * Replaced by a new instance in every preparePlayer call, so the listener and media source are
     * attached to each new player.
     */
    private var player: ExoPlayer? = null
    /**
     * Item view of the holder that owns the player; used to find the volume icon, wave_form and
     * duration views, and compared with detached children to stop playback.
     */
    private var currentView: View? = null
    private var mediaSourceFactory: DataSourceFactory? = null
    private var screenWidth = 0
    private var screenHeight = 0
    private var dataSaveEnabled = false
    /**
     * Adapter position now playing, or -1 when nothing is; playCenteredItem returns early when the
     * chosen index equals it.
     */
    private var playingIndex = -1
    private var thumbnail: SimpleDraweeView? = null
    /**
     * Span sizes keyed by adapter position, read lazily by the spanned grid's size lookup.
     */
    private val spans: HashMap<Int, PostSpan> = HashMap()
    private var playerView: PlayerView? = null
    var videoTimer = Timer()
    /**
     * Scratch rect reused by computeVisibleArea to avoid an allocation on each scroll check.
     */
    private val visibleRect = Rect()
    /**
     * Keyed by media id, which is the Uri string; releasePlayer writes to it and playMedia reads
     * from it.
     */
    private val playbackPositions: HashMap<String?, Long?> = HashMap()
    private var autoPlayEnabled = true

    /**
     * True when any part of this view's global visible rect overlaps the default display's bounds;
     * intersect also shrinks actualPosition, which is discarded afterwards.
     */
    private fun isOnScreen(): Boolean {
        if (!isShown) return false
        val actualPosition = Rect()
        getGlobalVisibleRect(actualPosition)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screen = Rect(
            0,
            0,
            wm.defaultDisplay.width,
            wm.defaultDisplay.height,
        )
        return actualPosition.intersect(screen)
    }


    /**
     * Stores the state in Public_Data, so the next player starts at the same volume, then sets the
     * current player to 0 or 1; it throws if player is null, and its callers run it only after a
     * null check or right after preparePlayer.
     */
    private fun setVolumeControl(state: VolumeState) = with(this.player) {
        Public_Data.volumeState = state
        when (state) {
            VolumeState.OFF -> {
                this!!.volume = 0f; updateVolumeIcon()
            }

            VolumeState.ON -> {
                this!!.volume = 1f; updateVolumeIcon()
            }
        }
    }

    /**
     * Saves the position only while the player is actually playing, so a paused or buffering item
     * keeps whatever position was saved for it earlier.
     */
    private fun releasePlayer() {
        player?.let {
            if (it.isPlaying) {
                playbackPositions[this.player?.getMediaItemAt(0)?.mediaId] = it.currentPosition
                it.stop()
            }
            it.release()
        }
        // Cancels the countdown and removes the preview view from the item; any exception here is
        // swallowed, so this part of teardown cannot throw.
        try {
            resetVideoTimer()
            if (playerView != null && currentView!=null) {
                if (currentView!= null && currentView!!.parent != null)
                    (currentView?.parent as ViewManager).removeView(currentView?.findViewById<View>(R.id.exo_player_preview))
            }

        } catch (e: Exception) {
        }
    }

    fun toggleVolume() {
        if (player != null) {
            if (Public_Data.volumeState == VolumeState.OFF) {
                setVolumeControl(VolumeState.ON)
            } else if (Public_Data.volumeState == VolumeState.ON) {
                setVolumeControl(VolumeState.OFF)
            }
        }
    }

    /**
     * Shows the icon at full alpha and then fades it out over 600 ms after a 1000 ms delay;
     * cancelling the running animation first lets repeated toggles restart the fade from fully
     * visible.
     */
    fun updateVolumeIcon() {
        val ivVolume = currentView?.findViewById<View?>(R.id.volumeControl) as ImageView?
        ivVolume?.let {
            // Force visible + on top
            it.visibility = VISIBLE
            it.bringToFront()

            // Set icon
            if (Public_Data.volumeState == VolumeState.OFF) {
                it.setImageResource(R.drawable.ic_volume_off_float)
            } else if (Public_Data.volumeState == VolumeState.ON) {
                it.setImageResource(R.drawable.ic_volume_up_float)
            }

            // Animate fade out
            it.animate().cancel()
            it.alpha = 1f
            it.animate()
                .alpha(0f)
                .setDuration(600)
                .setStartDelay(1000)

        }
    }

    fun setAutoPlayEnabled(enabled: Boolean) {
        this.autoPlayEnabled = enabled
    }

    /**
     * Reuses a player_view already in the container, or else inflates exo_player_view and adds it
     * at full size. Whenever mediaView lays out, it copies mediaView's measured size into the
     * player view's layout params, so the video takes the thumbnail's size.
     */
    fun getOrCreatePlayerView(container: FrameLayout, mediaView: View?): PlayerView {
        var playerView: PlayerView? = container.findViewById(R.id.player_view)
        if (playerView == null) {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.exo_player_view, null) as RelativeLayout

            playerView = view.findViewById(R.id.player_view)


            container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            (if (mediaView != null) mediaView.getViewTreeObserver() else null)?.addOnGlobalLayoutListener {
                val height = mediaView!!.getMeasuredHeight()
                val width = mediaView!!.getMeasuredWidth()
                val layoutParams = playerView!!.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = width
                    layoutParams.height = height
                }
            }
        }
        return playerView!!

    }


    /**
     * Yields 1 when nothing is playing, the same value that playMedia and STATE_ENDED seek to.
     */
    val playerCurrentPosition: Long
        get() {
            return if (player?.isPlaying == true) player!!.currentPosition
            else 1

        }

    /**
     * Positions without a stored span default to 1x1; a span with width 2 and height 2 yields
     * FloatPair(2f, 2f).
     */
    fun getSpanSize(position: Int): FloatPair {
        val span = spans[position]
        return if (span != null) FloatPair(span.width.toFloat(), span.height.toFloat())
        else FloatPair(1f, 1f)
    }


    /**
     * Converts an adapter index to a child index by subtracting the first visible position, so
     * index 7 with first visible 6 reads child 1; a child without media_holder scores 0.
     */
    fun getVisibleAreaAt(index: Int): Int {
        val firstVisible = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val targetChild = getChildAt(index - firstVisible)
        val mediaHolder = targetChild.findViewById<View?>(R.id.media_holder) ?: return 0
        return computeVisibleArea(mediaHolder,70)
    }

    /**
     * Returns the exposed pixel area only when at least threshold percent of the view shows,
     * otherwise 0. For a 1000x500 view at threshold 70, a visible 1000x400 gives 40000000 >=
     * 35000000 and returns 400000; a visible 1000x300 gives 30000000 < 35000000 and returns 0.
     */
    fun computeVisibleArea(view: View,threshold : Int): Int {
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return 0
        }

        val exposedArea = visibleRect.height() * visibleRect.width()
        val totalArea = view.height.toLong() * view.width

        return if (totalArea > 0 && exposedArea * 100 >= threshold * totalArea) {
            exposedArea
        } else {
            0
        }
    }

    /**
     * Caches the display size and builds a player and a data source factory. It stops playback
     * when the item holding the player detaches, and schedules a first updatePlayback 300 ms
     * later, once the list has had time to lay out its children.
     */
    fun initPlayer(context: Context) {
        val wm = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        screenWidth = size.x
        screenHeight = size.y
        this.player = ExoPlayer.Builder(context).build()
        this.mediaSourceFactory = DataSourceFactory()
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}
            override fun onChildViewDetachedFromWindow(view: View) {
                if (currentView != null && currentView == view) stopPlaybackOnDetach()
            }
        })

        Handler(Looper.getMainLooper()).postDelayed({ this.updatePlayback() }, 300)

    }

    fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds; 3725000 ms is 3725 s, which
     * gives 1 h, then 125 s left, so 01:02:05.
     */
    private fun formatDuration(positionMillis: Long): String {
        var totalSeconds = positionMillis / 1000
        val hours = totalSeconds / 3600
        totalSeconds %= 3600
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun playCenteredItem() {
        val firstVisible = (this.layoutManager as LinearLayoutManager?)!!.findFirstVisibleItemPosition()
        var lastVisible = (this.layoutManager as LinearLayoutManager?)!!.findLastVisibleItemPosition()
        // only the first visible item and the one right after it compete for playback
        if (lastVisible - firstVisible > 1) lastVisible = firstVisible + 1
        // Positions are -1 when the layout has no visible items.
        if (firstVisible < 0 || lastVisible < 0) return
        val index: Int
        if (firstVisible == lastVisible)
            index = firstVisible
        else {
            val areaFirst = getVisibleAreaAt(firstVisible)
            val areaLast = getVisibleAreaAt(lastVisible)


            // Equal areas, including both 0 when neither item reaches the 70% threshold, mean no
            // clear winner, so playback stops.
            if (areaFirst == areaLast) {
                hidePlayer()
                return
            }
            index = if (areaFirst > areaLast) firstVisible else lastVisible
            // If the playing item has scrolled out of the pair, this pass only hides the player;
            // playingIndex becomes -1, so the next pass can start the winner.
            if (playingIndex != -1 && (firstVisible > playingIndex || playingIndex > lastVisible)) {
                hidePlayer()
                return
            }
        }

        // Child index of the winner; since index is firstVisible or firstVisible+1, this is 0 or
        // 1.
        val defaultIndex = abs(index - firstVisible)

        if (index == this.playingIndex) {
            return
        }

        val targetChild = this.getChildAt(defaultIndex)
        // Children without a holder tag are skipped, and playingIndex is left unchanged.
        if (targetChild == null || targetChild.getTag() == null) {
            return
        }
        this.playingIndex = index
        val itemHolder = targetChild.getTag() as AdManager.Holder
        this.thumbnail = itemHolder.mediaHolder.imageView
        this.currentView = itemHolder.itemView
        this.playerView = getOrCreatePlayerView(itemHolder.playerContainer, itemHolder.mediaHolder)
        try {
            // With data saving on, the holder views are wired up but no media loads; a missing or
            // non-Uri R.id.main tag throws here and the exception is swallowed.
            if (!this.dataSaveEnabled) {
                this.playMedia(itemHolder.itemView.getTag(R.id.main) as Uri)
            }
        } catch (e: java.lang.Exception) {

        }

    }

    fun playMedia(mediaUri: Uri) {
        val f = mediaSourceFactory

        // The factory exists only after initPlayer has run; before that, nothing plays.
        if (f != null) {
            // The uri is the item's id, under which its position is saved and found again.
            val mediaItem = MediaItem.Builder().setUri(mediaUri).setMediaId(mediaUri.toString()).build()
            preparePlayer(ProgressiveMediaSource.Factory(f).createMediaSource(mediaItem))
            if (playerView != null) {
                this.playerView!!.setPlayer(this.player)
            }
            // Default start of 1 ms, which is replaced by any position saved for this media id.
            var startPosition = 1L
            try {
                if (playbackPositions.containsKey(this.player?.getMediaItemAt(0)?.mediaId))
                    startPosition = playbackPositions[this.player?.getMediaItemAt(0)?.mediaId]!!
            } catch (e: Exception) {

            }

            this.player?.seekTo(startPosition)

            // Applies the shared volume state to the new player and flashes the volume icon.
            setVolumeControl(Public_Data.volumeState)
        }
    }

    /**
     * Dispatches on the layout manager type. A linear feed defers to playCenteredItem, skipped for
     * an empty Home list; the spanned grid branch finds the first visible item whose span height
     * is 2 and records it as playingIndex.
     */
    fun updatePlayback() {
        when  {
            layoutManager==null-> return
            layoutManager is LinearLayoutManager -> {
                if (adapter != null && adapter is AdManager) {
                    if ((adapter as AdManager?)!!.fragmentType === MyFragmentsType.Home && (adapter as AdManager?)!!.items.isEmpty()) return
                    this.playCenteredItem()
                }
            }

            else -> {
                var firstVisible =
                    (layoutManager as SpannedGridLayoutManager).firstVisiblePosition
                val lastVisible = (layoutManager as SpannedGridLayoutManager).lastVisiblePosition
                // When the first visible position is 1, it is treated as 0, so the scan also
                // covers item 0.
                if (firstVisible == 1) {
                    firstVisible = 0
                }
                if (firstVisible < 0 || lastVisible < 0) return

                var bigOne = -1
                // With a single visible item, no scan happens and bigOne stays -1.
                if (firstVisible != lastVisible) {
                    for (i in firstVisible..lastVisible) {
                        if ((layoutManager as SpannedGridLayoutManager?)!!.spanSizeLookup!!.getSpanSize(
                                i
                            )?.height?.toInt() == 2
                        ) {
                            bigOne = i
                            break
                        }
                    }
                }
                if (bigOne == this.playingIndex) {
                    if (player?.isPlaying == true) {
                        return
                    }
                }
                val adapter = this.adapter
                // Stops when bigOne lies past the adapter's last item.
                if (adapter != null && adapter.itemCount <= bigOne) return
                this.playingIndex = bigOne
                if (this.childCount > 0) {
                    try {
                        this.getChildAt(0).tag
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    // With no children laid out, nothing is playing, so the index resets.
                    playingIndex = -1
                }
            }
        }
    }

    /**
     * Errors are only logged; the player and the item views are left as they are.
     */
    override fun onPlayerError(error: PlaybackException) {
        Logger.log(error.message)
    }

     /**
      * Buffering shows the loader in linear layouts. Ready reveals the player, hides the loader
      * and starts the countdown, but hides the player and releases it if the list is off screen or
      * autoplay is off. Idle removes the preview and the loader. Ended seeks back to 1 ms, and
      * with playWhenReady still set, playback resumes from there.
      */
     override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {

            Player.STATE_BUFFERING ->

                if (layoutManager is LinearLayoutManager) this.currentView?.findViewById<View?>(
                    R.id.wave_form
                )?.visibility = VISIBLE

            Player.STATE_READY -> {
                this.playerView?.setVisibility(VISIBLE)
                if (layoutManager is LinearLayoutManager) this.currentView?.findViewById<View?>(
                    R.id.wave_form
                )?.visibility = GONE
                // Writes the remaining time into the item's duration view each second until
                // resetVideoTimer cancels the timer.
                if (layoutManager is LinearLayoutManager) startCountdown(this.currentView?.findViewById<TextView?>(R.id.duration))

                if (!this.isOnScreen() || !this.autoPlayEnabled) {
                    hidePlayer()
                    return
                }
            }

            Player.STATE_IDLE -> {
                if (!(playerView?.findViewById<View?>(R.id.exo_player_preview) == null)) this.playerView?.removeView(playerView?.findViewById(R.id.exo_player_preview))
                this.currentView?.findViewById<View?>(R.id.wave_form)?.visibility = GONE
            }
            Player.STATE_ENDED -> {
                this.player?.seekTo(1)
            }

        }
    }


    /**
     * Makes the view invisible, releases the player and the timer, and clears playingIndex, so the
     * next pass may choose any item, including the same one again.
     */
    fun hidePlayer() {
        this.playerView?.setVisibility(INVISIBLE)
        releasePlayer()
        this.playingIndex = -1
    }

    /**
     * Each media item gets a new ExoPlayer. The old one is released first, which saves its
     * position; the new one is prepared with position and state reset, set to play once ready, and
     * given this view as its listener.
     */
    fun preparePlayer(mediaSource: MediaSource) {
        releasePlayer()
        this.player = ExoPlayer.Builder(context).build()
        if (this.player != null) {
            this.player?.apply {
                this.prepare(mediaSource, true, true)
                playWhenReady=true
                this.addListener(this@PostRecyclerView)

            }
        }
    }

    fun setDataSaveEnabled(enabled: Boolean) {
        this.dataSaveEnabled = enabled
    }

    /**
     * Setting a layout manager stops playback, forgets saved positions and reinitialises the
     * player before RecyclerView takes the manager; useSpannedLayout also passes through here.
     */
    override fun setLayoutManager(param: LayoutManager?) {
        hidePlayer()
        playbackPositions.clear()
        this.initPlayer(this.context)
        super.setLayoutManager(param)
    }


    /**
     * Copies each span keyed by Pos, so a later duplicate Pos overwrites an earlier one. It then
     * switches to the spanned grid if needed and posts updatePlayback to run on a later
     * main-thread loop.
     */
    fun setSpans(PostSpanList: ArrayList<PostSpan>) {
        this.spans.clear()
        for (span in PostSpanList)
            this.spans[span.Pos] = PostSpan(span.Pos, span.width, span.height)
        if (layoutManager !is SpannedGridLayoutManager) useSpannedLayout()
        Handler(Looper.getMainLooper()).post { this.updatePlayback() }

    }


    private fun stopPlaybackOnDetach() {
        hidePlayer()
    }

    /**
     * Builds a vertical three-column grid whose lookup reads the spans map at call time, so later
     * setSpans calls change cell sizes without a new manager; with no spans, every cell is 1x1.
     */
    fun useSpannedLayout() {
        val p = SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 3)

        p.isAllowFullSpan = true
        p.spanSizeLookup = SpannedGridLayoutManager.SpanSizeLookup {
            if (spans.size > 0) getSpanSize(it)
            else FloatPair(1f, 1f)
        }
        this.layoutManager = p
    }

    /**
     * Runs a task every 1000 ms on the timer's thread. It reads the current player and posts to
     * the view's thread to show duration minus content position.
     */
    fun startCountdown(durationView: TextView?) {
        val endTime = durationView?.text

        videoTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                player?.let {

                    if (durationView != null) {
                        durationView.post {
                            val currentPosition = it.getContentPosition()

                            val remainingTime: Long = it.getDuration() - currentPosition

                            durationView.setText(formatDuration(remainingTime))
                        }
                    }


                }
            }
        }, 0, 1000) // Update every second
    }


    /**
     * Cancels every scheduled countdown and creates a new Timer, because a cancelled Timer rejects
     * new tasks.
     */
    fun resetVideoTimer() {
        videoTimer.cancel()
        videoTimer = Timer()
    }
}
