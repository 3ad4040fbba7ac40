/*
 * Data holder: mamId, a trustAsLast flag, and an optional localMamId.
 */
package ir.melvono.baham.model

data class SyncMamId(
    var mamId: Long,
    var trustAsLast: Boolean,
    var localMamId: Long? = null
)
