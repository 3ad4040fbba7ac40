package app.api

object ErrorCallbacks {
    /**
     * The defaults of ErrorCallback for handlers written in Java: a tagged failure goes to onError.
     */
    @JvmStatic
    fun handleError(
        callback: ErrorCallback,
        e: Throwable?,
        extra: Any?
    ) {
        if (e != null) callback.onError(e)
    }

    @JvmStatic
    fun handleErrorChecked(
        callback: ErrorCallback,
        e: Throwable,
        extra: Any?
    ) {
        callback.onError(e)
    }
}
