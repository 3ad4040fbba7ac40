/*
 * Gson-mapped response that holds a channel's messages and its pinned messages; both lists stay
 * null until JSON fills them.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages
import java.io.Serializable

class ChannelMessageResponse : Serializable {

    /**
     * The setters are private, so outside code can only read these lists and Gson fills them.
     */
    @SerializedName("messages") @Expose var message: ArrayList<ChanelMessages>? = null
        private set
    @SerializedName("pinned_messages") @Expose var pinnedMessages: ArrayList<ChanelMessages>? = null
        private set

}
