/*
 * Disconnects an XMPP connection described by DisconnectXmppParams within a 15-second limit, and
 * can also remove the connection from the manager and detach its listeners. The use case entry
 * point casts its input, so any other input type throws before the timeout starts.
 */
package app.chat

import ir.melvono.baham.model.DisconnectXmppParams
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import app.muc.ChannelService
import app.paging.adapter.BaseUseCase

class DisconnectUseCase : BaseUseCase<Any?, Any>(UseCaseStrategyType.PARALLEL) {

    override suspend fun execute(input: Any?): Any {
        val req = input as DisconnectXmppParams
        return disconnect(req)
    }

    suspend fun disconnect(req: DisconnectXmppParams) = with(req) {
        try {
            // Reconnection is turned off before disconnect() runs. Channel subscriptions are
            // cleared whether or not the connection is removed.
            withTimeout(15_000) {
                manager.log("disconnect", "by user , removeConnection: $removeConnection")

                if (removeConnection) manager.removeConnection(connection)
                if (connection != null)
                    with(ProxyAwareConnector) { connection.disableReconnection() }

                connection?.disconnect()

                ChannelService.clearSubscriptions()
                if (removeConnection) {
                    connection?.removeConnectionListener(manager)
                    connection?.removeAllStanzaAcknowledgedListeners()
                    connection?.removeAsyncStanzaListener(manager.stanzaListener)

                }
            }
        } catch (e: Exception) {
            // Every exception is logged and swallowed, so the caller always gets Unit. On a
            // timeout with removeConnection set, the connection is still removed and the manager
            // listener detached, but the stanza listeners stay attached.
            e.printStackTrace()
            manager.log("disconnect", "by user , get Exception!", e, true)
            if (e is TimeoutCancellationException && removeConnection) {
                manager.removeConnection(connection)
                connection?.removeConnectionListener(manager)
            }
        }
    }


}
