/*
 * Publishes, receives and retracts group and channel messages over XMPP publish-subscribe through
 * Smack's PubSubManager, and mirrors received channel items and retractions into the app's local
 * database. Outgoing packets go into a queue that a single publisher loop drains in order,
 * subscribing to each target node before publishing to it. The subscriptions map, the nodeIds list
 * and the publish queue are process-wide state shared by the jobs; a successful subscribe attaches
 * item and delete listeners, while UnsubscribeJob and removeListeners detach them. Each network
 * operation is wrapped in a job class behind a RemoteCall, and each returns early while isEnabled
 * is false. The build methods turn message fields into the PubSubPacket that publish expects.
 */
package app.muc

import pubsub.PubSubPacket
import android.content.ContentValues
import android.database.Cursor
import app.api.RemoteCall
import app.api.serializeGroupMessage
import app.chat.ServerAddresses
import app.chat.ApiServices
import app.helpers.DebugFlags
import app.helpers.Logger
import app.helpers.UserSession
import app.preferences.AppPreferences
import app.ui.viewext.fromJsonSafe
import chat.send.MessageDbWriter
import com.google.gson.Gson
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.enums.MucPacketType
import ir.melvono.baham.model.ChatItem
import ir.melvono.baham.model.ChatMsgDbResult
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.FileExtra
import ir.melvono.baham.model.GroupMessages
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages
import ir.melvono.baham.ui.test.PubSubActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import app.api.GsonHolder
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.pubsub.AccessModel
import org.jivesoftware.smackx.pubsub.Affiliation
import org.jivesoftware.smackx.pubsub.Item
import org.jivesoftware.smackx.pubsub.ItemDeleteEvent
import org.jivesoftware.smackx.pubsub.LeafNode
import org.jivesoftware.smackx.pubsub.PayloadItem
import org.jivesoftware.smackx.pubsub.PubSubManager
import org.jivesoftware.smackx.pubsub.PublishModel
import org.jivesoftware.smackx.pubsub.SimplePayload
import org.jivesoftware.smackx.pubsub.Subscription
import org.jivesoftware.smackx.pubsub.listener.ItemDeleteListener
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener
import org.jivesoftware.smackx.pubsub.form.ConfigureForm
import org.jivesoftware.smackx.xdata.packet.DataForm
import org.jxmpp.jid.impl.JidCreate
import chat.messages.convert.fromChannelMessages

/**
 * Being a Kotlin object, its queue, node list and subscription map are single instances shared by
 * every caller in the process.
 */
object ChannelService {
    /**
     * Every job and public operation checks this flag first and does nothing (or returns false)
     * while it is off; only this object can change it.
     */
    var isEnabled = false
        private set
    val maxId = 1999999999
    /**
     * Keyed by node id: first records that a subscribe attempt finished (success or "Node not
     * found"), second and third hold the listeners registered on that node so they are not added
     * twice and can be removed later.
     */
    private var subscriptions = HashMap<String, Triple<Boolean, ItemEventListener<*>?, ItemDeleteListener?>>()

    //puplish
    private val publishQueue = ArrayList<PubSubPacket>()
    /**
     * Set while the publisher loop is draining the queue; a start with goNext false returns at
     * once while this is true.
     */
    private var publishing = false
    private val maxRetries = 8
    /**
     * Resolved on every access from the current connection, so the manager always belongs to
     * whichever connection ApiServices holds at that moment.
     */
    private val pubSubManager get() = PubSubManager.getInstance(ApiServices.getInstance().connection)

    //node list to listening items
    private var nodeIds =  ArrayList<String>()


    /**
     * Queues one packet (dropped if an equal packet is already waiting) and starts the publisher.
     */
    fun publish(payload: PubSubPacket) {
        enqueuePayloads(arrayListOf(payload))
    }

