package app.api

// پیاده‌سازی پیش‌فرض بدون عملیات
object ErrorCallbacks {
    /**
     * Both handlers ignore their arguments, so calling them has no effect.
     */
    fun handleError(
        callback: ErrorCallback,
        e: Throwable?,
        extra: Any?
    ) {
    }

    fun handleErrorChecked(
        callback: ErrorCallback,
        e: Throwable,
        extra: Any?
    ) {
    }
}
