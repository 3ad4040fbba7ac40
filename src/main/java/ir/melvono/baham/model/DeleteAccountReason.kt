/*
 * A serializable reason entry: a numeric id, the reason text and an optional description.
 */
package ir.melvono.baham.model

import java.io.Serializable

data class DeleteAccountReason(
    val id: Int, val reason: String, val description: String?
) : Serializable
