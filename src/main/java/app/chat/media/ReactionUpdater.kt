/*
 * Polls the server for message reactions and writes them into the local group or channel message
 * tables. launchUpdate waits 2 seconds on the first call and 20 seconds on later calls. It then
 * either reschedules itself or requests reactions for the comma-joined ids from getIds. Success
 * goes to onReactionsFetched, which stores each ReactionResult through updateReactionRecord and
 * notifies observers. Failure goes to onReactionsFailed. Both handlers call launchUpdate again on
 * the companion's shared instance, so polling continues while isAvailable returns true.
 */
package app.chat.media

import android.content.ContentValues
import android.net.Uri
import app.api.ApiService
import app.api.TextHolder
import app.helpers.Logger
import app.muc.AppSchedulers
import com.google.gson.Gson
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.model.ReactionResult
import ir.melvono.baham.util.Application
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReactionUpdater() {

    companion object {
        /**
         * Every success and failure handler reschedules through this instance and writes rows
         * through it.
         */
        private val instance = ReactionUpdater()

        /**
         * This gives the companion a way to reach the private updateReactionRecord on a given
         * instance.
         */
        fun updateReaction(va: ReactionUpdater,type: AreaType,to: String,reactionResult: ReactionResult,gson: Gson) : Uri?{
            return va.updateReactionRecord(type,to,reactionResult,gson)
        }

        private fun onReactionsFetched(
            type: AreaType,
            getType: () -> AreaType,
            getRequestingId: () -> String?,
            getIsLoadingAllowed: () -> Boolean,
            getRequestingIdsList: () -> ArrayList<String>,
            areaId: String,
            it: TextHolder,
        ) {
            try {
                var uri: Uri? = null
                // One Gson is shared by all items of a single response.
                val gs = Gson()
                // A value that is not a list throws here. The catch below prints it, and polling
                // still continues.
                val reactionsResponse = it.value!! as ArrayList<ReactionResult>
                reactionsResponse.forEach { item ->
                    uri = updateReaction(instance, type, areaId, item, gs) ?: uri
                }

                // uri stays set once any item's row changed, so the notify depends on whether any
                // row changed.
                if (uri != null)
                    Application.getInstance().contentResolver.notifyChange(uri!!, null)

                // For comments, the reply and feed URIs are notified even when no row changed.
                if (type == AreaType.Comments){
                    Application.getInstance().contentResolver.notifyChange(BahamContentProvider.replyCommentUri, null)
                    Application.getInstance().contentResolver.notifyChange(BahamContentProvider.feedNotifyUri, null)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }


            // This sits outside the try, so polling resumes after a parse failure, with the
            // 20-second delay.
            instance.launchUpdate(getType,getRequestingId,getIsLoadingAllowed,getRequestingIdsList,false)
        }

        private fun onReactionsFailed(
            getIsLoadingAllowed: () -> Boolean,
            getType: () -> AreaType,
            getRequestingId: () -> String?,
            getRequestingIdsList: () -> ArrayList<String>,
            it: Throwable,
        ) {
            it.printStackTrace()
            // Retrying happens only while loading is allowed. launchUpdate checks the same
            // condition again before launching.
            if (getIsLoadingAllowed.invoke()) {
                instance.launchUpdate(getType,getRequestingId,getIsLoadingAllowed,getRequestingIdsList,false)
            }
        }
    }

    fun launchUpdate(areaType : () -> AreaType,chatId : () -> String? ,isAvailable : () -> Boolean,getIds : () -> ArrayList<String>,firstInvoke : Boolean ) {
        // If loading is not allowed at call time, nothing is launched and the polling loop ends.
        if (isAvailable.invoke()) {
            GlobalScope.launch {
                if (!firstInvoke)
                    delay(20*1000)
                else
                    delay(2*1000)
                if (isAvailable.invoke()) {
                    // With no chat id, or in a private chat, no request is made and the loop just
                    // waits another 20 seconds.
                    if (chatId.invoke() == null || areaType.invoke() == AreaType.Private) {
                        launchUpdate(areaType,chatId,isAvailable,getIds,false)
                    } else {
                        val requestingIds = getIds.invoke()
                        if (requestingIds.isEmpty()) {
                            launchUpdate(areaType,chatId,isAvailable,getIds,false)
                        } else {
                            var stdMessages = ""
                            // The ids are joined with commas and no trailing comma, e.g.
                            // ["a","b","c"] becomes "a,b,c".
                            requestingIds.forEachIndexed { index, stdMessage ->
                                val lastD = if (index == requestingIds.lastIndex) "" else ","
                                stdMessages += stdMessage+lastD
                            }
                            val type = areaType.invoke()
                            // chatId is invoked again here, and the !! relies on it still being
                            // non-null after the check above.
                            val aead= chatId.invoke()!!
                            val messagesId = stdMessages
                            ApiService.
                            getMessagesReactions(aead,messagesId,type).
                            launchWithLifecycle(null,{
                                onReactionsFetched(type,areaType,chatId,isAvailable,getIds,aead,it as TextHolder)
                            },{
                                onReactionsFailed(isAvailable,areaType,chatId,getIds,it)
                            })
                        }
                    }
                } else
                    this.cancel()
            }
        }
    }

    private fun updateReactionRecord(type: AreaType,chat: String,reactionResult: ReactionResult,gs : Gson) : Uri? {
        try {
            val values = ContentValues()
            val cc = MessageReactions()
            // Null reactions store an empty results list, not a null column.
            reactionResult.reactions?.forEach {
                cc.results.add(it)
            }
            val str = gs.toJson(cc)
            values.put("reaction",  str)
            var askerIdKeyName: String? = null
            // _id is the default message column and is replaced only for joined groups.
            var messageId="_id"
            var uri: Uri? = null
            when (type) {
                AreaType.Groups -> {
                    uri = BahamContentProvider.groupMsgUri
                    askerIdKeyName = "GroupID"
                    // Joined groups match rows by StanzaID, others by _id. The lookup blocks the
                    // calling thread until it finishes.
                    messageId =if(AppSchedulers.isJoined(chat).executeBlocking() == true)
                        "StanzaID" else
                        "_id"
                }
                AreaType.Channels -> {
                    uri = BahamContentProvider.channelMessageUri
                    askerIdKeyName = "ChanelID"
                }
                else -> {}
            }
            val id = uri?.let {
                // Only rows of this chat and message whose stored reaction differs from the new
                // JSON, or is null, are updated. An unchanged row therefore counts as zero.
                Application.getInstance().contentResolver.update(it, values, "$askerIdKeyName = ? AND $messageId =? AND (reaction != ? OR reaction IS NULL) ", arrayOf(chat,reactionResult.id,str,"preventNotify"))

            } ?: 0
            Logger.log("ReactionUpdater",id)
            // Zero updated rows returns null, so the caller's uri keeps its earlier value and no
            // notification is made for this item.
            if (id < 1)
                return null
            return uri
        }catch (e: Exception){e.printStackTrace()}
        // A failing update is printed and treated like an unchanged row.
        return null
    }
}
