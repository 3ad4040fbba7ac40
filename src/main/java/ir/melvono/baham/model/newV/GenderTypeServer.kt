/*
 * Gson reads the gender codes "M" and "F" into these constants.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

enum class GenderTypeServer {

    @SerializedName("M")
    MAN,
    @SerializedName("F")
    WOMAN
}
