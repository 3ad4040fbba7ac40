/*
 * Shared base for messages: a ChatItem2 that carries optional attributes and a reactions object.
 */
package ir.melvono.baham.model

import app.paging.adapter.ChatItem2
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseMessage : ChatItem2(), Serializable {
    /**
     * Gson fills this from the "message_attrs" JSON key.
     */
    @SerializedName("message_attrs")
    var attrs: MessageAttrs? = null

    /**
     * Starts as an empty object, so reactions are never null.
     */
    var reactions:MessageReactions = MessageReactions()



}
