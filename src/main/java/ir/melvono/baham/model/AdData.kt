/*
 * Holds one ad's fields as Gson maps them from the JSON keys named in each SerializedName
 * annotation, and is Serializable so it can pass through Java serialization.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; keys absent
 * from the JSON keep these defaults, leaving numbers at 0 and strings null.
 */
class AdData (
        @SerializedName("id") val id: Int = 0,
        @SerializedName("pic") val pic: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("members_count") val membersCount: Int = 0,
        @SerializedName("xmpp") val xmpp: Int = 0,
        @SerializedName("type") val type: String? = null,
        @SerializedName("link") val link: String? = null,
        @SerializedName("text_color") val textColor: String? = null,
        @SerializedName("btn_txt") val btnTxt: String? = null,
        @SerializedName("btn_color") val btnColor: String? = null
) : Serializable {
}
