/*
 * Entry types sent by the server; each constant matches its JSON string, except SIGN_UP, which is
 * read from "SIGNUP".
 */
package ir.melvono.baham.model

import com.google.gson.annotations.SerializedName

enum class VerifyType {
    @SerializedName("OTP")
    OTP,

    @SerializedName("FOREIGN")
    FOREIGN,

    @SerializedName("PASSWORD")
    PASSWORD,

    @SerializedName("SELECT_ACCOUNT")
    SELECT_ACCOUNT,

    @SerializedName("SIGNUP")
    SIGN_UP,

}
