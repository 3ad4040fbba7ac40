/*
 * Describes one ad entry: its own type, link and button styling, plus an optional nested AdData
 * carrying the full ad content.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * id has no default, so the other fields' defaults apply only when Kotlin code omits them, not to
 * a missing JSON key.
 */
data class AdsChatroom(
        @SerializedName("id") val id:String,
        @SerializedName("type") val type:String? = null,
        @SerializedName("link") val link:String? = null,
        @SerializedName("btn_txt") val btnTxt:String? = null,
        @SerializedName("btn_color") val btnColor:String? = null,
        @SerializedName("text_color") val textColor:String? = null,
        @SerializedName("position") val position:Int = 0,
        @SerializedName("data") val data: AdData? = null,
):Serializable {
}
