package ir.melvono.baham.model

import java.io.Serializable

/**
 * Data class representing a single report item from the server.
 */
data class ReportItem(
    @com.google.gson.annotations.SerializedName("id")
    val id: Int,

    @com.google.gson.annotations.SerializedName("message_id")
    val messageId: Long,

    @com.google.gson.annotations.SerializedName("reporter_description")
    val reporterDescription: String,

    @com.google.gson.annotations.SerializedName("report_time")
    val reportTime: Long,

    @com.google.gson.annotations.SerializedName("text")
    val text: String,

    @com.google.gson.annotations.SerializedName("picture")
    val picture: String,

    @com.google.gson.annotations.SerializedName("SenderID")
    val senderId: Int,

    @com.google.gson.annotations.SerializedName("GID")
    val gid: Int? = null,

    @com.google.gson.annotations.SerializedName("CID")
    val cid: Int? = null,

    @com.google.gson.annotations.SerializedName("extra_data")
    val extraData: String? = null

) : ServerJson(), Serializable
