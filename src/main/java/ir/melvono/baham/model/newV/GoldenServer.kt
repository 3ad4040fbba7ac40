/*
 * Gson model in which the key MID fills remindGoldenDay and str fills message, alongside link and
 * an error code.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

data class GoldenServer(
    @SerializedName("MID") val remindGoldenDay: Int,
    @SerializedName("str") val message: String,
    @SerializedName("link") val link: String,
    @SerializedName("error") val error: Int
) {

}
