/*
 * Immutable payload that ties one Reaction to a stanza and optional parent, together with the
 * sender's id, name and picture, a secret value and an optional last_update time.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import java.io.Serializable

/**
 * Gson sets fields by reflection, so a missing key can leave even non-null-typed properties null
 * at runtime.
 */
data class ReactionMessage(
    @Expose
    @com.google.gson.annotations.SerializedName("senderId")
    val senderId: String,
    @Expose
    @com.google.gson.annotations.SerializedName("parentId")
    val parentId: String?,
    @Expose
    @com.google.gson.annotations.SerializedName("senderName")
    val senderName: String,
    @Expose
    @com.google.gson.annotations.SerializedName("senderPic")
    val senderPic: String,
    @Expose
    @com.google.gson.annotations.SerializedName("secret")
    val secret: Int,
    @Expose
    @com.google.gson.annotations.SerializedName("stanzaId")
    val stanzaId: String,
    @Expose
    @com.google.gson.annotations.SerializedName("reaction")
    val reaction: Reaction,
    @Expose
    @com.google.gson.annotations.SerializedName("last_update")
    val lastUpdate: Long?,
) : Serializable
