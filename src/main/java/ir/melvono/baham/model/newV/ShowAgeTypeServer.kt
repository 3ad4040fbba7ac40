/*
 * Lists the age display formats the server sends; Gson maps each lowercase JSON string to its
 * constant through its SerializedName annotation.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

enum class ShowAgeTypeServer {
    @SerializedName("year")
    YEAR,

    @SerializedName("month")
    MONTH,

    @SerializedName("decade")
    DECADE,

    @SerializedName("decade_month")
    DECADE_MONTH,

    @SerializedName("year_month")
    YEAR_MONTH,

    @SerializedName("full")
    FULL,

    @SerializedName("none")
    NONE
}
