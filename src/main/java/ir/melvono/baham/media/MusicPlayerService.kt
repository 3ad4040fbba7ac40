/*
 * Plays the audio attachments of chat messages in a started service, with a foreground media
 * notification and a media session. An intent with a list of MessageInfo fills messageInfos and a
 * matching audioInfos list. The item at currentIndex then plays through one ExoPlayer, which is
 * built lazily and reused. Controls arrive through the static getInstance() from the media session
 * callback, the notification's broadcast receiver and UI callers. Results go to one static
 * PlaybackListener. While playing, a Timer polls the player and posts progress to the listener's
 * activity, and shutdown releases the player, clears the statics, removes the notification and
 * stops the service.
 */
package ir.melvono.baham.media

import app.helpers.UserSession

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.media.session.MediaButtonReceiver

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.Tracks

import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.R
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.model.MessageInfo
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.share.AppUtils
import audio.AttachmentInfo
import ir.melvono.baham.tools.FileUtils
import com.google.android.exoplayer2.upstream.DefaultDataSource

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * messageInfos and audioInfos are kept the same length and order, so currentIndex picks one entry
 * in each. Most accessors index audioInfos directly, so currentIndex must stay below their size.
 */
class MusicPlayerService : Service() {
    /**
     * Each callback carries the current message id, so the receiver can tell which message the
     * event is about.
     */
    interface PlaybackListener {
        /**
         * Activity whose UI thread gets progress updates; while it is null the progress timer
         * posts nothing.
         */
        val runnable: Activity?
        fun onProgress(
            messageID: String?,
            position: Long,
            bufferedPosition: Long,
            durationSec: Long,
            durationMs: Long
        )

        /**
         * Sent after playNext has picked and started its index, with that track's audio info,
         * which may be null.
         */
        fun onNext(audioInfo: AttachmentInfo?, messageID: String?)
        fun onPause2(messageID: String?)
        fun onPrevious(audioInfo: AttachmentInfo?, messageID: String?)
        fun onSeek(messageID: String?)
        fun onPlay2(messageID: String?)
        fun onStop(messageID: String?)
    }

    /**
     * Built on the first preparePlayback and reused for later tracks; releasePlayer sets it back
     * to null.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Last Player.STATE_* value passed to onPlayerStateChanged.
     */
    private var playbackState = 0
    private lateinit var playbackStateBuilder: PlaybackStateCompat.Builder
    private lateinit var mediaSession: MediaSessionCompat
    private var currentIndex = 0
    /**
     * Set by selectIndex so the next showNotification draws the playing state before ExoPlayer
     * reports isPlaying; showNotification clears it after one use.
     */
    private var forceNotify = false
    private var progressTimer: Timer? = null
    /**
     * Last position in ms sent to the listener by the progress timer.
     */
    private var position = 0L
    /**
     * Read only on the replaceQueue false path: when true, a finished track moves on to the next
     * one.
     */
    private var autoAdvance = false
    /**
     * Makes playNext wrap from the last index to 0 and playPrevious from 0 to the last index.
     */
    private var repeatAll = false
    private var doubleSpeed = false
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    private var dataSourceFactory: DefaultDataSource.Factory? = null
    /**
     * One id for startForeground and cancel, so each showNotification replaces the previous
     * notification instead of adding one.
     */
    private val notificationId = 7853457
    /**
     * One entry per message, null where the uri fails FileUtils.isValid or loadAudioInfo returns
     * null.
     */
    private var audioInfos = ArrayList<AttachmentInfo?>()
    private var messageInfos = ArrayList<MessageInfo>()
    /**
     * Held for the whole body of each progress tick.
     */
    private val lock = Any()
    /**
     * Fixed true. So each addMessage empties the queue, a finished track shuts the service down,
     * and the notification gets no previous/next buttons.
     */
    private val replaceQueue = true

