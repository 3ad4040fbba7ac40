package app.callback3

/**
 * Follows a long file task (zip, unzip) in percent. A listener overrides the outcomes it cares about.
 */
interface TaskCallback {
    fun onProgress(value: Int)

    fun onFailure(e: Exception?) {}

    /** The paths the task produced, once it has succeeded. */
    fun onList(items: MutableList<String>?) {}
}
