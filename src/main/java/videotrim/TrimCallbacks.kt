package videotrim

/** Told by the trim screen's time line (TimeLineView) when the video's frames are loaded, on a worker thread. */
interface TrimCallbacks {
    fun onThumbnailsLoaded()
}
