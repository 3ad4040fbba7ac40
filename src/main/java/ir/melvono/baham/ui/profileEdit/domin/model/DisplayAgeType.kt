/*
 * Lists the ways an age may be shown. Each constant's key equals its Gson serialized name, so JSON
 * strings map to constants, and key gives the same text back.
 */
package ir.melvono.baham.ui.profileEdit.domin.model

import com.google.gson.annotations.SerializedName

enum class DisplayAgeType(val key: String) {
    @SerializedName("year")
    YEAR("year"),
    @SerializedName("month")
    MONTH("month"),
    @SerializedName("decade")
    DECADE("decade"),
    @SerializedName("decade_month")
    DECADE_MONTH("decade_month"),
    @SerializedName("year_month")
    YEAR_MONTH("year_month"),
    @SerializedName("none")
    NONE("none"),
    @SerializedName("full")
    FULL("full");

    fun getDisplayString(timeStamp: String): String {
        return ""
    }
}
