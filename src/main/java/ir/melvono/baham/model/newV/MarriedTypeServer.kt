/*
 * Gson maps the string codes "0", "1" and "2" to marital states; any other code decodes to null.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

enum class MarriedTypeServer {
    @SerializedName("0")
    SINGLE,

    @SerializedName("1")
    FIANCE,

    @SerializedName("2")
    MARRIED,
}
