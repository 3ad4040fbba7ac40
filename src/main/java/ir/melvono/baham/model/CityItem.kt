/*
 * A Gson-mapped city entry whose JSON keys city, id and province match the property names.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName

data class CityItem(
    @SerializedName(value = "city") val city: String,
    @SerializedName(value = "id") val id: String,
    @SerializedName(value = "province") val province: String
)
