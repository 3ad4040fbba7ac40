/*
 * Stores one search history entry and can turn it into a ProfileRequest.
 */
package ir.melvono.baham.model

import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder

data class SearchHistoryModel(
    val id: String?,
    val text: String,
    val type: Int,
    val time: Long,
    val priority: Int,
    val imageUrl: String?,
    val ownerId: String?
) {
    /**
     * A null id is passed as an empty string, and text goes in as the builder's second argument.
     */
    fun getProfileRequest(): ProfileRequest = ProfileRequestBuilder(id ?: "", text).build()

}
