package errors

// Carries the underlying exception as [wrapped]
class NetworkRequestException(ex: Exception) : Exception() {

    /**
     * Held only here; the superclass receives neither message nor cause.
     */
    val wrapped: java.lang.Exception

    init {
        wrapped = ex
    }

}
