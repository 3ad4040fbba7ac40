package ir.melvono.baham.model

/**
 * Wraps a value for one-shot consumption, so a re-delivered event is not acted on twice.
 */
class HandledEvent<out T>(private val p: T) {
    private var handled = false

    // Hands out the value only once; later reads return null
    val param: T?
        get() {
            // The first read sets the handled flag, so every later read yields null even when p
            // itself is non-null.
            if (handled)
                return null
            handled = true
            return p
        }
}

fun Boolean.toHandledEvent():HandledEvent<Boolean> = HandledEvent(this)
