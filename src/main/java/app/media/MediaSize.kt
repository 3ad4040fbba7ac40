package app.media

/** A picture's target size in pixels, for resizing before upload. */
data class MediaSize(val width: Int, val height: Int)
