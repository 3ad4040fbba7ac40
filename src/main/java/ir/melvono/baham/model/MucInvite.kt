/*
 * Immutable Gson-mapped serializable record holding non-null id, name and message strings, equal
 * when all three match.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MucInvite(
    @Expose
    @SerializedName("id")
    val id: String,
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("message")
    val message: String,
) : Serializable
