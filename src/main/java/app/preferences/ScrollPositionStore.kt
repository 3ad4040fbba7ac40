/*
 * Keeps one chat scroll position per conversation in the "scrollPos" SharedPreferences, as JSON
 * under a key made of the conversation type and id. save anchors on the first visible real message
 * and records its row id, order and pixel offset. load returns that record for the matching key,
 * and clear removes it. When save cannot store a position, it calls back into the activity.
 */
package app.preferences

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.ScrollMessageData
import ir.melvono.baham.ui.conversation.chatActivity
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.intDpToPx

object ScrollPositionStore {

    @JvmStatic
    fun load(ctx: Context, areaType: ConversationType, id: String?): ScrollMessageData? {
        // The key is areaType's string form, a dot and the id; a null id becomes the text "null"
        // in the key.
        val key = "$areaType.$id"
        var result: ScrollMessageData? = null
        val prefs = ctx.getSharedPreferences("scrollPos", Context.MODE_PRIVATE)
        try {
            result = prefs.getString(key, "")?.fromJsonSafe(ScrollMessageData::class.java)
            // A missing, unparseable or id-less entry returns null, and any exception also yields
            // null.
            if (result?.seenMessageId.isNullOrEmpty()) result = null
            else Log.d("scrollToPos", "get: " + result?.seenMessageId)
        } catch (ignored: Exception) {
        }
        return result
    }

    @JvmStatic
    fun clear(context: Context?, areaType: ConversationType, id: String?) {
        val key = "$areaType.$id"
        // Mode 0 equals MODE_PRIVATE, so this opens the same file as load; a null context does
        // nothing.
        context?.getSharedPreferences("scrollPos", 0)?.let { sharedPref ->
            with(sharedPref.edit()) {
                remove(key)
                apply()
            }
        }
    }


    @JvmStatic
    fun save(activity: chatActivity) {

        try {

            val adapterSize = activity.chatAdapter?.itemCount ?: 0
            // -1 stands for no visible item and blocks saving below.
            var positionStart = activity.layoutManager?.findFirstVisibleItemPosition() ?: -1

            // The order comes from the last visible row, while the saved anchor comes from the
            // first visible row.
            activity.chatAdapter.getMessageAt(activity.layoutManager.findLastVisibleItemPosition())?.order?.let { currentOrder ->

                if (adapterSize > 0 && positionStart > -1 && currentOrder.isNotEmpty()) {
                    var messageSet = activity.chatAdapter.getMessageAt(positionStart)
                    // step back over rows whose message id is "-401"
                    while (messageSet != null && messageSet.messageID == "-401")
                        messageSet = activity.chatAdapter.getMessageAt(--positionStart)

                    messageSet?.let { ms ->

                        val id = activity.findMessageRowId(ms.order, ms.messageID)

                        // The row must be found by findMessageRowId and the message must have an
                        // id; otherwise nothing is stored.
                        if (id > -1 && !ms.messageID.isNullOrEmpty()) {
                            val view = activity.layoutManager.findViewByPosition(positionStart)

                            var yOffset = view?.top
                            // A nonzero top is shifted up by 5 dp; a zero or null top is kept as
                            // it is.
                            yOffset =
                                if (yOffset != null && yOffset != 0)
                                    yOffset - 5.intDpToPx()
                                else
                                    yOffset

                            Log.d("scrollToPos", "save: " + ms.messageText + " " + ms.messageID + " top:" + yOffset)

                            ScrollMessageData(
                                activity.getParentId(),
                                id.toString(),
                                ms.messageID,
                                ms.stanzaId,
                                currentOrder,
                                yOffset
                            ).also {

                                activity.getSharedPreferences("scrollPos", Context.MODE_PRIVATE)
                                    .edit().also { editor ->

                                        val stringKey = "${activity.getConversationType()}.${it.parentID}"
                                        // An entry whose fistMessageID is "-1" removes the stored
                                        // position instead of writing it.
                                        if (it.fistMessageID == "-1")
                                            editor.remove(stringKey).apply()
                                        else
                                            editor.putString(stringKey, Gson().toJson(it)).apply()
                                    }

                                // Returns only after a put or remove, so the failure callback
                                // below is skipped.
                                return
                            }

                        }
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when any check fails or an exception is caught, telling the activity that no
        // position was saved.
        activity.onScrollPositionNotSaved()
    }

}
