/*
 * Gson-mapped immutable record with type, id, name, message and user_id keys; name and message are
 * declared non-null, the other three nullable.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MucExtraMessage(
    @Expose
    @SerializedName("type")
    val type: String?,
    @Expose
    @SerializedName("id")
    val id: String?,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("message")
    val message: String,
    @Expose
    @SerializedName("user_id")
    val userId: String?,

    )
