/*
 * Gson model of the reply to a confirmation code check, carrying an optional VerifyType entry type
 * and optional list of User accounts.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class VerifyConfirmationCodeResponse(
    @Expose
    @SerializedName("return")
    val data: VerifyData?
) : ServerJson(), Serializable {
    data class VerifyData(
        val entryType: VerifyType?,
        val accounts: ArrayList<User>?
    )
}
