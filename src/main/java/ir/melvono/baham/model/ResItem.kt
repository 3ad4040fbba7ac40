/*
 * Holds one row of a report listing, with each property mapped to its JSON key through
 * @SerializedName, and is a ChatItem2 subtype.
 */
package ir.melvono.baham.model

import app.paging.adapter.ChatItem2
import com.google.gson.annotations.SerializedName

/**
 * Only id, reportStatus and userId lack defaults, so Kotlin callers must pass them; every other
 * property is nullable and defaults to null.
 */
data class ResItem(
    @SerializedName(value = "id")val id: Int,
    @SerializedName(value = "report_status")val reportStatus: Int,
    @SerializedName(value = "user_id")val userId: String,
    @SerializedName(value = "report_time")val reportTime: String?=null,
    @SerializedName(value = "objection_reason")val objection_reason: String?=null,
    @SerializedName(value = "objection_details")val objection_details: String?=null,
    @SerializedName(value = "Profile_Picture")val profilePicture: String?=null,
    @SerializedName(value = "user_username")val userUsername: String?=null,
    @SerializedName(value = "cover_location")val coverLocation: String?=null,
    @SerializedName(value = "reported_reason")val reportedReason: String?=null,
    @SerializedName(value = "reported_content")val reportedContent: String?=null,
    @SerializedName(value = "UColor")val uColor: String?=null,
    @SerializedName(value = "StatusM")val statusM: String?=null,
    @SerializedName(value = "toCheck")val toCheck: String?=null
    ) : ChatItem2()