    private fun enqueuePayloads(payloads: ArrayList<PubSubPacket>) {
        for (m in payloads) {
            try {
                // Duplicates are detected through PubSubPacket equality. If the check throws, the
                // packet is queued anyway.
                if (!publishQueue.contains(m)) {
                    publishQueue.add(m)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                publishQueue.add(m)
            }
        }
        // The publisher is started even when every packet was a duplicate, so a queue that stopped
        // after a failure gets another attempt.
        startPublisher()
    }

    /**
     * Launches PublishLoopJob in the ApiServices scope with an empty callback; nothing here waits
     * for or reads the result.
     */
    private fun startPublisher() {
        if (!isEnabled) return
        RemoteCall(PublishLoopJob()).launchInScope(ApiServices.getInstance().scope, {})
    }

    /**
     * Publishes the head of the queue and removes it only on success, then recurses with goNext
     * true; the first failure stops the loop and leaves that packet at the head, so order is kept
     * and it is retried on the next start. Example: queue [A, B], A succeeds and is removed, B
     * fails, publishing becomes false and B stays first.
     */
    private suspend fun runPublisherInternal(goNext: Boolean) {
        if (!isEnabled) return
        try {
            // goNext true means the call comes from the loop itself, which already owns the
            // publishing flag.
            if (goNext || !publishing) {
                if (publishQueue.isNotEmpty()) {
                    publishing = true
                    val item = publishQueue.first()
                    log("runItemPublisherInternal", "start publish item:" + item.itemId)
                    val bResult = publishItem(item)
                    if (bResult) {
                        publishQueue.remove(item)
                        log("runItemPublisherInternal", "go next , publishing.size: " + publishQueue.size)
                        // Each successful publish adds one recursion level, so the depth equals
                        // the number of packets sent in this run.
                        runPublisherInternal(true)
                    } else {
                        log("runItemPublisherInternal", "stop , start publishInternal not ok")
                        publishing = false
                    }
                } else {
                    log("runItemPublisherInternal", "stop publishing list is Empty")
                    publishing = false
                }
            } else {
                log("runItemPublisherInternal", "return already running")
            }
        } catch (e: Exception) {
            log("runItemPublisherInternal", "stop , error: " + e.message)
            // Clearing the flag on any error lets the next startPublisher run instead of returning
            // as "already running".
            publishing = false
        }
    }

    /**
     * Makes sure the user is subscribed to the node before publishing (the subscribe result is not
     * checked), then publishes one PayloadItem whose id is the packet's itemId. Returns true only
     * when the publish path finished without throwing.
     */
    private suspend fun publishItem(payload: PubSubPacket): Boolean {
        if (!isEnabled) return false
        var bResult = false
        try {
            val nodeId = payload.nodeId
            //check subscription
            subscribeFlow(nodeId, UserSession.userId)
                .executeSuspend()
            log("Publishing to nodeId: $nodeId, items: " + payload.itemId)
            try {
                val node = pubSubManager.getNode(nodeId) as? LeafNode
                // The packet's string form is wrapped in the pubsub:baham message element, which
                // extractMessageXml later strips on the receiving side.
                node?.publish(PayloadItem(payload.itemId, SimplePayload("<message xmlns='pubsub:baham'>$payload</message>")))
                log("Published successfully to nodeId: $nodeId")
                bResult = true
            } catch (e: SmackException) {
                log("Error publishing to nodeId: $nodeId, Error: " + e.message)
            }
        } catch (e: Exception) {
            log("Error publishing: " + e.message)
            e.printStackTrace()
        }
        return bResult
    }

    /**
     * Finds the first non-greedy match between the wrapper tags in the payload XML and returns its
     * inner text, or null when there is no match. Example: "<message
     * xmlns='pubsub:baham'>abc</message>" gives "abc". Because "." does not match line breaks by
     * default, inner text containing a newline yields null.
     */
    fun SimplePayload.extractMessageXml(): String? {
        val regex = Regex("<message xmlns='pubsub:baham'>(.*?)</message>")
        val matchResult = regex.find(toXML())
        return matchResult?.groupValues?.get(1)
    }

    /**
     * True only when enabled and the id is non-empty and present in nodeIds, which is filled by
     * CreateNodeJob, addNodeId and the chat-list load in SubscribeAllJob.
     */
    fun isNodeTracked(nodeId:String?): Boolean {
        if (!isEnabled) return false
        if (nodeId.isNullOrEmpty()) return false
        return nodeIds.contains(nodeId)
    }

    /**
     * Detaches the stored listeners from the node and clears them in the map while keeping the
     * subscription flag, so a later AddItemListenerJob registers fresh ones. Failures are only
     * logged.
     */
    fun removeListeners(nodeId: String) {
        try {
            log("removeItemEventListener nodeId:$nodeId")
            val node = pubSubManager.getNode(nodeId) as? LeafNode
            val itemEventListener = subscriptions[nodeId]?.second
            val deletedListener = subscriptions[nodeId]?.third
            if (itemEventListener != null) node?.removeItemEventListener(itemEventListener)
            if (deletedListener != null) node?.removeItemDeleteListener(deletedListener)
            // A node with no entry gets flag false here, which makes the next SubscribeJob attempt
            // a real subscribe.
            subscriptions[nodeId] = Triple(subscriptions[nodeId]?.first ?: false, null, null)
        } catch (e: Exception) {
            log("removeItemEventListener nodeId:$nodeId error: " + e.message)
            e.printStackTrace()
        }
    }


    //<editor-fold desc="create Node">


    class CreateNodeJob(
        private val nodeId: String,
        private val maxItems:Int,
        private val accessModel: AccessModel?,
        private val publishModel: PublishModel?,
        private val deliverPayloads:Boolean?,
        private val notifyRetract:Boolean?
    ):suspend ()->Boolean{
        /**
         * Builds a node configuration form with persistent items always on and each other option
         * applied only when given (maxItems above 0, the rest when non-null), then creates the
         * node. Success means the returned node has a non-empty id; only then is the id recorded
         * in nodeIds. Every exception type is logged and yields false.
         */
        override suspend fun invoke(): Boolean {
            if(!isEnabled) return false
            var bResult = false
            try {
                log("createNode nodeId:$nodeId")
                // The form type is the standard pubsub node_config form type, which the server
                // needs to read the fields as node settings.
                val form = DataForm.builder(DataForm.Type.form)
                    .setFormType("http://jabber.org/protocol/pubsub#node_config")
                    .build()
                val cf = ConfigureForm(form)
                val fillableForm  = cf.fillableForm
                fillableForm.setPersistentItems(true)
                if(maxItems>0){
                    fillableForm.setMaxItems(maxItems)
                }
                if(accessModel!=null){
                    fillableForm.setAccessModel(accessModel)
                }
                if(publishModel!=null){
                    fillableForm.setPublishModel(publishModel)
                }
                if(deliverPayloads!=null){
                    fillableForm.setDeliverPayloads(deliverPayloads)
                }
                if(notifyRetract!=null){
                    fillableForm.setNotifyRetract(notifyRetract)
                }
                val node = pubSubManager.createNode(nodeId, fillableForm) as LeafNode?
                log("createNode nodeId:$nodeId done:" + node?.id)
                // Example: a created node with id "abc" gives true; a null node or null/empty id
                // gives false.
                bResult = !(node?.id?.isNullOrEmpty() ?: true)
                if(bResult){
                    nodeIds.add(nodeId)
                }
            } catch (e: SmackException.NoResponseException) {
                log("createNode nodeId:$nodeId error(NoResponseException): " + e.message)
            } catch (e: XMPPException.XMPPErrorException) {
                log("createNode nodeId:$nodeId error(XMPPErrorException): " + e.message)
            } catch (e: SmackException.NotConnectedException) {
                log("createNode nodeId:$nodeId error(NotConnectedException): " + e.message)
            } catch (e: InterruptedException) {
                log("createNode nodeId:$nodeId error(InterruptedException): " + e.message)
            } catch (e: Exception) {
                log("createNode nodeId:$nodeId error(Exception): " + e.message)
                e.printStackTrace()
            }
            return bResult
        }
    }

    /**
     * Passes goNext false so it respects the publishing guard and returns if a loop is already
     * running.
     */
    private class PublishLoopJob : suspend () -> Unit {
        override suspend fun invoke() {
            runPublisherInternal(false)
        }
    }

    /**
     * Only wraps SubscribeJob; nothing runs until the caller executes the returned RemoteCall.
     */
    fun subscribeFlow(nodeId: String, userId: String) = RemoteCall(SubscribeJob(nodeId, userId))

    /**
     * startPublisher runs immediately when this is called, before the returned RemoteCall is ever
     * executed.
     */
    fun startPublisherFlow() = run {
        startPublisher()
        RemoteCall(PublisherFlowJob())
    }



    private class PublisherFlowJob : suspend () -> Unit{
        override suspend fun invoke() {
            subscribeAllFlow(false)
        }
    }

    /**
     * maxItems is last here but second in CreateNodeJob's constructor; the arguments are reordered
     * positionally below.
     */
    fun createNodeFlow(
        nodeId:String,
        accessModel: AccessModel?,
        publishModel: PublishModel?,
        deliverPayloads:Boolean?,
        notifyRetract:Boolean?,
        maxItems:Int
    ) = RemoteCall(CreateNodeJob(
        nodeId,
        maxItems,
        accessModel,
        publishModel,
        deliverPayloads,
        notifyRetract
    ))

    //</editor-fold>



    suspend fun deleteItem(nodeId: String?, itemId:String?):Boolean {
        // Returns true once the delete call returns without exception. Local rows are not changed
        // here; they change only when a delete event reaches DeleteListener.
        try {
            if(!isEnabled) return false
            log("deleteItem nodeId:$nodeId , itemId:$itemId")
            val node = pubSubManager.getNode(nodeId) as? LeafNode
            node?.deleteItem(itemId)
            return true
        } catch (e: java.lang.Exception) {
            log("deleteItem nodeId:$nodeId , itemId:$itemId , error: " + e.message)
            e.printStackTrace()
        }
        return false
    }

    /**
     * Deletes the node on the server, drops it from nodeIds and then requests an unsubscribe for
     * the given user name (the domain is appended in UnsubscribeJob); the unsubscribe result is
     * not checked. A server error reply is reported as true, though in that case nodeIds and the
     * unsubscribe are skipped; any other Throwable gives false.
     */
    fun deleteNode2(nodeId: String , jid:String):Boolean {
        try {
            if(!isEnabled) return false
            log("deleteNode nodeId:$nodeId")
            pubSubManager.deleteNode(nodeId)
            log("deleteNode nodeId:$nodeId done")
            nodeIds.remove(nodeId)
            unsubscribeFlow(nodeId, jid).executeWithHandler(null, { })
            return true
        } catch (e: XMPPException.XMPPErrorException) {
            log("deleteNode nodeId:$nodeId error(Exception): " + e.message)
            e.printStackTrace()
            return true
        } catch (e: Throwable) {
            log("deleteNode nodeId:$nodeId error(Exception): " + e.message)
            e.printStackTrace()
            return false
        }
    }

    /**
     * Subscribes only when no earlier attempt is recorded for the node; otherwise it just makes
     * sure listeners are attached and returns true. The flag is set after any subscribe reply,
     * whatever its state, and after a "Node not found" error, so such nodes are not tried again
     * until UnsubscribeJob resets the flag or clearSubscriptions empties the map.
     */
    class SubscribeJob(
        private val nodeId: String,
        private val username: String
    ) : suspend () -> Boolean {
        override suspend fun invoke(): Boolean {
            if (!isEnabled) return false
            // Example: no entry, or an entry whose flag is false, goes down the subscribe path; an
            // entry with flag true goes to the else branch.
            if (subscriptions[nodeId] == null || subscriptions[nodeId]!!.first == false) {
                var bResult = false
                // The JID is plain concatenation, so ServerAddresses.INSTANCE.domain must carry any
                // separator itself.
                val jid = username + ServerAddresses.INSTANCE.domain
                try {
                    log("subscribe nodeId:$nodeId , jid:$jid")
                    val node = pubSubManager.getNode(nodeId) as? LeafNode
                    val result = node?.subscribe(jid)
                    log("subscribe nodeId:$nodeId , jid:$jid result.state:" + result?.state.toString())
                    // Only the subscribed state counts; any other state, or a null result when the
                    // node is not a leaf node, gives false and no listeners.
                    bResult = result?.state == Subscription.State.subscribed
                    subscriptions[nodeId] = Triple(
                        true,
                        subscriptions[nodeId]?.second,
                        subscriptions[nodeId]?.third
                    )
                    if (bResult) {
                        addItemListenerFlow(nodeId).executeSuspend()
                    }
                } catch (e: Exception) {
                    // Detected by text in the exception message, so only errors whose message
                    // contains "[Node not found]" mark the node as handled.
                    if(e.message!=null && (e.message)!!.contains("[Node not found]")){
                        subscriptions[nodeId] = Triple(
                            true,
                            subscriptions[nodeId]?.second,
                            subscriptions[nodeId]?.third
                        )
                    }
                    log("subscribe nodeId:$nodeId , jid:$jid error: " + e.message)
                    e.printStackTrace()
                }
                return bResult
            } else {
                log("subscribe nodeId:$nodeId , already subscribed")
                // AddItemListenerJob does nothing when a listener is already stored, so repeating
                // this is harmless.
                addItemListenerFlow(nodeId).executeSuspend()
            }
            return true
        }
    }

    /**
     * Sets one affiliation on the node as its owner. The server's reply is only logged; the result
     * is false only when something throws, including a jid that JidCreate cannot parse.
     */
    class SetAffiliationJob(
        private val userId: String,
        private val nodeId: String,
        private val type: Affiliation.Type
    ) : suspend () -> Boolean {
        override suspend fun invoke(): Boolean {
            if (!isEnabled) return false
            var bResult = true
            val jid = userId + ServerAddresses.INSTANCE.domain
            try {
                log("setAffiliation for (nodeId:$nodeId, jid:$jid , type:$type) ...")
                val node = pubSubManager.getNode(nodeId) as? LeafNode
                val affiliations = arrayListOf(Affiliation(JidCreate.bareFrom(jid), type))
                val result = node?.modifyAffiliationAsOwner(affiliations)
                log("setAffiliation for (nodeId:$nodeId, jid:$jid , type:$type) result:$result")
            } catch (e: Exception) {
                log("setAffiliation for (nodeId:$nodeId, jid:$jid , type:$type) error:" + e.message)
                e.printStackTrace()
                bResult = false
            }
            return bResult
        }
    }

    /**
     * Takes nodeId before userId, while the job takes userId first; the arguments are swapped when
     * constructing it.
     */
    fun setAffiliationFlow(nodeId: String, userId: String, type: Affiliation.Type) = RemoteCall(
        SetAffiliationJob(
            userId,
            nodeId,
            type
        )
    )

    fun subscribeAllFlow(onlyAddItemListener:Boolean) = RemoteCall(
        SubscribeAllJob(
            onlyAddItemListener
        )
    )

    /**
     * Collects node ids, then either only attaches listeners or fully subscribes to each, one
     * after another. When nodeIds is empty it reads the ids of MUC chats from the chat-list
     * provider and fills nodeIds with them; otherwise it uses nodeIds as it is.
     */
    private class SubscribeAllJob(private val onlyAddItemListener:Boolean) : suspend () -> Unit {
        override suspend fun invoke() {
            if (!isEnabled) return
            log("subscribeToMyNodes onlyAddItemListener:$onlyAddItemListener ...")
            val chats = ArrayList<ChatItem>()
            // Once nodeIds holds any entry, the chat list is not read again, so chats missing from
            // nodeIds are not covered by this run.
            if(nodeIds.isEmpty()){
                try {
                    val cursor: Cursor? = Application.getContext().contentResolver.query(
                        BahamContentProvider.chatListUri,
                        arrayOf("id"),
                        "type = ?",
                        arrayOf(GroupType.MUC.toString()),
                        null
                    )
                    cursor?.use {
                        if (cursor.moveToFirst()) {
                            do {
                                val chat = ChatItem()
                                chat.id = it.getString(it.getColumnIndexOrThrow("id"))
                                // A null chat id becomes the empty string and is added to nodeIds
                                // as such.
                                val nodeId = chat.id ?: ""
                                if(!nodeIds.contains(nodeId)){
                                    nodeIds.add(nodeId)
                                }
                                chats.add(chat)
                            } while (cursor.moveToNext())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else{
                for(key in nodeIds){
                    val chat = ChatItem()
                    chat.id = key
                    chats.add(chat)
                }
            }
            log("subscribeToMyNodes onlyAddItemListener:$onlyAddItemListener size:" + chats.size)
            // With no chats there is nothing to subscribe to or listen on.
            if (chats.isEmpty()) return
            try {
                // A single try surrounds the whole loop, so if any call throws, the remaining
                // nodes are not processed in this run.
                for (chat in chats) {
                    if(onlyAddItemListener){
                        addItemListenerFlow(chat.id ?: "")
                            .executeSuspend()
                    }else{
                        subscribeFlow(chat.id ?: "", UserSession.userId)
                            .executeSuspend()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //<editor-fold desc="Unsubscribe">

    class UnsubscribeJob(
        private val username: String,
        private val nodeId: String
    ) : suspend () -> Boolean {
        /**
         * Unsubscribes the jid, detaches the listeners and resets the flag to false so a later
         * SubscribeJob subscribes again. A server error reply is also reported as true, but then
         * listeners stay attached and the flag is unchanged; other exceptions give false.
         */
        override suspend fun invoke(): Boolean {
            if (!isEnabled) return false
            var bResult = false
            val jid = username + ServerAddresses.INSTANCE.domain
            try {
                log("unsubscribe nodeId:$nodeId , jid:$jid")
                val node = pubSubManager.getNode(nodeId) as? LeafNode
                node?.unsubscribe(jid)
                log("unsubscribe nodeId:$nodeId , jid:$jid")
                removeListeners(nodeId)
                subscriptions[nodeId] = Triple(
                    false,
                    subscriptions[nodeId]?.second,
                    subscriptions[nodeId]?.third
                )
                bResult = true
            } catch (e: XMPPException.XMPPErrorException) {
                bResult = true
                log("unsubscribe nodeId:$nodeId , jid:$jid error: " + e.message)
                e.printStackTrace()
            } catch (e: Exception) {
                log("unsubscribe nodeId:$nodeId , jid:$jid error: " + e.message)
                e.printStackTrace()
            }
            return bResult
        }
    }


    /**
     * Takes nodeId first while the job takes the user name first; the arguments are swapped when
     * constructing it.
     */
    fun unsubscribeFlow(nodeId: String, username: String) = RemoteCall(
        UnsubscribeJob(
            username,
            nodeId
        )
    )

    //</editor-fold>

    // <editor-fold desc="Listener">
    class AddItemListenerJob(private val nodeId: String) : suspend () -> Boolean {
        // Handles retractions on a node: on the app executor it marks matching channel messages
        // with mactive -1 and matching group messages with isreaded 0, each update in its own try
        // so one failing table does not block the other. Row counts are only logged.
        class DeleteListener:ItemDeleteListener{
            override fun handleDeletedItems(event: ItemDeleteEvent?) {
                log("Event nodeId:${event?.nodeId} , handleDeletedItemsReceived start , items:${event?.itemIds.toString()}")
                Application.getExecutor().execute{

                    // The comma-joined string serves only the emptiness check and the log.
                    // Example: ids [a, b] give "a,b".
                    var strItemList  = ""
                    event?.itemIds?.forEach {
                        if(strItemList.isNotEmpty()){
                            strItemList = strItemList + ","
                        }
                        strItemList = strItemList + it
                    }

                    val ids = event?.itemIds ?: emptyList<String>()
                    var count = 0
                    var gpCount = 0
                    if(strItemList.isNotEmpty()){
                        try {
                            val values = ContentValues().apply {
                                put("mactive", -1)
                            }
                            // One placeholder per id keeps the query parameterised. Example: two
                            // ids give "ChanelID =? AND _id in (?,?)" with arguments [nodeId, id1,
                            // id2].
                            count = Application.getContext().contentResolver.update(
                                BahamContentProvider.channelMessageUri,
                                values,
                                "ChanelID =? AND _id in (" + ids.joinToString(",") { "?" } + ")",
                                arrayOf(event?.nodeId, *ids.toTypedArray())
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        try {
                            val values = ContentValues().apply {
                                put("isreaded", 0)
                            }
                            gpCount = Application.getContext().contentResolver.update(
                                BahamContentProvider.groupMsgUri,
                                values,
                                "GroupID =? AND _id in (" + ids.joinToString(",") { "?" } + ")",
                                arrayOf(event?.nodeId, *ids.toTypedArray())
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    log("Event nodeId:${event?.nodeId} , handleDeletedItemsReceived: ${strItemList} , gpCount:$gpCount , chCount:$count")
                }
            }

            /**
             * A purge is only logged; local rows are left unchanged.
             */
            override fun handlePurge() {
                log("Event , handlePurgeReceived")
            }
        }


        // Does nothing when a listener is already stored for the node; otherwise builds both
        // listeners, registers them on the node and stores them while keeping the existing
        // subscription flag. Returns false only when something throws.
        override suspend fun invoke(): Boolean {
            if (!isEnabled) return false
            var bResult = true
            try {
                if (subscriptions[nodeId]?.second != null) {
                    log("addItemEventListener nodeId:$nodeId already added listener")
                } else {
                    log("addItemEventListener nodeId:$nodeId")
                    val node = pubSubManager.getNode(nodeId) as? LeafNode
                    // For each payload item: extract the wrapped text, URL-decode it, parse it as
                    // a PubSubPacket, and for channel packets convert the messages into a DataSet
                    // and hand it to MessageDbWriter. Group packets are recognised but left
                    // unhandled. Each item has its own try, so one bad item does not stop the
                    // rest.
                    val itemEventListener = ItemEventListener<Item> { event ->
                        log("Event node:" + event.nodeId + " , onItemEventReceived => [itemSize:" + event.items?.size.toString() + "]")
                        event.items?.forEach{
                            val item = (it as? PayloadItem<*>?)
                            if (item != null) {
                                try {
                                    val simplePayload = item.payload as SimplePayload
                                    // When the wrapper is missing, extractMessageXml returns null
                                    // and URLDecoder.decode throws on it; the per-item catch
                                    // absorbs that. URL-decoding also turns "+" into a space.
                                    val s = URLDecoder.decode(simplePayload.extractMessageXml(), "UTF-8")
                                    val mucPacket:PubSubPacket? = if (s != null) s.fromJsonSafe(
                                        PubSubPacket::class.java
                                    ) else null
                                    val itemId = item.id
                                    if (mucPacket?.type == MucPacketType.Group.toString()) {

                                    } else if (mucPacket?.type == MucPacketType.Channel.toString()) {
                                        val messages = mucPacket.parseChannelMessages
                                        if (messages != null) {
                                            val dataSet: DataSet? = messages.fromChannelMessages()
                                            if(dataSet!=null){
                                                MessageDbWriter.perform(MessageDbAction.create(dataSet, true, true))
                                                    .executeWithHandler(null, { _ -> })
                                            }
                                        }
                                    }
                                    log("Event node:" +item.node+ " , onItemEventReceived => [itemId:" + itemId + "]")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                    }
                    val deleteListener = DeleteListener()
                    node?.addItemEventListener(itemEventListener)
                    node?.addItemDeleteListener(deleteListener)
                    subscriptions[nodeId] = Triple(
                        subscriptions[nodeId]?.first ?: false,
                        itemEventListener,
                        deleteListener
                    )
                }
            } catch (e: Exception) {
                bResult = false
                log("addItemEventListener nodeId:$nodeId error: " + e.message)
                e.printStackTrace()
            }
            return bResult
        }
    }


    fun addItemListenerFlow(nodeId: String) = RemoteCall(
        AddItemListenerJob(
            nodeId
        )
    )

    // </editor-fold>

    /** After login, the items of the subscribed channel nodes arrive again. */
    fun onXmppAuthenticated() {
        // Only listeners are re-attached here (onlyAddItemListener true); no new subscribe
        // requests are sent.
        startItemListening()
    }

    fun startItemListening(){
        // The completion callback is empty, so failures show only in the log.
        subscribeAllFlow(true).executeWithHandler(null,{ })
    }


    /**
     * Only the local map is cleared; nothing is sent to the server and listeners already on nodes
     * are not removed. Afterwards SubscribeJob and AddItemListenerJob treat every node as new.
     */
    fun clearSubscriptions(){
        subscriptions.clear()
    }

    /**
     * Joins the parts with " , " and writes null parts as "null"; for example ("a", null) becomes
     * "a , null". In debug builds the text is also appended to PubSubActivity's live data, posted
     * to the main looper because LiveData.setValue must run on the main thread.
     */
    private fun log(vararg msg: String?) {
        var m = ""
        for (s in msg) {
            if (m.isNotEmpty())
                m += " , "
            m += s ?: "null"
        }
        if (DebugFlags.DEBUG) {
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                PubSubActivity.resultLiveData.value = PubSubActivity.resultLiveData.value + "\n\n" + m
            }
        }
        Logger.log(
            ChannelService::class.java.simpleName,
            m
        )
    }

    /**
     * Ignores null, empty and already present ids, so nodeIds stays free of duplicates through
     * this path.
     */
    fun addNodeId(nodeId:String?){
        if(!nodeId.isNullOrEmpty() && !nodeIds.contains(nodeId)){
            nodeIds.add(nodeId)
        }
    }

    //<editor-fold desc="Build Payload">
    private fun buildGroupMessages(
        groupId:String?,
        txt:String?,
        fTitle:String?,
        fLength:String?,
        fSize:String?,
        replyId:String?,
        sticker:String?,
        extra_data:String?,
        message_attr:String?,
        ownerId:Long?,
        MID:Long?,
        ownerName:String?,
        time:Long?,
    ):GroupMessages{
        // Missing values fall back to the session user, the stored avatar id and the time since
        // last activity. replyId is stored in the MPic field, and groupId is written to both GID
        // and Groupid.
        val gm = GroupMessages()
        // The same value is used as MTime and, when MID is null, as MID, so the packet's item id
        // then equals its time value.
        val elapsedSinceActivity = time?: ApiServices.getInstance().timeSinceLastActivity()
        gm.setMID(MID?: elapsedSinceActivity)
        gm.setGID(groupId)
        gm.setMText(txt)
        gm.setMPic(replyId)
        gm.setMTime(elapsedSinceActivity)
        gm.setMOwnerID(ownerId?: UserSession.userId.toLong())
        gm.setMOwnerName(ownerName?: UserSession.userName)
        gm.setMOwnerPic(AppPreferences.getInstance().getAvatarFileId() ?: "")
        gm.setExtra_data(extra_data)
        gm.setMessage_attr(message_attr)
        gm.setGroupid(groupId)

        // A null or empty length becomes 0; a non-numeric length throws NumberFormatException.
        gm.FLenght = (fLength?.ifEmpty { "0" }?:"0").toLong()
        gm.FTitle = fTitle
        gm.FSize = fSize
        gm.sticker = sticker

        // Reactions and status are always cleared on outgoing group messages.
        gm.reactions = null
        gm.status = null
        return gm
    }

    /**
     * Builds the GroupMessages from the fields and wraps it in a packet with no Smack Message
     * attached.
     */
    @Throws(UnsupportedEncodingException::class)
    fun buildGroupPayload(
        groupId:String?,
        txt:String?,
        fTitle:String?,
        fLength:String?,
        fSize:String?,
        replyId:String?,
        sticker:String?,
        extra_data:String?,
        message_attr:String?,
        ownerId:Long?,
        MID:Long?,
        ownerName:String?,
        time:Long?
    ): PubSubPacket {
        return buildGroupPacket(
            message = null,
            gm = buildGroupMessages(
                groupId,
                txt,
                fTitle,
                fLength,
                fSize,
                replyId,
                sticker,
                extra_data,
                message_attr,
                ownerId,
                MID,
                ownerName,
                time
            ), groupId)
    }

    /**
     * Serialization falls back to an empty string. The item id is the MID, so two packets with the
     * same MID publish to the same item id, which in pubsub replaces the earlier item.
     */
    @Throws(UnsupportedEncodingException::class)
    fun buildGroupPacket(message: Message?, gm:GroupMessages, groupId:String?): PubSubPacket {
        val itemContent = gm.serializeGroupMessage()?:""
        return PubSubPacket(MucPacketType.Group, itemContent, groupId?:"", gm.getMID().toString(),message)
    }

    /**
     * Builds a channel packet whose item id, MID and MTime all come from one value. A non-numeric
     * replyId or channelId throws NumberFormatException; a null channelId becomes 0 in the message
     * and an empty node id in the packet.
     */
    @Throws(UnsupportedEncodingException::class)
    fun buildChannelPayload(
        txt:String?,
        channelId:String?,
        replyId:String?,
        sticker:String?,
        extra_data:Extra_Data?,
        message_attr:String?,
        fTitle:String?,
        fLength:String?,
        fSize:String?,
        createdFileUrl:String?,
        isPinned:Boolean?
    ):PubSubPacket{
        var hasFile = false
        // The media URL is written into the file extra only when the info marks the message as a
        // file; only that case sets hasFile.
        if(extra_data?.getFileExtra()!=null) {
            if (extra_data.info!=null && extra_data.info.isFile){
                hasFile = true
                val fileExtra: FileExtra? = extra_data.getFileExtra()
                fileExtra?.setMediaUrl(createdFileUrl)
            }
        }
        // Without extra data the field is an empty string; otherwise it is the Gson JSON of the
        // extra data.
        val strJson = if(extra_data!=null) {
            var json = Gson().toJson(extra_data)
            // "@V1" prefix when no reply username is set
            if(extra_data.reply_Username==null) json = "@V1" + json
            json
        }else{
            ""
        }
        // Example: replyId "42" gives mid 42, used as MID, MTime and item id; with a null replyId
        // the current time in milliseconds is used.
        val mid = replyId?.toLong()?:System.currentTimeMillis()
        Application.getContext()
        val messages = ChanelMessages()
        messages.setMID(mid)
        messages.setCID(channelId?.toLong()?:0L)
        messages.setMText(txt)
        // Example: with a file attached, or no URL, MPic is ""; with a URL and no file it holds
        // that URL.
        messages.setMPic(if(hasFile || createdFileUrl == null) "" else createdFileUrl)
        messages.setMTime(mid)
        messages.setMOwnerID(UserSession.userId.toLong())
        messages.setMOwnerName(UserSession.userName)
        messages.setMOwnerPic(AppPreferences.getInstance().getAvatarFileId() ?: "")
        messages.setExtra_data(strJson)
        messages.setMessage_attr(message_attr)
        messages.reactions = null
        messages.isPinned = isPinned
        messages.setStatus(1)
        messages.setMDeliver(1)
        messages.setMVideo(null)

        // Unlike the group builder, a non-numeric length becomes 0 here instead of throwing.
        messages.FLenght = fLength?.toLongOrNull()?:0
        messages.setFTitle(fTitle)
        messages.setFSize(fSize)
        messages.sticker = sticker

        // Serialized with the shared GsonHolder instance; unlike group packets, no Smack Message
        // is passed.
        return PubSubPacket(MucPacketType.Channel, GsonHolder.gson.toJson(messages) , channelId?:"" , mid.toString())
    }

    //</editor-fold>

}
