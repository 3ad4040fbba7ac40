/*
 * Gson model of a server reply whose "return" field carries a user's status as UserStatusReturn.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserStatusResponse(
        @Expose
        @SerializedName("return")
        val _return: UserStatusReturn
) : ServerJson(), Serializable
