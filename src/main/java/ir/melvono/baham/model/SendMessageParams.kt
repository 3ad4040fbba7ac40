/*
 * Collects the nullable fields for sending one chat message to either a channel or a group. The
 * companion factories fill the fields that apply to each kind and set chatType to match. Channel
 * messages use CID and CMID and leave the group and file fields null. Group messages use GID,
 * GMID, MediaUrl and the three file fields and leave CID and CMID null.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.AreaType

class SendMessageParams {
    // create for Channels
    var CID: String? = null
    var CMID: String? = null

    // create for Groups
    var GID: String? = null
    var GMID: String? = null
    var MediaUrl: String? = null
    var ftitle: String? = null
    var flenght: String? = null
    var fsize: String? = null


    var Text: String? = null
    var Sticker: String? = null
    var extra_data: String? = null
    var message_attr: String? = null
    var emojiAccess: String? = null

    /**
     * Defaults to Groups, so an instance built directly instead of through a factory counts as a
     * group message.
     */
    var chatType: AreaType = AreaType.Groups

    companion object {
        /**
         * Fills only the text, sticker, extra data, attribute and emoji fields plus CID and CMID.
         * It offers no way to set MediaUrl or the file fields.
         */
        fun createForChannel(
            text: String?,
            cid: String?,
            cmid: String?,
            sticker: String?,
            extra_data: String?,
            message_attr: String?,
            emojiAccess: String?
        ): SendMessageParams {
            return SendMessageParams().apply {
                chatType = AreaType.Channels
                this.Text = text
                this.Sticker = sticker
                this.extra_data = extra_data
                this.message_attr = message_attr
                this.emojiAccess = emojiAccess
                this.CID = cid
                this.CMID = cmid
            }
        }

        /**
         * Takes eleven String? arguments by position. Passing them in the wrong order compiles
         * without error and silently fills the wrong fields.
         */
        fun createForGroup(
            text: String?,
            GID: String?,
            GMID: String?,
            ftitle: String?,
            flenght: String?,
            fsize: String?,
            sticker: String?,
            MediaUrl: String?,
            extra_data: String?,
            message_attr: String?,
            emojiAccess: String?
        ): SendMessageParams {
            return SendMessageParams().apply {
                chatType = AreaType.Groups
                this.Text = text
                this.GID = GID
                this.GMID = GMID
                this.ftitle = ftitle
                this.flenght = flenght
                this.fsize = fsize
                this.Sticker = sticker
                this.MediaUrl = MediaUrl
                this.extra_data = extra_data
                this.message_attr = message_attr
                this.emojiAccess = emojiAccess
            }
        }
    }
}
