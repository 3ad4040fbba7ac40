/*
 * Bundles scroll-position message ids and a top offset; @JvmField exposes all but parentID as Java
 * fields.
 */
package ir.melvono.baham.model

class ScrollMessageData(
    var parentID: String?,
    @JvmField var fistMessageID: String?,
    @JvmField var seenMessageId: String,
    @JvmField var seenMessageStanzaId: String,
    @JvmField var lastSeenMessageID: String?,
    @JvmField var topOffset: Int?
) {

}