    /**
     * Publishes this as the static instance before any control path calls getInstance(). The
     * session callback routes external controller buttons to the same methods the notification
     * uses.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        mediaSession = MediaSessionCompat(this, "BahamMusicPlayer")
        playbackStateBuilder = PlaybackStateCompat.Builder()
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            // onPlay and onPause both toggle, so the outcome depends on the player's current
            // playWhenReady, not on which command arrived.
            override fun onPlay() {
                getInstance()?.togglePlayPause()
            }

            override fun onPause() {
                getInstance()?.togglePlayPause()
            }

            override fun onSkipToNext() {
                getInstance()?.playNext()
            }

            override fun onSkipToPrevious() {
                getInstance()?.playPrevious()
            }

            override fun onSeekTo(pos: Long) {
                seekPlayerTo(pos)
            }
        })
        mediaSession.isActive = true
    }

    /**
     * Started-only service; binding returns no binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Android passes a null intent when it restarts a sticky service; the queue is then left
        // as it was.
        intent ?: return START_STICKY
        messageInfos = intent.getSerializableExtra("MESSAGE_INFO") as ArrayList<MessageInfo>

        // audioInfos is rebuilt so index i in both lists refers to the same message. currentIndex
        // is not reset, so with a new three-item list and currentIndex 1 left from before, the
        // second message plays.
        if (!messageInfos.isNullOrEmpty()) {
            audioInfos.clear()
            for (messageInfo in messageInfos) {
                val uri = messageInfo.uri
                if (FileUtils.isValid(uri)) {
                    val loadAudioInfo = loadAudioInfo(uri)
                    audioInfos.add(loadAudioInfo)
                } else {
                    audioInfos.add(null)
                }
            }

            // showNotification reads audioInfos[currentIndex], so it runs only once the new list
            // is built.
            if (!audioInfos.isNullOrEmpty()) {
                showNotification()
            }
            // Does nothing if currentIndex is past the end of the new list.
            playCurrent()
        }
        return START_STICKY
    }

    /**
     * Plays the message uri at currentIndex; an empty queue or an index out of range leaves the
     * player as it is.
     */
    private fun playCurrent() {
        if (messageInfos.isNotEmpty() && messageInfos.size > currentIndex) {
            val parse = Uri.parse(messageInfos[currentIndex].uri)
            playUri(parse)
        }
    }

    /**
     * Moves forward one track but stays on the last index unless repeatAll wraps to 0. With 3
     * tracks at index 2, repeatAll false replays index 2 and true plays index 0. The listener
     * hears about it only when forceNotify is true.
     */
    fun playNext(forceNotify: Boolean = true) {
        if (currentIndex >= audioInfos.size - 1) {
            if (repeatAll) currentIndex = 0
        } else {
            currentIndex += 1
        }
        selectIndex(currentIndex)
        if (forceNotify) listener?.onNext(audioInfos[currentIndex], getCurrentMessageId())
    }

    /**
     * Flags the notification as playing, then starts the track at index.
     */
    private fun selectIndex(index: Int) {
        currentIndex = index
        forceNotify = true
        playCurrent()
    }

    /**
     * Mirror of playNext. With 4 tracks at index 0, repeatAll true selects index 3, and false
     * replays index 0.
     */
    fun playPrevious(forceNotify: Boolean = true) {
        if (currentIndex == 0) {
            if (repeatAll) currentIndex = audioInfos.size - 1
        } else {
            currentIndex -= 1
        }
        selectIndex(currentIndex)
        if (forceNotify) listener?.onPrevious(audioInfos[currentIndex], getCurrentMessageId())
    }

    /**
     * Returns whether playback now runs. With no player it returns false, reports a pause when
     * forceNotify is set, and stops the timer. After the track has ended it seeks to 0 and plays,
     * so pressing play again restarts the track.
     */
    fun togglePlayPause(forceNotify: Boolean = true): Boolean {
        var playing = false
        player?.let {
            playing = true
            if (it.playbackState == Player.STATE_ENDED) {
                it.seekTo(0)
            } else {
                playing = !it.playWhenReady
            }
            it.playWhenReady = playing
        }
        if (forceNotify) {
            if (playing)
                listener?.onPlay2(getCurrentMessageId())
            else
                listener?.onPause2(getCurrentMessageId())
        }
        // Keeps the progress timer in step with the new state: running only while playing.
        restartProgressTimer(playing)
        return playing
    }

