package app.callback3

/**
 * Follows a long file task (zip, unzip) in percent. A listener overrides the outcomes it cares about.
 */
interface TaskCallback {
    fun onProgress(value: Int)

    fun onFailure(e: Exception?) {}

    /** The task has begun its work. */
    fun onComplete() {}

    /** A line of news from the task, such as the path it produced. */
    fun onMessage(message: String?) {}

    /** The paths the task produced, once it has succeeded. */
    fun onList(items: MutableList<String>?) {}
}
