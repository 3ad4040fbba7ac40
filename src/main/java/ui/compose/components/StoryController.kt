/*
 * Wraps a LottieAnimator so that callers control story playback through progress, frame-range and
 * pause calls.
 */
package ui.compose.components

class StoryController(val state: LottieAnimator) {
    fun setProgress(progress: Float) {
        state.seekTo(progress)
    }

    fun seekTo(startFrame: Int, endFrame: Int) {
        state.playRange(startFrame, endFrame)
    }

    fun pause() {
        state.stopAndAdvance()
    }
}
