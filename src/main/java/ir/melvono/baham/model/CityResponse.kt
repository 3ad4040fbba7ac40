/*
 * A server response carrying a list of CityItem entries, which Gson reads from the JSON key
 * "return".
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class CityResponse(
    @Expose() @SerializedName(value = "return")
    val cities: ArrayList<CityItem>
) :
    ServerJson(), Serializable
