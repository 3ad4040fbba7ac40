/*
 * Turns one push payload into local effects: the JSON is parsed into a Cloud once, its fn key is
 * mapped to an EventType, and one branch per type writes to the content provider, hands actions to
 * MessageDbWriter, posts EventBus events, sends local broadcasts or shows notifications. Many
 * branches first compare the signed-in user's id with an id carried in the payload and drop the
 * payload on mismatch. Group and channel message branches look up the room through ChatRepository
 * and finish in saveGroupName or saveGroupInfo inside that callback. A payload that fails to parse
 * ends handling after being logged, so no branch ever sees a null Cloud.
 */
package ir.melvono.baham.services.fcm

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.chat.ApiServices
import ir.melvono.baham.R
import events.EventBus
import app.ui.viewext.getStringRes
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.model.Cloud
import ir.melvono.baham.model.MessageDbAction
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.PV_Message
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.ui.extra.MSG_Activity
import ir.melvono.baham.ui.extra.ShowADVActivity
import ir.melvono.baham.ui.game.QuizZoneActivity
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder
import ir.melvono.baham.util.utils.AppUtils2
import app.api.GsonHolder
import chat.messages.convert.fromCloud
import chat.messages.convert.fromPvMessage
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.notification.NotificationContent
import app.notification.NotificationHelper
import app.notification.NotificationItem
import app.preferences.AppPreferences
import ir.melvono.baham.data.preference.PreferenceUtils
import app.promo.QuizGameIds
import app.promo.QuizZoneFragment
import app.database.ChatRepository
import chat.send.MessageDbWriter
import app.notification.seen.InsertEventFromFcmUseCase
import app.muc.ChannelService
import app.muc.AppSchedulers

object GcmMessageHandler2 {

