/*
 * Mirrors PV_Message field by field in a Gson-serializable form with single-letter JSON keys, and
 * converts in both directions through toPvMessage and fromPvMessage. toString writes the JSON
 * followed by the marker "@sc2". create expects that format and cuts the last four characters
 * before parsing.
 */
package ir.melvono.baham.model

import app.ui.viewext.fromJsonSafe
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import app.api.GsonHolder

class SecretPvMessage : Serializable {
    /**
     * Keys "a" through "s" follow declaration order; changing one means JSON written with the old
     * key no longer fills this field.
     */
    @SerializedName("a")
    @Expose
    var MID: String? = null

    @SerializedName("b")
    @Expose
    var UID: String? = null

    @SerializedName("c")
    @Expose
    var MPic: String? = null

    @SerializedName("d")
    @Expose
    var UName: String? = null

    @SerializedName("e")
    @Expose
    var UPic: String? = null

    @SerializedName("f")
    @Expose
    var Sticker: String? = null

    @SerializedName("g")
    @Expose
    var Type: String? = null

    @SerializedName("h")
    @Expose
    var Content: String? = null

    @SerializedName("i")
    @Expose
    var Message: String? = null

    @SerializedName("j")
    @Expose
    var FSize: String? = null

    @SerializedName("k")
    @Expose
    var FTitle: String? = null

    @SerializedName("l")
    @Expose
    var FLenght: String? = null

    @SerializedName("m")
    @Expose
    var extra_data: String? = null

    @SerializedName("n")
    @Expose
    var message_attrs: String? = null

    @SerializedName("o")
    @Expose
    var MTime: String? = null

    @SerializedName("p")
    @Expose
    var StanzaId: String? = null

    /**
     * Status and JokeType are non-null Ints defaulting to 0, so a missing key leaves 0 rather than
     * null.
     */
    @SerializedName("q")
    @Expose
    var Status = 0

    @SerializedName("r")
    @Expose
    var JokeType = 0

    @SerializedName("s")
    @Expose
    var chatAccepted: Boolean = false

    /**
     * Builds a new PV_Message and copies all nineteen fields into it, mapping message_attrs to
     * messageAttrs and chatAccepted to isChatAccepted.
     */
    fun toPvMessage(): PV_Message {
        return PV_Message().apply {
            mid = MID
            uid = UID
            mPic = MPic
            uName = UName
            uPic = UPic
            sticker = Sticker
            type = Type
            content = Content
            message = Message
            fSize = FSize
            fTitle = FTitle
            fLenght = FLenght
            // The qualifier is needed because PV_Message also has extra_data. Without it, the
            // apply receiver's own property would be assigned to itself.
            extra_data = this@SecretPvMessage.extra_data
            messageAttrs = message_attrs
            mTime = MTime
            stanzaId = StanzaId
            status = Status
            jokeType = JokeType
            isChatAccepted = chatAccepted
        }
    }

    override fun toString(): String {
        // Serializes through the shared GsonHolder instance; create depends on this suffix being
        // exactly four characters.
        return "${GsonHolder.gson.toJson(this)}@sc2"
    }

    /**
     * With null json, substring is skipped and null reaches fromJsonSafe; input shorter than four
     * characters makes substring throw.
     */
    companion object {
        // Drops the trailing "@sc2" marker added by toString before parsing
        fun create(json: String?) = json?.substring(0, json.length - 4)
            .fromJsonSafe(SecretPvMessage::class.java)

        /**
         * Copies the same nineteen fields as toPvMessage in reverse, so a field added to one
         * mapping must be added to the other.
         */
        fun fromPvMessage(msg: PV_Message) = SecretPvMessage().apply {
            MID = msg.mid
            UID = msg.uid
            MPic = msg.mPic
            UName = msg.uName
            UPic = msg.uPic
            Sticker = msg.sticker
            Type = msg.type
            Content = msg.content
            Message = msg.message
            FSize = msg.fSize
            FTitle = msg.fTitle
            FLenght = msg.fLenght
            extra_data = msg.extra_data
            message_attrs = msg.messageAttrs
            MTime = msg.mTime
            StanzaId = msg.stanzaId
            Status = msg.status
            JokeType = msg.jokeType
            chatAccepted = msg.isChatAccepted
        }

    }
}
