/*
 * A Gson-mapped attribute spanning length units from offset under short JSON keys; style defaults
 * to 128 and url to null.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CustomAttr(
    @JvmField @SerializedName("em") val emoji: String?,
    @JvmField @SerializedName("id") val id: Long?,
    @JvmField @SerializedName("pid") var pid: Int?,
    @JvmField @SerializedName("l") var length: Int,
    @JvmField @SerializedName("f") var offset: Int,
    @JvmField @SerializedName("u") var url: String? = null,
    @JvmField @SerializedName("st") var style: Int = 128,
):Serializable{
    /**
     * Sums offset and length; for example, offset 5 and length 3 give 8.
     */
    val end: Int
        get() = offset + length
}
