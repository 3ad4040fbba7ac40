package app.callback3

/**
 * Follows a download in percent.
 */
interface ProgressCallback {
    fun onProgress(progress: Int)

    fun onComplete() {}

    fun onError(e: Exception?) {}
}