    /**
     * The first call builds the player and attaches the single listener. Later calls reuse that
     * player and only prepare the new source, so the listener is never added twice.
     */
    private fun preparePlayback(mediaSource: MediaSource) {
        if (player == null) {
            player = SimpleExoPlayer.Builder(
                baseContext,
                DefaultRenderersFactory(baseContext)
            ).build()
            // Media usage and music content type. The true argument lets ExoPlayer handle audio
            // focus.
            player!!.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MUSIC)
                    .build(),
                true
            )
            // Applies the stored speed to the new player before it is prepared.
            setDoubleSpeed(doubleSpeed)
            player!!.prepare(mediaSource)
            player!!.playWhenReady = true
            player!!.addListener(object : Player.Listener {
                override fun onTimelineChanged(
                    timeline: Timeline,
                    reason: Int
                ) {
                    Log.d("MusicPlayerService", "onTimelineChanged: ")
                }

                override fun onTracksChanged(
                    tracks: Tracks
                ) {
                    Log.d("MusicPlayerService", "onTracksChanged: ")
                }

                override fun onLoadingChanged(isLoading: Boolean) {
                    Log.d("MusicPlayerService", "onLoadingChanged: $isLoading")
                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                    Log.d("MusicPlayerService", "onPlaybackParametersChanged: ")
                }

                // Every state change redraws the notification, so its play/pause icon and the
                // session state follow the player.
                override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
                    playbackState = state
                    showNotification()
                    when (state) {
                        // With replaceQueue true, the end of a track notifies the listener and
                        // shuts the whole service down. The else branch stops the timer and either
                        // advances or reports a pause.
                        Player.STATE_ENDED -> {
                            if (replaceQueue) {
                                // The listener must be called before shutdown, which sets it to
                                // null.
                                listener?.onStop(getCurrentMessageId())
                                shutdown()
                            } else {
                                restartProgressTimer(false)
                                if (autoAdvance) playNext() else listener?.onPause2(
                                    getCurrentMessageId()
                                )
                            }
                        }
                        // READY with playWhenReady false means loaded but paused, so the listener
                        // gets a pause.
                        Player.STATE_READY -> {
                            if (playWhenReady) {
                                restartProgressTimer(true)
                            } else {
                                listener?.onPause2(getCurrentMessageId())
                            }
                        }
                        // IDLE stops the timer; there is nothing to report.
                        Player.STATE_IDLE -> {
                            restartProgressTimer(false)
                        }
                    }
                }

                override fun onRepeatModeChanged(repeatMode: Int) {
                    Log.d("MusicPlayerService", "onRepeatModeChanged: ")
                }

                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                    Log.d("MusicPlayerService", "onShuffleModeEnabledChanged: ")
                }

                // Any playback error shows a toast, notifies the listener and ends the service;
                // the listener is called first because shutdown clears it.
                override fun onPlayerError(error: PlaybackException) {
                    Log.d("MusicPlayerService", "onPlayerError: ")
                    val applicationContext = applicationContext
                    Toast.makeText(applicationContext, R.string.errorPlayingMedia, Toast.LENGTH_SHORT)
                        .show()
                    getListener()?.onStop(getCurrentMessageId())
                    shutdown()
                }

