/*
 * Gson model of a server reply whose "return" field holds the list of login sessions, each read
 * into a SessionUi.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.ui.devices.model.SessionUi
import java.io.Serializable
import java.util.ArrayList

data class UserLoginsListResponse(

        @Expose
        @SerializedName("return")
        val userLoginList: ArrayList<SessionUi>

) : ServerJson(), Serializable
