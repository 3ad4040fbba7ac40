package app.video

object BitrateCalculator {

    /** Told of a video compression's progress; asked whether it may go on. */
    interface CompressListener {
        fun onCompressProgress(currentProgress: Long, fileSize: Float, compressFailed: Boolean, compressCancelled: Boolean, isDone: Boolean)

        fun canContinueCompress(): Boolean
    }
}
