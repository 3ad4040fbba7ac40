/*
 * Gson response whose "return" object, a JsonDialogReturn, is stored in the nullable _return
 * field.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class JsonDialog : ServerJson(),  Serializable {
    @SerializedName("return")
    @Expose
    var _return: JsonDialogReturn? = null
}
