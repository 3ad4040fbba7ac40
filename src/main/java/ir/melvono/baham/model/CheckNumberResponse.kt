/*
 * Gson reads the payload from the JSON key "return"; the nested data may be null, and so may each
 * of its fields.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class CheckNumberResponse(
    @Expose() @SerializedName(value = "return") val data: CheckNumberData?
) : ServerJson(), Serializable {
    data class CheckNumberData(
        @SerializedName(value = "entryType") val entryType: VerifyType?,
        @SerializedName(value = "verifyType") val verifyType: VerifyType?,
        @SerializedName(value = "accounts") val accounts: ArrayList<User>?,
    ) {
        /**
         * Prefers entryType and falls back to verifyType; it is null only when both are null.
         */
        val type get() = entryType ?: verifyType
    }
}
