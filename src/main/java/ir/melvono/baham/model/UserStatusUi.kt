/*
 * Flags for showing a user's status: error, last online text, deletion, blocking both ways and
 * chat acceptance.
 */
package ir.melvono.baham.model

data class UserStatusUi(
        var error: Boolean,
        var lastOnline: String,
        val deleted: Boolean,
        val blocked: Boolean,
        val blockedMe: Boolean,
        val chatAccepted: Boolean
)
