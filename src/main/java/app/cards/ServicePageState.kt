/*
 * Gson-mapped services page payload: the card list under data and a background string under
 * background, either of which may be null.
 */
package app.cards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.ui.servicetab.ServiceItem
import java.io.Serializable

class ServicePageState(
    @SerializedName("data")
    @Expose
    val data: ArrayList<ServiceItem>?,

    @SerializedName("background")
    @Expose
    val background: String?
) : Serializable
