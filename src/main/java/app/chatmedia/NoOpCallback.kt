package app.chatmedia

/**
 * Function that maps any value to null.
 */
internal object NoOpCallback : Function1<Any?, Nothing?> {
    /**
     * Always returns null, whatever the input.
     */
    override fun invoke(item: Any?): Nothing? = null
}
