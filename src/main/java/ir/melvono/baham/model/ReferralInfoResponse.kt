/*
 * Server response carrying referral data under the JSON key return: the invite code, the invite
 * count, its maximum and coins per invite.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose

class ReferralInfoResponse(
    @Expose
    @com.google.gson.annotations.SerializedName("return")
    val _return: Return? = null

) : ServerJson() {
    data class Return(
        @com.google.gson.annotations.SerializedName("invite_code")
        var code: String,
        @com.google.gson.annotations.SerializedName("invite_count")
        var inviteCount: Int,
        @com.google.gson.annotations.SerializedName("max_invite_count")
        var maxInviteCount: Int,
        @com.google.gson.annotations.SerializedName("coin_per_invite")
        var coinPerInvite: Int
    )
}
