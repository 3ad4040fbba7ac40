package ir.melvono.baham.share

import android.content.Context
import android.content.Intent
import ir.melvono.baham.data.remote.RoosterConnection
import ir.melvono.baham.enums.BlockAction
import ir.melvono.baham.interfaces.ConnectionCallback

/**
 * The legacy block list screen's requests to the XMPP connection, sent as the broadcasts that
 * RoosterConnection's receiver handles; answers come back through the connection's listener.
 */
object SmackRequests {
    /** Blocks the users of a comma-separated id list on the chat server. */
    @JvmStatic
    fun sendBlock(context: Context, ids: String) = sendBlockAction(context, ids, BlockAction.Block)

    /** Unblocks the users of a comma-separated id list on the chat server. */
    @JvmStatic
    fun sendUnblock(context: Context, ids: String) = sendBlockAction(context, ids, BlockAction.UnBlock)

    /** Unblocks one user; the callback's onResult tells whether the chat server did it. */
    @JvmStatic
    fun sendUnblockWithCallback(context: Context, id: String, callback: ConnectionCallback) {
        RoosterConnection.setListener(callback)
        sendBlockAction(context, id, BlockAction.UnBlock)
    }

    /** Asks for the chat server's block list; the callback's onListReceived gets the blocked ids. */
    @JvmStatic
    fun checkBlockStatus(context: Context, callback: ConnectionCallback) {
        RoosterConnection.setListener(callback)
        context.sendBroadcast(Intent("ir.melvono.baham.CheckBlock"))
    }

    /** Done with the connection's answers: drops the callback that the requests above set. */
    @JvmStatic
    fun refreshRoster() = RoosterConnection.clearListener()

    private fun sendBlockAction(context: Context, ids: String, action: BlockAction) {
        context.sendBroadcast(Intent("ir.melvono.baham.block").putExtra("b_type", action).putExtra("b_user", ids))
    }
}
