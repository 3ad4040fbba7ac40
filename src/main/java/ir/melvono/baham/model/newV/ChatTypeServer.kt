/*
 * Gson maps the server's chat state codes "1" to "3" onto these constants.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

enum class ChatTypeServer {
    @SerializedName("1")
    REQUEST_CHAT,
    @SerializedName("2")
    WAITING,
    @SerializedName("3")
    REQUEST_ACCEPT
}
