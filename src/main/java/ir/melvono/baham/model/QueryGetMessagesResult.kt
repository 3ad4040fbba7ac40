/*
 * Reports a message query's success, size, first and last message, and error text.
 */
package ir.melvono.baham.model

data class QueryGetMessagesResult(
    val success: Boolean,
    val size: Int,
    val firstMessage: String?,
    val lastMessage: String?,
    val errorMessage: String?
)
