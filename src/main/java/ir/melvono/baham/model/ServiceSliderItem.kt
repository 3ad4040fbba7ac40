/*
 * Gson model for one slider entry, with the JSON keys mapped to Kotlin properties. The image list
 * and the link are the required constructor values, and every display option is nullable with a
 * null default. Ratio, fps, border width, border color, elevation, elevation color and url stay as
 * the raw strings the JSON carries, while span, shining, corner radius and margin are integers.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class ServiceSliderItem(
    @SerializedName("s_images") @Expose val image: ArrayList<String>,
    @SerializedName("s_link") @Expose val link: String,
    @SerializedName("s_span") @Expose var spanSize: Int? = null,
    @SerializedName("s_shining") @Expose var shining: Int? = null,
    @SerializedName("s_ratio") @Expose var ratio: String? = null,
    @SerializedName("s_fps") @Expose var fps: String? = null,
    @SerializedName("s_border_color") @Expose var borderColor: String? = null,
    @SerializedName("s_border_width") @Expose var borderWidth: String? = null,
    @SerializedName("s_corner_radius") @Expose var cornerRadius: Int? = null,
    @SerializedName("s_elevation") @Expose var elevation: String? = null,
    @SerializedName("s_elevation_color") @Expose var elevationColor: String? = null,
    @SerializedName("s_margin") @Expose var margin: Int? = null,
    @SerializedName("s_url") @Expose var url: String? = null
) : Serializable
