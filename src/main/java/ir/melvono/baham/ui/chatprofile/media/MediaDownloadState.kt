package ir.melvono.baham.ui.chatprofile.media

/** Download / playback state of a media item. */
enum class MediaDownloadState {
    /**
     * Download and playback share one value, so only one state holds at a time.
     */
    IDLE,
    DOWNLOADING, // download in progress
    DOWNLOADED,
    PLAYING,     // currently playing
    PAUSED       // paused mid-playback
}
