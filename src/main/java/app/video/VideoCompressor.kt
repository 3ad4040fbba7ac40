package app.video

import video.UploadCallback

/**
 * Stand-in for a video transcoder: makes the smaller copy of a video that HttpFileUpload sends. No
 * video encoder ships with the app, so every compression ends at once as cancelled: the listener is told so, and the upload
 * falls back to sending the original file.
 */
object VideoCompressor {
    @JvmStatic
    fun compress(inputPath: String, outputPath: String, info: UploadCallback?, listener: BitrateCalculator.CompressListener) {
        // Fraction 1 marks the (empty) output size as known; the resend measures the original.
        listener.onCompressProgress(0L, 1f, false, true, false)
    }
}