                override fun onPositionDiscontinuity(reason: Int) {
                    Log.d("MusicPlayerService", "onPositionDiscontinuity: ")
                }
            })
        } else {
            // Reuse path: the new source replaces whatever the player held, with the stored speed
            // applied first.
            setDoubleSpeed(doubleSpeed)
            player!!.prepare(mediaSource)
            player!!.playWhenReady = true
        }
    }

    /**
     * Clears the static instance and stops the timer; the player itself is released only through
     * releasePlayer.
     */
    override fun onDestroy() {
        super.onDestroy()
        instance = null
        restartProgressTimer(false)
        Log.d("MusicPlayerService", "onDestroy: destroyed")
    }

    /**
     * Position is in ms, the unit ExoPlayer's seekTo takes.
     */
    private fun seekPlayerTo(pos: Long) {
        player?.seekTo(pos)
    }

    /**
     * After this, the next preparePlayback builds a fresh player.
     */
    fun releasePlayer() {
        player?.release()
        player = null
    }

    /**
     * The player is released and the static references are cleared first, so later receiver or
     * session calls find no instance. Exceptions during teardown are only printed, so stopSelf
     * still runs.
     */
    fun shutdown() {
        releasePlayer()
        instance = null
        listener = null
        restartProgressTimer(false)
        try {
            notificationBuilder?.setAutoCancel(true)
            notificationManager?.cancel(notificationId)
            mediaSession.isActive = false
            stopForeground(true)
            mediaSession.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        stopSelf()
    }


    /**
     * Rebuilds the notification, the session playback state and the metadata from currentIndex on
     * every call. The service goes foreground each time and drops back when not playing. The
     * paused notification then stays but can be swiped away, and swiping fires stopIntent.
     */
    @SuppressLint("NewApi", "RestrictedApi")
    private fun showNotification() {
        // Counts as playing right after selectIndex, before ExoPlayer has started.
        val playing = player?.isPlaying == true || forceNotify
        forceNotify = false
        val trackTitle = getTrackTitle()
        val artist = audioInfos[currentIndex]?.artist
        val cover = audioInfos[currentIndex]?.coverBitmap
        val bitmap = audioInfos[currentIndex]?.coverBitmap
        // A stored duration over 10 hours (36,000,000 ms) is divided by 1000, so 180,000,000
        // becomes 180,000.
        var duration = audioInfos[currentIndex]?.duration ?: 0L
        if (duration > TimeUnit.HOURS.toMillis(10)) {
            duration /= 1000
        }

        // contentIntent stays null when createChatIntent builds no target; the notification then
        // opens nothing when tapped.
        val intent = createChatIntent()
        var contentIntent: PendingIntent? = null
        if (intent != null) {
            contentIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // All four broadcasts use request code 0 but different actions. Because the action takes
        // part in intent matching, the PendingIntents stay distinct, and FLAG_UPDATE_CURRENT
        // refreshes each one.
        val prevIntent = PendingIntent.getBroadcast(
            applicationContext,
            0,
            Intent(this, MediaPlaybackREceiver::class.java).setAction("ir.melvono.baham.MEDIA_PREVIOUS"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val stopIntent = PendingIntent.getBroadcast(
            applicationContext,
            0,
            Intent(this, MediaPlaybackREceiver::class.java).setAction("ir.melvono.baham.MEDIA_STOP"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The action follows the current state, though the receiver toggles for either one.
        val playIntent = PendingIntent.getBroadcast(
            applicationContext,
            0,
            Intent(this, MediaPlaybackREceiver::class.java).setAction(
                if (playing)
                    "ir.melvono.baham.MEDIA_PAUSE"
                else
                    "ir.melvono.baham.MEDIA_PLAY"
            ),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val nextIntent = PendingIntent.getBroadcast(
            applicationContext,
            0,
            Intent(this, MediaPlaybackREceiver::class.java).setAction("ir.melvono.baham.MEDIA_NEXT"),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from Android O onward. IMPORTANCE_LOW keeps the channel
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "MusicPlayerService",
                "MusicPlayerService",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager!!.createNotificationChannel(notificationChannel)
        }
        notificationBuilder =
            NotificationCompat.Builder(this, "MusicPlayerService")
        // Stops the repeated updates on every state change from alerting again.
        notificationBuilder!!.setOnlyAlertOnce(true)
        notificationBuilder!!.setSmallIcon(R.mipmap.logo)
        // Ongoing only while playing, so a paused notification can be dismissed.
        notificationBuilder!!.setOngoing(playing)
        notificationBuilder!!.setAutoCancel(playing)
        notificationBuilder!!.setContentTitle(trackTitle)
        notificationBuilder!!.setContentText(artist)
        notificationBuilder!!.setSubText(audioInfos[currentIndex]?.album)
        notificationBuilder!!.setContentIntent(contentIntent)
        notificationBuilder!!.setShowWhen(false)
        notificationBuilder!!.setCategory("transport")
        notificationBuilder!!.priority = 4
        val mediaStyleNotificationBuilder = androidx.media.app.NotificationCompat.MediaStyle()
        mediaStyleNotificationBuilder.setMediaSession(mediaSession.sessionToken)
        // Compact view shows action 0, the play/pause button, which is always added first.
        mediaStyleNotificationBuilder.setShowActionsInCompactView(0)
        notificationBuilder!!.setStyle(mediaStyleNotificationBuilder)
        // Dismissing the notification sends MEDIA_STOP, which stops playback and shuts the service
        // down.
        notificationBuilder!!.setDeleteIntent(stopIntent)
        if (cover != null) notificationBuilder!!.setLargeIcon(cover) else notificationBuilder!!.setLargeIcon(
            BitmapFactory.decodeResource(
                this.resources,
                R.drawable.music_default
            )
        )
        // Playback speed in the session state is 1 while playing and 0 while paused, with the
        // position taken from the player or 0 when there is none.
        playbackStateBuilder.setState(
            if (playing) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
            player?.currentPosition ?: 0L,
            if (playing) 1f else 0f
        )
        playbackStateBuilder.setActions(PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_PAUSE)
        notificationBuilder!!.addAction(
            NotificationCompat.Action.Builder(
                if (playing) IconCompat.createWithResource(
                    baseContext,
                    R.drawable.ic_pause_black_24dp
                ) else IconCompat.createWithResource(
                    baseContext,
                    R.drawable.ic_play_arrow_black_24dp
                ),
                "",
                playIntent
            ).build()
        )
        // Previous/next buttons appear only when the queue is kept, which replaceQueue rules out
        // here.
        if (!replaceQueue) {
            notificationBuilder!!.addAction(
                NotificationCompat.Action.Builder(
                    R.drawable.ic_skip_previous_black_24dp,
                    "",
                    prevIntent
                ).build()
            )
            notificationBuilder!!.addAction(
                NotificationCompat.Action.Builder(
                    R.drawable.ic_skip_next_black_24dp,
                    "",
                    nextIntent
                ).build()
            )
        }
        // External controllers read these session state and metadata values, so they must be set
        // on every redraw.
        mediaSession.setPlaybackState(playbackStateBuilder.build())
        mediaSession.setMetadata(
            MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, trackTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, audioInfos[currentIndex]?.album)
                .build()
        )
        notificationBuilder!!.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // The notification is always posted through startForeground; stopForeground(false) below
        // then leaves it showing but not foreground.
        startForeground(notificationId, notificationBuilder!!.build())
        if (!playing) {
            stopForeground(false)
        }
    }

    /**
     * Always cancels any running timer first, so at most one ticks; true starts a new one and
     * false only stops it.
     */
    private fun restartProgressTimer(playing: Boolean) {
        try {
            if (progressTimer != null) {
                progressTimer!!.cancel()
                progressTimer = null
            }
        } catch (ignore: Exception) {
        }
        if (playing) {
            progressTimer = Timer()
            // Runs on the Timer's own thread with no delay and every 17 ms after, so the player is
            // read inside runOnUiThread on the main thread it was built on.
            progressTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    synchronized(lock) {
                        if (getListener()?.runnable != null) {
                            getListener()?.runnable?.runOnUiThread(object : Runnable {
                                override fun run() {
                                    if (getPlayer() != null && !audioInfos.isNullOrEmpty()) {
                                        try {
                                            val player = getPlayer()
                                            val duration = player!!.duration
                                            val currentPosition = player.currentPosition
                                            val bufferedPosition = player.bufferedPosition
                                            // Ticks are skipped until the duration is known and
                                            // the position is valid.
                                            if (duration != C.TIME_UNSET && currentPosition >= 0) {
                                                position = currentPosition
                                                // The fourth argument is the position in whole
                                                // seconds (65,400 ms gives 65); the fifth is
                                                // getDurationMs.
                                                getListener()?.onProgress(
                                                    getCurrentMessageId(),
                                                    position,
                                                    bufferedPosition,
                                                    position / 1000,
                                                    getDurationMs()
                                                )
                                            }
                                        } catch (ignore: Exception) {
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }, 0, 17)
        }
    }

    /**
     * Builds a progressive source on DefaultDataSource, which reads file and content uris as well
     * as http.
     */
    private fun playUri(mediaUri: Uri) {
        dataSourceFactory = DefaultDataSource.Factory(this)
        val mediaSource1: MediaSource = ProgressiveMediaSource.Factory(
            dataSourceFactory!!
        ).createMediaSource(
            MediaItem.Builder().setUri(mediaUri).build()
        )
        preparePlayback(mediaSource1)
    }

    val isDoubleSpeed: Boolean
        get() = doubleSpeed

    /**
     * seekPlayerTo does the seek and the listener is told only when forceNotify is set; nothing
     * else is redrawn here.
     */
    fun seekToPosition(forceNotify: Boolean, newPosition: Long) {
        seekPlayerTo(newPosition)
        if (forceNotify) {
            listener?.onSeek(
                getCurrentMessageId()
            )
        }
    }

    /**
     * Notifies the listener before shutdown, since shutdown clears it.
     */
    fun stopPlayback(forceNotify: Boolean = true) {
        if (forceNotify) {
            listener?.onStop(getCurrentMessageId())
        }
        shutdown()
    }

    /**
     * Adding a message always resets the speed to normal. With replaceQueue, the current track is
     * paused if playing and both lists are emptied, so the queue then holds only the new message.
     */
    fun addMessage(messageInfo: MessageInfo, play: Boolean) {
        doubleSpeed = false
        if (replaceQueue) {
            if (player?.playWhenReady == true) togglePlayPause()
            audioInfos.clear()
            messageInfos.clear()
        }
        messageInfos.add(messageInfo)
        if (FileUtils.isValid(messageInfo.uri)) {
            val loadAudioInfo = loadAudioInfo(messageInfo.uri)
            audioInfos.add(loadAudioInfo)
        } else {
            audioInfos.add(null)
        }
        if (play) {
            // With replaceQueue the new message is always index 0, otherwise the last index. When
            // play is false the message is only queued and currentIndex is left unchanged.
            currentIndex = if (replaceQueue) 0 else messageInfos.size - 1
            selectIndex(currentIndex)
        }
    }

    /**
     * Stores the flag so preparePlayback applies it to each new source; with no player yet, only
     * the flag changes.
     */
    fun setDoubleSpeed(doubleSpeed: Boolean) {
        this.doubleSpeed = doubleSpeed
        val playbackParameters =
            PlaybackParameters(if (doubleSpeed) 2.0f else 1.0f)
        player?.playbackParameters = playbackParameters
    }

    /**
     * Returns the new state, true meaning 2x.
     */
    fun toggleDoubleSpeed(): Boolean {
        setDoubleSpeed(!doubleSpeed)
        return doubleSpeed
    }

    /**
     * Any exception while reading metadata gives null, which the caller stores in the queue in
     * place of info.
     */
    fun loadAudioInfo(uri: String): AttachmentInfo? {
        try {
            return AttachmentInfo.create(
                FileUtils.getTitle(uri),
                FileUtils.getDuration(this, uri),
                FileUtils.getArtist(uri)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns null when the chat id or message id is empty, or the conversation type has no
     * branch. Each branch opens its own screen with extras for the chat and the message to jump
     * to.
     */
    fun createChatIntent(): Intent? {
        val currentMessageId = getCurrentMessageId()
        var intent: Intent? = null
        if (messageInfos[currentIndex].chatId.isNotEmpty() && !currentMessageId.isNullOrEmpty()) {
            when (messageInfos[currentIndex].conversationType) {
                ConversationType.PV -> {
                    intent = Intent(applicationContext, PrivateMessage_Activity::class.java)
                        .putExtra("userid", messageInfos[currentIndex].chatId)
                        .putExtra("spMessage", currentMessageId)
                        .putExtra("spMessageOrder", messageInfos[currentIndex].messageOrder)
                        .putExtra("User_Name", messageInfos[currentIndex].chatName)
                        .putExtra("ProfilePic", messageInfos[currentIndex].chatLogo)
                }
                ConversationType.Channel -> {
                    // chatId is converted to Int here, so a non-numeric id throws
                    // NumberFormatException.
                    intent = Intent(applicationContext, Channel_MSG_Activity::class.java)
                        .putExtra("ID", messageInfos[currentIndex].chatId.toInt())
                        .putExtra("ChanelName", messageInfos[currentIndex].chatName)
                        .putExtra("ChanelLogo", messageInfos[currentIndex].chatLogo)
                        .putExtra("OwnerID", UserSession.userId)
                        .putExtra("public", true)
                        .putExtra("isuser", false)
                        .putExtra("spMessage", currentMessageId)
                        .putExtra("spMessageOrder", messageInfos[currentIndex].messageOrder)
                }
                ConversationType.Group -> {
                    intent = Intent(applicationContext, Group_MSG_Activity::class.java)
                        .putExtra("ID", messageInfos[currentIndex].chatId)
                        .putExtra("OwnerID", UserSession.userId)
                        .putExtra("public", true)
                        .putExtra("spMessage", currentMessageId)
                        .putExtra("spMessageOrder", messageInfos[currentIndex].messageOrder)
                        .putExtra("GroupName", messageInfos[currentIndex].chatName)
                        .putExtra("GroupLogo", messageInfos[currentIndex].chatLogo)
                }
                else -> {}
            }
        }
        return intent
    }

    fun getDurationMs(): Long {
        val player = player
        val duration = player?.duration ?: 0L
        // C.TIME_UNSET is a large negative number, so until the player knows its duration the
        // stored one wins; player TIME_UNSET and stored 180,000 give 180,000.
        return duration.coerceAtLeast(audioInfos[currentIndex]?.duration ?: 0L)
    }

    /**
     * Title order: the message's replaceTitle, then the metadata title, then the message title,
     * then the file name from the uri path.
     */
    fun getTrackTitle(): String? {
        var trackTitle: String? = ""
        if (messageInfos.size > currentIndex && !messageInfos[currentIndex].replaceTitle.isNullOrEmpty()) {
            trackTitle = messageInfos[currentIndex].replaceTitle
        } else {
            trackTitle = if (audioInfos[currentIndex]?.title.isNullOrEmpty()) {
                messageInfos[currentIndex].title
            } else {
                audioInfos[currentIndex]?.title
            }
            if (trackTitle.isNullOrEmpty()) {
                trackTitle =
                    FileUtils.getFileName(Uri.parse(messageInfos[currentIndex].uri)?.path ?: "")
            }
        }
        return trackTitle
    }

    fun getPlayer(): SimpleExoPlayer? {
        return player
    }

    /**
     * Static so receivers and the session callback reach the running service. The listener
     * persists until setListener replaces it or shutdown clears it.
     */
    companion object {
        private var instance: MusicPlayerService? = null
        private var listener: PlaybackListener? = null
        fun getListener(): PlaybackListener? {
            return listener
        }

        fun getInstance(): MusicPlayerService? {
            return instance
        }

        fun setListener(listener: PlaybackListener?) {
            Companion.listener = listener
        }
    }

    /**
     * Maps the notification's broadcast actions to service methods. When the service is gone,
     * getInstance() is null and the action is dropped, and exceptions are swallowed.
     */
    class MediaPlaybackREceiver : BroadcastReceiver() {
        override fun onReceive(mContext: Context, intent: Intent) {
            try {
                if (intent.action != null) {
                    Log.d("MediaPlaybackREceiver", "onReceive: " + intent.action)
                    // PLAY and PAUSE both toggle, and MEDIA_SEEK always seeks to position 0.
                    when (intent.action) {
                        "ir.melvono.baham.MEDIA_NEXT" -> getInstance()?.playNext()
                        "ir.melvono.baham.MEDIA_STOP" -> getInstance()?.stopPlayback()
                        "ir.melvono.baham.MEDIA_PLAY" -> getInstance()?.togglePlayPause()
                        "ir.melvono.baham.MEDIA_PAUSE" -> getInstance()?.togglePlayPause()
                        "ir.melvono.baham.MEDIA_SEEK" -> getInstance()?.seekToPosition(
                            true,
                            0
                        )
                        "ir.melvono.baham.MEDIA_PREVIOUS" -> getInstance()?.playPrevious()
                    }
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * MediaButtonReceiver throws IllegalStateException when it finds no component to handle the
     * button; here that is only printed.
     */
    class MyMediaButtonReceiver : MediaButtonReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                super.onReceive(context, intent)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null only for an empty list; otherwise currentIndex must be in range.
     */
    fun getCurrentAudioInfo(): AttachmentInfo? {
        return if (audioInfos.isNullOrEmpty()) {
            null
        } else audioInfos[currentIndex]
    }

    /**
     * Null only when the queue is empty.
     */
    fun getCurrentMessageId(): String? {
        return if (messageInfos.isEmpty()) {
            null
        } else messageInfos[currentIndex].messageID
    }
}
