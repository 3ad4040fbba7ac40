/*
 * Gson maps this sender and body to the JSON keys "from" and "body".
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReceivedSecretChatRequest(
    @Expose
    @SerializedName("from")
    val from: String,
    @Expose
    @SerializedName("body")
    val body: String) : Serializable
