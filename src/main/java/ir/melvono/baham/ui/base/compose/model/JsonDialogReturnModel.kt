/*
 * Gson mapping of the nested "return" object, holding only MID.
 */
package ir.melvono.baham.ui.base.compose.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class JsonDialogReturnModel(
    @Expose
    @SerializedName("MID")
    val MID: String? = null,
)
