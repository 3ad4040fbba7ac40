package collection

/** Collection helpers for Java and Kotlin callers alike. */
object CollectionUtils {
    @JvmStatic
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()
}
