/*
 * Lists the pending request kinds; Gson writes each one as its quoted number, which matches what
 * getValue returns.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName

enum class PendingRequestType(private val value: Int) {
    @SerializedName("1")
    PV_DELETE(1),
    @SerializedName("2")
    PV_EDIT(2),
    @SerializedName("3")
    ACCEPT_SECRET_CHAT(3);

    fun getValue(): Int {
        return value
    }
}
