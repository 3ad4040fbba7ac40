/*
 * Gson-mapped medal record read from terse server keys such as MID and MName2, with its design and
 * action kinds decoded through the two medal enums.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

/**
 * Without a no-arg constructor, Gson skips Kotlin's constructor, so a missing key leaves value,
 * value2 or either Boolean at zero or false.
 */
data class MedalServer(
    @SerializedName("MID")
    val medalId: Long,

    @SerializedName("MName2")
    val medalName: String?,

    @SerializedName("MType")
    val type: MedalServerDesignType?,

    @SerializedName("MBackground")
    val backgroundImage: String?,

    @SerializedName("MPic2")
    val srcImage: String?,

    @SerializedName("MValue")
    val value: Int,

    @SerializedName("MValue2")
    val value2: Int,

    @SerializedName("MKind")
    val action: MedalServerActionType?,

    @SerializedName("removable")
    val removable: Boolean,

    @SerializedName("Color1")
    val color1: String?,

    @SerializedName("Color2")
    val color2: String?,

    @SerializedName("ContentValueHasExistInPicture")
    val contentValueHasExistInPicture: Boolean
)
