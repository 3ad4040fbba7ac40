package app.chat

import app.helpers.DebugFlags
import app.paging.adapter.BaseUseCase
import app.muc.AppSchedulers
import app.ui.viewext.toJsonSafe
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smackx.offline.OfflineMessageHeader
import org.jivesoftware.smackx.offline.OfflineMessageManager

/**
 * Runs queued, with 2 passed to the base use case; the result is true only when all offline
 * messages were fetched without error.
 */
class OfflineMessageSync : BaseUseCase<Unit, Boolean>(UseCaseStrategyType.QUEUE, 2) {
    private val operationName = "getOfflineMessages"

    override suspend fun execute(param: Unit?): Boolean {
        return syncOfflineMessages(param)
    }

    private suspend fun syncOfflineMessages(unused: Unit?): Boolean {
        val chatManager = ApiServices.getInstance()
        var isSuccess = true
        try {
            val connection = chatManager.connection
            // With no live connection the sync returns false at once, before any state is posted
            // or room sync starts.
            if (connection == null || (connection != null && !connection.isConnected)) {
                chatManager.log(operationName, "ignored!, connection is null or not connected")
                return false
            }

            chatManager.log(operationName, "start...")
            var offlineMessageManager: OfflineMessageManager? = null
            // Every server round trip is capped at 12 s; a timeout is thrown out of withTimeout,
            // caught below, and the sync returns false.
            val isSupport = withTimeout(12000L) {
                offlineMessageManager = OfflineMessageManager.getInstanceFor(chatManager.connection)
                try {
                    offlineMessageManager!!.supportsFlexibleRetrieval()
                } catch (e: Exception) {
                    e.printStackTrace()
                    chatManager.log(operationName, "supportsFlexibleRetrieval", e, true)
                    isSuccess = false
                    false
                }
            }

            // Without flexible retrieval the count is taken as zero, so no headers are asked for
            // and nothing is fetched.
            val messageCount =withTimeout(12000L) {
                if (isSupport)
                    try{
                        offlineMessageManager?.messageCount ?: 0
                    }catch (e: Exception){
                        e.printStackTrace()
                        chatManager.log(operationName,"getMessageCount",e,true)
                        isSuccess = false
                        0
                    }
                else
                    0
            }

            val offlineMessageList = withTimeout(12000L) {
                if (messageCount > 0)
                    try {
                        ArrayList(offlineMessageManager!!.headers )
                    }catch (e: Exception){
                        e.printStackTrace()
                        chatManager.log(operationName, "getMessageCount", e, true)
                        isSuccess = false
                        ArrayList()
                    }
                else
                    ArrayList<OfflineMessageHeader>()
            }

            chatManager.log(operationName, "offline message size:${offlineMessageList.size}")

            if (offlineMessageList.isNotEmpty()) {

                if (DebugFlags.DEBUG)
                    chatManager.log(
                        operationName,
                        "offline stampList:${offlineMessageList.toJsonSafe()}"
                    )

                // The budget scales with the backlog: 500 ms per header, so 45 headers allow 22.5
                // s. A timeout cancels the loop and the outer catch reports the sync as failed.
                withTimeout(500L * offlineMessageList.size) {
                    val manager = offlineMessageManager!!
                    // Fetch and delete the offline messages in batches of at most MAX_STAMP_SIZE stamps.
                    do {
                        val stampList = ArrayList<String>()
                        // Each pass takes min(20, remaining) headers from the front, so 45 headers
                        // go out as 20, 20 and 5; the list shrinks every pass, so the loop ends.
                        for (i in 0 until MAX_STAMP_SIZE.coerceAtMost(offlineMessageList.size)) {
                            stampList.add(offlineMessageList[0].stamp)
                            offlineMessageList.removeAt(0)
                        }
                        try {
                            manager.getMessages(stampList)
                            // Messages are deleted only after getMessages returns, so a batch that
                            // fails to arrive stays on the server for the next sync.
                            manager.deleteMessages(stampList)

                        }catch (e: Exception){
                            e.printStackTrace()
                            chatManager.log(operationName, "get exception in getMessages!", e, true)
                            // A failed batch marks the sync failed but the loop goes on with the
                            // next batch.
                            isSuccess = false
                        }
                    } while (offlineMessageList.size > 0)
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            chatManager.log(operationName, "get exception!", ex, true)
            isSuccess = false
        }
        // The syncing state is cleared and room sync is started only when every step succeeded;
        // any failure leaves both untouched.
        if (isSuccess) {
            if (chatManager.connectionState.hasObservers())
                chatManager.setConnectionState(ConnectionState.Connected(false))

            chatManager.log(operationName, "sync message for muc rooms...")
            AppSchedulers.startRoomSync()
        }
        return isSuccess
    }

    companion object {

        const val MAX_STAMP_SIZE = 20
    }
}
