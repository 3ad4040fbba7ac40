/*
 * Gson target for a response carrying an error code plus channel and group lists. Setters are
 * private, so outside code only reads these values, which Gson fills by field reflection.
 */
package ir.melvono.baham.classes

import ir.melvono.baham.model.Group

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.ui.conversation.channel.classes.Chanel

class GCResponse {
    @SerializedName("error")
    @Expose
    var error: Int? = null
        private set

    @SerializedName("Channels")
    @Expose
    var channels: ArrayList<Chanel>? = null
        private set

    @SerializedName("Groups")
    @Expose
    var groups: ArrayList<Group>? = null
        private set
}
