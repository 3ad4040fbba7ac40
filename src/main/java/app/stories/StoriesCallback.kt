package app.stories

/** Told when the story viewer closes. */
interface StoriesCallback {
    fun onDismiss()
}
