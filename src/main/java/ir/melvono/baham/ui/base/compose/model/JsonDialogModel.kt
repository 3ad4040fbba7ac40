/*
 * Gson mapping of a server dialog reply. ServerDialogResponse.parse reads it, treating an error
 * value of -1 as an error and str as the message.
 */
package ir.melvono.baham.ui.base.compose.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class JsonDialogModel(
    @Expose
    @SerializedName("error")
    val error: Int? = null,
    @Expose
    @SerializedName("str")
    val str: String? = null,
    @Expose
    @SerializedName("link")
    val link: String? = null,
    @Expose
    @SerializedName("Data")
    val data: String? = null,
    @Expose
    @SerializedName("return")
    val _return: JsonDialogReturnModel? = null,
)
