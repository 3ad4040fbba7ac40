/*
 * A chat message with its ids, time, owner, text, media, sticker, delivery status and upload or
 * download progress, built on BaseMessage and cloneable.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.ConversationType
import java.io.Serializable

class ChatMessage : BaseMessage(), Serializable ,Cloneable{

    var extraData: Extra_Data? = null
    var id: Long = 0
    var chatId: Long = 0
    var isPinned: Boolean = false
    /**
     * Overrides ChatItem2's viewType and starts at 0.
     */
    override var viewType = 0
    var time: Long = 0
    var media: Candidate? = null
    var stanzaId = ""
    var chatTYpe = ConversationType.PV
    var ownerName: String = ""
    var ownerId: String = ""
    var ownerPic: String = ""
    var messageText: String = ""
    var prettyTime = ""
    var isDownloading = false
    var isUploading = false
    var progressPercent: String? = null
    var sticker: String? = null
    var status = 0
    var deliver = 0
    var downloadId: Long = -1
    var downloadScaleId = ""



    /**
     * Object.clone makes a shallow copy: primitive fields are copied, while referenced objects
     * such as media, extraData, attrs and reactions are shared with the copy.
     */
    public override fun clone(): DataSet {
        try {
            return super.clone() as DataSet
        } catch (e: CloneNotSupportedException) {
            // The class implements Cloneable, so super.clone should not throw here; if it does,
            // the error is rethrown as an AssertionError.
            throw AssertionError()
        }

    }

}
