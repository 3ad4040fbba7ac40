package roundvideo

import android.app.Activity
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.VideoView
import java.io.File

/**
 * The round video panel over a chat: shown while the enter view records a round video (its
 * progress follows the recording) and when a received round video is played. Showing and hiding
 * are reported to the screen, which may hide its input bar meanwhile.
 */
class RoundVideoView(
    activity: Activity,
    @Suppress("UNUSED_PARAMETER") container: ViewGroup,
    @Suppress("UNUSED_PARAMETER") options: Any?,
    private val visibilityListener: VisibilityListener?,
) : FrameLayout(activity) {

    interface VisibilityListener {
        fun onHidden()
        fun onShown(keepInput: Boolean)
    }

    private val videoView = VideoView(activity)
    private val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)

    /** True from the start of a recording or playback until the panel is closed. */
    var isActive: Boolean = false
        private set

    /** True while a round video is being recorded. */
    var isRecording: Boolean = false
        private set

    @JvmField
    var playbackStarted: Boolean = false

    @JvmField
    var paused: Boolean = false

    /** The message being played; null for a file played on its own. */
    @JvmField
    var currentMessage: Any? = null

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        progressBar.max = 1000
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        videoView.setOnCompletionListener { close() }
        visibility = View.GONE
    }

    fun startRecording() {
        isRecording = true
        show(true)
        progressBar.progress = 0
        progressBar.visibility = View.VISIBLE
    }

    fun setProgress(time: Int, progress: Float) {
        progressBar.progress = (progress.coerceIn(0f, 1f) * progressBar.max).toInt()
    }

    fun updateRecordState(state: Int, locked: Boolean, value: Int) {
        if (!isActive) show(true)
        isRecording = true
    }

    /** Ends the recording; the enter view hands the file over when [send] is true. */
    fun stopRecording(send: Boolean) {
        isRecording = false
        close()
    }

    fun cancelRecording() {
        isRecording = false
        close()
    }

    fun play(file: File) {
        isRecording = false
        show(false)
        progressBar.visibility = View.GONE
        videoView.setVideoURI(Uri.fromFile(file))
        videoView.start()
        playbackStarted = true
        paused = false
    }

    /** Stops whatever runs, hides the panel and tells the screen. */
    fun close() {
        if (videoView.isPlaying) videoView.stopPlayback()
        playbackStarted = false
        paused = false
        currentMessage = null
        isRecording = false
        val wasActive = isActive
        isActive = false
        visibility = View.GONE
        if (wasActive) visibilityListener?.onHidden()
    }

    private fun show(keepInput: Boolean) {
        isActive = true
        visibility = View.VISIBLE
        visibilityListener?.onShown(keepInput)
    }
}
