package app.callback3

/**
 * Follows a long file task (zip, unzip) in percent.
 */
interface TaskCallback {
    fun onProgress(value: Int)
}
