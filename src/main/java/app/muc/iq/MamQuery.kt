package app.muc.iq

import java.util.Date
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.mam.MamManager
import org.jxmpp.jid.Jid

/**
 * Reads a room's message archive (XEP-0313) through Smack's MamManager.
 */
object MamQuery {

    /** One page of archived messages, oldest first, and whether the archive has no more. */
    class MamResult(val messages: List<Message>?, val complete: Boolean)

    /**
     * The page after [afterId] when it is given, else the page before [beforeId], else the newest
     * page; at most [limit] messages.
     */
    @JvmStatic
    fun queryRoom(connection: XMPPConnection, room: Jid, beforeId: String, afterId: String, limit: Int): MamResult {
        val args = MamManager.MamQueryArgs.builder().setResultPageSize(limit)
        when {
            afterId.isNotEmpty() -> args.afterUid(afterId)
            beforeId.isNotEmpty() -> args.beforeUid(beforeId)
            else -> args.queryLastPage()
        }
        return run(connection, room, args.build())
    }

    /** The messages archived since [sinceMillis]. */
    @JvmStatic
    fun queryFromId(connection: XMPPConnection, room: Jid, sinceMillis: Long): MamResult =
        run(connection, room, MamManager.MamQueryArgs.builder().limitResultsSince(Date(sinceMillis)).build())

    private fun run(connection: XMPPConnection, room: Jid, args: MamManager.MamQueryArgs): MamResult {
        val query = MamManager.getInstanceFor(connection, room).queryArchive(args)
        return MamResult(query.messages, query.isComplete)
    }
}