    /**
     * Dispatches one raw payload; message is the full JSON text and from is only logged. Most
     * branches start asynchronous work or show notifications and return without waiting, and
     * several branches silently return when a required field is null or belongs to another user.
     */
    @JvmStatic
    fun handleGcmMessage(message: String, context: Context, from: String) {
        Log.i("GcmMessageHandler", "$message $from ")
        // parseCloud has already logged the failure, so a malformed payload just ends here.
        val receivedCloud = parseCloud(message)?:return
        val type =EventType.fromKey(receivedCloud.fn)
        // Read once and reused by the user checks below, which compare it either with myid or with
        // the numeric UID or owner id of the payload.
        val myId=UserSession.userIdValue
        when(type){
            // These three types share one insertion labelled "Event", while FOLLOW below uses
            // "ADD"; the flows are launched with a no-op callback, so their results are not
            // observed here.
            EventType.COMMENT_NOTIFICATION,
            EventType.REPLAY_COMMENT,
            EventType.EVENT->{
                InsertEventFromFcmUseCase().asFlow(InsertEventFromFcmUseCase.Request( receivedCloud,"Event")).launchInScope(null, {})
            }
            EventType.FOLLOW->{
                InsertEventFromFcmUseCase().asFlow(InsertEventFromFcmUseCase.Request( receivedCloud,"ADD")).launchInScope(null, {})
            }
            EventType.LINK->{
                // The payload's UID travels as the "qid" extra and its UName becomes the
                // notification body.
                val intent = Intent(context, MSG_Activity::class.java)
                intent.putExtra("qid", receivedCloud.UID)
                val notification=NotificationContent(
                    title = getStringRes(R.string.app_name),
                    body = receivedCloud.UName,
                    intent = intent,
                    uuid = 33,
                    uPicUri = null
                )
                // LINK and LINK2 both pass uuid 33, so they share one notification id.
                NotificationHelper.showNotificationInBackground( context,
                    NotificationItem(notification, NotificationGroup.MSG) )
            }
            EventType.LINK2->{
                val intent = Intent(context, LinkActivity::class.java)
                // GID is reused here as a URI string; when it is null the intent carries no data.
                intent.data = if (receivedCloud.GID != null) Uri.parse(receivedCloud.GID) else null
                val notification=NotificationContent(
                    title = receivedCloud.FTitle,
                    body = receivedCloud.Message,
                    intent = intent,
                    uuid = 33,
                    uPicUri = null
                )
                NotificationHelper.showNotificationInBackground( context,
                    NotificationItem(notification, NotificationGroup.MSG) )
            }
            EventType.INSERT_PV_MESSAGE->{
                // Private messages addressed to another account are dropped.
                if (myId != receivedCloud.myid) return
                // The raw JSON is parsed a second time as PV_Message to pick up its message
                // fields; MTime is scaled by 1000 before storing, so an MTime of 12 becomes the
                // string "12000".
                val mm = GsonHolder.gson.fromJson(message, PV_Message::class.java)
                mm?.apply {
                    setMTime((receivedCloud.MTime * 1000).toString())
                    status =1
                    jokeType=2
                }
                // A null PV_Message ends handling here, inside the argument expression, before
                // anything is written.
                MessageDbWriter.perform(MessageDbAction.create((mm ?: return).fromPvMessage(true), false, true)).executeIgnoringResult(null)
            }
            EventType.INSERT_CHANNEL_MESSAGE->{
                // Messages sent by the current user are skipped; a null GID ends handling.
                if (myId != receivedCloud.UID.toLong()) {
                    val groupId=receivedCloud.GID?.toLong()?:return
                    val chatRepository=ChatRepository.instance()
                    // The save happens later, inside the execute callback, with the value observed
                    // for the room passed as the new name; saveGroupName ignores a null or empty
                    // value.
                    chatRepository.observeRoom(groupId,ConversationType.Channel)
                        .execute(null){
                            saveGroupName(receivedCloud,ConversationType.Channel,it)
                        }
                }
            }
            EventType.UPDATE_PIN_CHANNEL_MESSAGE->{
                val eventBus = EventBus.getInstance()
                // Clears the pinned flag: with MID 0 every pinned row is unpinned, otherwise only
                // the row with that id, so MID 42 gives the clause "_id = 42".
                val cv = ContentValues()
                cv.put("pinned", 0)
                var WhereClause = "pinned = 1"
                if (receivedCloud.MID != 0L)
                    WhereClause = "_id = " + receivedCloud.MID
                context.contentResolver.update(BahamContentProvider.messagesUri, cv, WhereClause, null)
                // The change is announced on the messages URI so observers reload before EVENT_PIN
                // is posted with 1 and the MID.
                context.contentResolver.notifyChange(BahamContentProvider.messagesUri, null)
                eventBus.postEvent(EventBus.EVENT_PIN, 1, receivedCloud.MID)
            }
            EventType.INSERT_GROUP_MESSAGE->{
                if (myId != receivedCloud.UID.toLong()) {
                    val groupId=receivedCloud.GID?.toLong()?:return
                    val chatRepository=ChatRepository.instance()
                    chatRepository.observeRoom(groupId,ConversationType.Group)
                        .execute(null){
                            // Unlike the channel branch, saveGroupInfo also turns escaped "\n"
                            // sequences in the message into real newlines.
                            saveGroupInfo(receivedCloud,ConversationType.Group,it)
                        }
                }
            }
            EventType.DELETE_GROUP_MESSAGE->{
                val groupId=receivedCloud.GID?.toLongOrNull()?:return
                val conversationType= ConversationType.Group
                // DMID is a comma-separated id list; blanks and empty entries are dropped, so "5,
                // 7,," yields the ids 5 and 7 and one Delete action each.
                val messageIds= receivedCloud.DMID.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                val list1: ArrayList<MessageDbAction.Delete> = messageIds.map {
                    MessageDbAction.Delete(
                        keepMessage = false,
                        conversationType = conversationType,
                        chatId = groupId,
                        xmpp = false,
                        messageId = it.toLong()
                    )
                } as ArrayList<MessageDbAction.Delete>
                // All deletions go to MessageDbWriter as a single batch rather than one call per
                // id.
                MessageDbWriter.performAll(list1 as List<MessageDbAction>).executeIgnoringResult(null)
            }
            EventType.DELETE_GROUP->{
                val gid = receivedCloud.GID?:return
                // The event is posted before the chat-list row is marked; isDeleted becomes 2 when
                // the user was kicked and 1 otherwise, and the row is updated, not removed.
                EventBus.getInstance().postEvent(EventBus.EVENT_GROUP_DELETED, gid, receivedCloud.kick)
                val values = ContentValues()
                values.put("isDeleted", if (receivedCloud.kick) 2 else 1)
                context.contentResolver.update(
                    BahamContentProvider.chatListUri,
                    values,
                    "id=? AND c_type=?",
                    arrayOf(gid, ConversationType.Group.toString())
                )
                // Only rooms flagged as pub-sub with "1" are also left.
                if (receivedCloud.isPubSub == "1") {
                    AppSchedulers.leaveRoom(gid).executeIgnoringResult(null)
                }
            }
            EventType.DELETE_CHANNEL->{
                // Unlike a deleted group, a deleted channel is removed entirely: its chat-list row
                // and every message whose ChanelID matches are deleted, then both URIs are
                // notified.
                val chid = receivedCloud.GID?:return
                val eventBus = EventBus.getInstance()
                eventBus.postEvent(EventBus.EVENT_CHANNEL_DELETED, chid)
                context.contentResolver.delete(
                    BahamContentProvider.chatListUri,
                    "id = ? AND c_type = ?",
                    arrayOf(chid, ConversationType.Channel.toString())
                )
                context.contentResolver.delete(
                    BahamContentProvider.messagesUri,
                    "ChanelID = ?", arrayOf(chid)
                )
                context.contentResolver.notifyChange(BahamContentProvider.messagesUri, null)
                context.contentResolver.notifyChange(BahamContentProvider.chatListUri, null)
            }
            EventType.GROUP_ADMIN->{
                // Admin notifications are built straight from the Cloud and only for the addressed
                // user; the channel branch below follows the same rule.
                if (myId != receivedCloud.myid) return
                val notification=NotificationItem(
                    receivedCloud,
                    NotificationGroup.GroupAdmin)
                NotificationHelper.showNotificationInBackground( context,
                    notification )
            }
            EventType.CHANNEL_ADMIN->{
                if (myId !=  receivedCloud.myid) return
                val notification=NotificationItem(receivedCloud, NotificationGroup.ChannelAdmin)
                NotificationHelper.showNotificationInBackground( context,
                    notification )
            }
            EventType.NEW_GROUP->{
                val groupId =  receivedCloud.GID?:return
                val isMUC =  receivedCloud.isPubSub == "1"
                val groupType = if (isMUC) GroupType.MUC else GroupType.HTTP
                // Ownership only decides whether the invitation notification below is shown.
                val isOwner =  receivedCloud.GOwnerID == UserSession.userId

                val values = ContentValues()
                values.put("id", groupId)
                values.put("name",  receivedCloud.GName)
                values.put("image",  receivedCloud.GPic)
                values.put("owner_id",  receivedCloud.GOwnerID)
                values.put("c_type", ConversationType.Group.toString())
                values.put("type", groupType.toString())
                values.put("isDeleted", 0)

                // A null insert result ends handling, so nothing is notified, joined or posted.
                val uri = context.contentResolver.insert(BahamContentProvider.chatListUri, values)?:return
                // The last path segment of the returned URI is read as a row id; a negative value
                // leads to updating the row that already has this id and c_type, with "id" removed
                // so the key itself is not rewritten.
                val roomId = uri.lastPathSegment!!.toLong()
                if (roomId < 0)  {
                    values.remove("id")
                    context.contentResolver.update(
                        BahamContentProvider.chatListUri,
                        values,
                        "id=? AND c_type=?",
                        arrayOf(groupId, ConversationType.Group.toString())
                    )
                }
                context.contentResolver.notifyChange(BahamContentProvider.chatListUri, null)

                if (!isOwner) {
                    val notification=NotificationItem(receivedCloud, NotificationGroup.InviteToGroup)
                    NotificationHelper.showNotificationInBackground( context,
                        notification )
                }
                // Pub-sub groups are joined as MUC rooms right after the row is stored.
                if (isMUC) {
                    val mucRoom = MucRoom(groupId, null, null)
                    mucRoom.join().executeIgnoringResult(null)
                }
                EventBus.getInstance().postEvent(EventBus.EVENT_GROUP_CREATED, groupId)
            }
            EventType.NEW_CHANNEL->{
                // A channel created by the current user is ignored; a missing or non-numeric
                // gOwnerID never matches, so handling goes on.
                if (myId == receivedCloud.gOwnerID?.toLongOrNull()) return
                val groupId = receivedCloud.GID?:return
                val pubSub: String? =  receivedCloud.isPubSub
                val isMUC = pubSub != null && pubSub == "1"
                val channelType = if (isMUC) GroupType.MUC.toString() else GroupType.HTTP.toString()
                val values = ContentValues()
                values.put("id",  receivedCloud.GID)
                values.put("name",  receivedCloud.GName)
                values.put("image",  receivedCloud.GPic)
                values.put("owner_id",  receivedCloud.GOwnerID)
                values.put( "type", channelType)
                values.put("c_type", ConversationType.Channel.toString())
                // The invitation notification is built from the same ContentValues that are
                // inserted, and the insert result is not checked here.
                val notification=NotificationItem(values,NotificationGroup.InviteToChannel)
                context.contentResolver.insert(BahamContentProvider.chatListUri, values)
                context.contentResolver.notifyChange(BahamContentProvider.chatListUri, null)
                NotificationHelper.showNotificationInBackground( context,
                    notification )
                // Only pub-sub channels are subscribed, using the current user's id.
                if (isMUC) ChannelService.subscribeFlow(groupId, UserSession.userId).executeIgnoringResult(null)
            }
            EventType.ADS->{
                // Ads and support messages go through AppHelper.showNotification instead of
                // NotificationHelper, using the message text and MPic.
                val intent = Intent(context, ShowADVActivity::class.java)
                intent.putExtra("MID", receivedCloud.MID)
                AppHelper.showNotification( receivedCloud.Message,  receivedCloud.MPic, intent, context)
            }
            EventType.SUPPORT->{
                if (myId != receivedCloud.myid) return
                val intent = Intent(context, LinkActivity::class.java)
                intent.putExtra("goToSupport", true)
                // Only this branch sets FLAG_ACTIVITY_NEW_TASK on its intent.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                AppHelper.showNotification( receivedCloud.Message,  receivedCloud.MPic, intent, context)
            }
            EventType.ACCEPT_CHAT_REQUEST->{
                if (myId != receivedCloud.myid) return
                // The chat request is accepted only when UID is numeric; the notification below
                // is shown either way.
                val fromId =  receivedCloud.UID?.toLongOrNull()
                if (fromId != null) {
                    val chatRepository=ChatRepository.instance()
                    chatRepository.resetChatRequest(fromId).executeIgnoringResult(null)
                }
                val request=ProfileRequestBuilder(receivedCloud.UID,receivedCloud.UName).build()
                val notification=NotificationContent(String.format("%s %s",context.getString(R.string.Hi),receivedCloud.UName),
                    context.getString(R.string.acceptedToMessageYou),request.createIntent(context),
                    (fromId ?: 0L).hashCode(),receivedCloud.uPic)
                NotificationHelper.showNotificationInBackground( context,
                    NotificationItem(notification, NotificationGroup.AcceptChatRequest) )
            }
            EventType.QUIZ->{
                // Quiz pushes are ignored in restricted mode, for other users, and below when the
                // package checked by isAppInstalled is present.
                if (AppUtils2.instance.isRestricted || myId != receivedCloud.myid) return
                if (AppUtils2.appUtils.isAppInstalled("ir.sample_dev.quiz", context)) return
                val hasQuizActivity = AppUtils2.appUtils.isActivityRunning(context, QuizZoneActivity::class.java)
                val isQuizGame =  QuizGameIds.defaultCount ==  receivedCloud.gid
                // When the quiz screen is open and the payload gid equals
                // QuizGameIds.defaultCount, only a refresh broadcast is sent and no notification
                // is shown.
                if (hasQuizActivity && isQuizGame) {
                    val intent = Intent(QuizZoneActivity.refreshAction)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                } else {
                    // Any exception from this broadcast is printed and swallowed so the
                    // notification below still runs.
                    try {
                        val intent = Intent(QuizZoneFragment.refreshAction)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // An empty message or a non-numeric GID ends handling after the refresh
                    // broadcast.
                    val content=receivedCloud.message?.takeIf { it.isNotEmpty() }?:return
                    val quizId =  receivedCloud.GID?.toIntOrNull()?:return
                    val intent = Intent(context, QuizZoneActivity::class.java)
                    intent.putExtra("GameID", receivedCloud.GID)
                    val notification=NotificationContent(
                        title = getStringRes(R.string.quiz),
                        body = content,
                        intent = intent,
                        uuid = quizId,
                        uPicUri = receivedCloud.uPic
                    )
                    NotificationHelper.showNotificationInBackground( context,
                        NotificationItem(notification, NotificationGroup.Quiz) )
                    // The counter is bumped only after a notification was shown, and the
                    // "baham_login" broadcast with QuizEvent tells listeners that it changed.
                    val preferences = AppPreferences.getInstance()
                    preferences.quizEventCount = preferences.quizEventCount + 1
                    val quizBroadcastIntent = Intent("baham_login")
                    quizBroadcastIntent.putExtra("QuizEvent", true)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(quizBroadcastIntent)
                }
            }
            EventType.ENABLE_XMPP->{
                ApiServices.getInstance().connect(null)
            }
            EventType.MOOD->{
                // The mood is neither stored nor shown when mood notifications are off for this
                // uid; an empty message also ends handling.
                if(!PreferenceUtils.isMoodNotificationAllowed(context,receivedCloud.uid))return
                val moodTitle=receivedCloud.message?.takeIf { it.isNotEmpty() }?:return
                PreferenceUtils.saveMood(context,receivedCloud.uid,receivedCloud.message)
                val requestBuilder=ProfileRequestBuilder(receivedCloud.UID,receivedCloud.UName).build()
                val notification=NotificationContent(title = getStringRes(R.string.mood_change_title),body = String.format(context.getString(R.string.mood_change_body),receivedCloud.uName),
                    intent = requestBuilder.createIntent(context),uuid = receivedCloud.UID.toInt(),uPicUri = receivedCloud.uPic)
                NotificationHelper.showNotificationInBackground( context,
                    NotificationItem(notification, NotificationGroup.MoodChanged) )
            }
             EventType.UNKNOWN->{
                 // The whole raw payload is logged with the error so the unhandled fn can be seen.
                 AnalyticsLogger.logError("GcmMessageHandler", message, Exception("UNKNOW FN"))
             }
        }
    }
    /**
     * Sets the room name on the given Cloud itself, then converts that Cloud into a message of the
     * given conversation type and writes it; a null or empty name writes nothing.
     */
    @JvmStatic
    fun saveGroupName(cloud: Cloud, conversationType: ConversationType, newName: String?) {
        if (newName.isNullOrEmpty()) return
        cloud.apply {
            GName=newName
        }
        val pm = cloud.fromCloud(conversationType)
        val action = MessageDbAction.create(pm, false, true)
        MessageDbWriter.perform(action).executeIgnoringResult(null)
    }
    /**
     * Same flow as saveGroupName, but also rewrites each two-character backslash-n in Message as a
     * newline, so a Message reading a, backslash, n, b is stored as "a", a newline, then "b".
     */
    @JvmStatic
    fun saveGroupInfo(cloud: Cloud, conversationType: ConversationType, newName: String?) {
        if (newName.isNullOrEmpty()) return
        cloud.apply {
            GName=newName
            Message = Message.replace("\\n", "\n", false)
        }
        val pm = cloud.fromCloud(conversationType)
        val action = MessageDbAction.create(pm, false, true)
        MessageDbWriter.perform(action).executeIgnoringResult(null)
    }
    /**
     * Any Throwable from Gson, not only syntax errors, is caught, logged with the raw JSON and
     * turned into null.
     */
    @JvmStatic
    fun parseCloud(json: String): Cloud? {
        return try {
            GsonHolder.gson.fromJson(json, Cloud::class.java)
        } catch (t: Throwable) {
            AnalyticsLogger.logError("GcmMessageHandler", json, t)
            null
        }
    }
}
