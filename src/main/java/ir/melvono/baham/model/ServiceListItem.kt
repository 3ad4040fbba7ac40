/*
 * Describes one service list entry read from JSON with an image, an id and a link. Only the link
 * is declared nullable. Data class equality compares all three fields.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ServiceListItem(
        @SerializedName("image")
        @Expose
        val image: String,
        @SerializedName("id")
        @Expose
        val id:String,
        @SerializedName("link")
        @Expose
        val link: String?
):Serializable
