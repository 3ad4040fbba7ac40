/*
 * Immutable snapshot of playback that MusicPlayerManager publishes and changes only by copy. Its
 * defaults form the empty state that stop and resetState restore.
 */
package ir.melvono.baham.services.media

import android.graphics.Bitmap
import com.google.android.exoplayer2.PlaybackException

data class MusicPlayerState(
    val isPlaying: Boolean=false,
    val isBuffering: Boolean=false,
    val currentPosition: Long=0,
    val bufferedPosition: Long=0,
    val duration: Long=0,
    val currentMessageId: String? = null,
    val currentTitle: String? = null,
    val currentArtist: String? =null,
    val currentAlbumArt: Bitmap?=null,
    val speed: AudioController.AudioSpeed = AudioController.AudioSpeed.X1,
    val playbackState: Int = 0,
    val error: PlaybackException? = null,
    val isServiceActive: Boolean = false
)
