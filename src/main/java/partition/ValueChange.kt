package partition

/** an updated item together with its change payload. */
data class ValueChange<T>(
    val item: T,
    val payload: Any?,
    )
