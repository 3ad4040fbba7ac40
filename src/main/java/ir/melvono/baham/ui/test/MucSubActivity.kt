/*
 * Provides a manual test screen for group chat rooms, where text fields for room id, user id,
 * message and stanza id feed buttons that each start one room, member, message or local database
 * operation. onCreate restores the last room id from preferences, then wires every button to a
 * private companion handler that receives the activity and reads its fields through readText. Most
 * handlers log an error and stop when a required field is empty, and otherwise start an
 * AppSchedulers, ApiServices or RemoteCall request. Log lines build up in the companion's logText
 * and are published through logLiveData, which the activity observes to refresh a scrolling log
 * panel that can be slid mostly out of view.
 */
package ir.melvono.baham.ui.test

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.api.RemoteCall
import app.chat.ApiServices
import app.helpers.UserSession
import app.muc.AppSchedulers
import app.muc.ChatMediaState
import app.preferences.AppPreferences
import chat.send.SendMessageUseCase2
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.Group
import ir.melvono.baham.model.MessageBuilder
import ir.melvono.baham.model.MucRoom
import ir.melvono.baham.model.MucRoomsResult
import ir.melvono.baham.util.Application

class MucSubActivity : AppCompatActivity() {

    /**
     * Holds the room id restored from AppPreferences.roomName, or "" when none is saved; it is
     * only read to prefill the room field, and the create and invite handlers write the preference
     * so the next launch shows the last room used.
     */
    private var roomId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any setup call below, since each one looks its views up
        // with findViewById.
        setContentView(R.layout.muc_room_test)
        roomId = AppPreferences.getInstance().roomName ?: ""
        findViewById<EditText>(R.id.tvRoomId)?.setText(roomId)
        // logLiveData lives in the companion, so its current value, the log built up so far, is
        // delivered to this new observer once the activity starts, and the log reappears after the
        // screen is recreated.
        setupObservers()
        setupGroupButtons()
        setupSendButtons()
        setupQueryButtons()
        setupRoomButtons()
    }

    /**
     * Each listener hands this activity to a companion handler, which reads the input fields
     * itself.
     */
    private fun setupSendButtons() {
        findView(R.id.btnSend).setOnClickListener { view ->
            onSendClick(this, view)
        }
        findView(R.id.btnValidateStanza).setOnClickListener { view ->
            onValidateStanzaClick(this, view)
        }

        findView(R.id.btnGetMessage).setOnClickListener { view ->
            onGetMessageClick(this, view)
        }
    }

    /**
     * The handlers behind these buttons send, in order: addMember, removeSubscription, blockUser,
     * unblockUser, addMember with userName set, and changeSubject.
     */
    private fun setupRoomButtons() {
        findView(R.id.btnJoin).setOnClickListener { view ->
            onJoinRoomClick(this, view)
        }
        findView(R.id.btnLeave).setOnClickListener { view ->
            onLeaveRoomClick(this, view)
        }
        findView(R.id.btnAddUser).setOnClickListener { view ->
            onAddUserClick(this, view)
        }
        findView(R.id.btnRemoveUser).setOnClickListener { view ->
            onRemoveUserClick(this, view)
        }
        findView(R.id.btnKickUser).setOnClickListener { view ->
            onKickUserClick(this, view)
        }
        findView(R.id.btnBanUser).setOnClickListener { view ->
            onBanUserClick(this, view)
        }
    }

    /**
     * Reconnect and disconnect call ApiServices directly without reading any field, while create,
     * invite, subscribe and delete first require the room field.
     */
    private fun setupGroupButtons() {
        findView(R.id.btnReconnect).setOnClickListener { view ->
            onReconnectClick(this, view)
        }
        findView(R.id.btnDisconnect).setOnClickListener { view ->
            onDisconnectClick(this, view)
        }

        findView(R.id.btnCreateGroup).setOnClickListener { view ->
            onCreateGroupClick(this, view)
        }

        findView(R.id.btnInvite).setOnClickListener { view ->
            onInviteClick(this, view)
        }

        findView(R.id.btnSubscribe).setOnClickListener { view ->
            onSubscribeClick(this, view)
        }

        findView(R.id.btnDeleteGroup).setOnClickListener { view ->
            onDeleteRoomClick(this, view)
        }
    }

    /**
     * Fetch rooms and fetch members need no input, the room and subscription queries require the
     * room field, and sync, remove groups and load run their work inside a RemoteCall block.
     */
    private fun setupQueryButtons() {
        findView(R.id.btnFetchRooms).setOnClickListener { view ->
            onFetchRoomsClick(view)
        }
        findView(R.id.btnQueryRoom).setOnClickListener { view ->
            onQueryRoomClick(this, view)
        }
        findView(R.id.btnQuerySubscription).setOnClickListener { view ->
            onFetchSubscriptionClick(this, view)
        }
        findView(R.id.btnQueryMembers).setOnClickListener { view ->
            onFetchMembersClick(view)
        }
        findView(R.id.btnSyncFiles).setOnClickListener { view ->
            onSyncClick(view)
        }
        findView(R.id.btnRemoveGroups).setOnClickListener { view ->
            onCleanupClick(view)
        }
        findView(R.id.btnLoadGroups).setOnClickListener { view ->
            onLoadClick(view)
        }
    }

    private fun findView(id: Int): View = findViewById(id)

    /**
     * Returns "" when the EditText text is null, so callers can test for a missing value with
     * isEmpty alone; whitespace-only input counts as filled.
     */
    private fun readText(id: Int) = findViewById<EditText>(id).text?.toString() ?: ""

    /**
     * Also wires the log panel's own controls: the toggle icon slides the panel and the clear
     * button empties the shared log.
     */
    private fun setupObservers() {
        findViewById<View>(R.id.ivToggle).setOnClickListener { view ->
            onToggleViewClick(this, view)
        }
        findViewById<View>(R.id.btnClearLog).setOnClickListener { view ->
            onClearLogClick(view)
        }
        // With this activity as lifecycle owner, updates reach the view only while it is started,
        // and the observer is removed when the activity is destroyed.
        logLiveData.observe(
            this,
            Observer {
                appendLog(this, it)
            }
        )
    }


    companion object {

        /**
         * Full accumulated log text, shared by every instance of the activity for the life of the
         * process; logMessage appends to it and onClearLogClick resets it.
         */
        var logText = ""
        /**
         * Carries the whole log rather than each new entry, so the observer only ever replaces the
         * view text; it starts as "".
         */
        val logLiveData = MutableLiveData("")

        private fun ignoreSendResult(it: Any?) {

        }

        private fun onError(it: Throwable) {

        }

        private fun onMessageResult(it: String?) {

        }

        private fun onGetMessageClick(activity: MucSubActivity, view: View) {
            val roomInput = activity.readText(R.id.tvRoomId)
            val stanzaId = activity.readText(R.id.tvStanzaId)
            // A missing required field logs an error and returns before any request is made; the
            // value returned is logMessage's Unit.
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            if (stanzaId.isEmpty()) return activity.logMessage("err: enter your stanzaId")
            // Sends reactToMessage for the given stanza in the room, as the signed-in user, with
            // the group conversation type passed in its string form.
            AppSchedulers.reactToMessage(
                roomInput,
                stanzaId,
                UserSession.userId,
                ConversationType.Group.toString()
            ).execute(null, { onMessageResult(it) })
        }

        private fun onJoinRoomClick(activity: MucSubActivity, view: View) {
            val roomName = activity.readText(R.id.tvRoomId)
            if (roomName.isEmpty()) return activity.logMessage("err: enter room id")
            val userId = activity.readText(R.id.tvUserId)
            if (userId.isEmpty()) return activity.logMessage("err: enter userId")
            // The third argument is null here, whereas the kick handler passes the user id as
            // userName.
            AppSchedulers.addMember(
                roomName, userId, null
            ).execute(null, { onJoinResult(it) })
        }

        private fun onLeaveRoomClick(activity: MucSubActivity, view: View) {
            // call to leave

            val roomInput = activity.readText(R.id.tvRoomId)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            val userId = activity.readText(R.id.tvUserId)
            if (userId.isEmpty()) return activity.logMessage("err: enter userId")

            // Uses the user id from the field, while removeSubscriptions below always passes the
            // signed-in user.
            AppSchedulers.removeSubscription(
                roomInput, userId
            ).execute(null, { onLeaveResult(it) })
        }

        private fun onAddUserClick(activity: MucSubActivity, view: View) {
            // call to add

            val roomInput = activity.readText(R.id.tvRoomId)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            val userInput = activity.readText(R.id.tvUserId)
            if (userInput.isEmpty()) return activity.logMessage("err: enter userId")

            AppSchedulers.blockUser(roomInput, userInput).execute(null, { onAddUserResult(it) })
        }

        private fun onRemoveUserClick(activity: MucSubActivity, view: View) {
            val roomInput = activity.readText(R.id.tvRoomId)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            val userInput = activity.readText(R.id.tvUserId)
            if (userInput.isEmpty()) return activity.logMessage("err: enter userId")
            // call to remove
            AppSchedulers.unblockUser(
                roomInput,
                userInput
            ).execute(null, { onRemoveUserResult(it) })
        }

        private fun onKickUserClick(activity: MucSubActivity, view: View) {
            val roomInput = activity.readText(R.id.tvRoomId)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            val userInput = activity.readText(R.id.tvUserId)
            if (userInput.isEmpty()) return activity.logMessage("err: enter userId")
            // Same addMember call as joining, except that the third argument, userName, is the
            // user id read from the field.
            AppSchedulers.addMember(
                roomInput,
                userInput,
                userName = userInput
            ).execute(null, { onKickResult(it) })
        }

        private fun onReconnectClick(activity: MucSubActivity, view: View) {
            activity.logMessage("reconnect call")
            // The entry is logged before connect is called, so it is in the log even if connect
            // throws.
            ApiServices.getInstance().connect()
        }

        /**
         * Sends changeSubject with the room field and the user field, passing the user field as
         * both the second and the third argument.
         */
        private fun onBanUserClick(activity: MucSubActivity, view: View) {
            val roomInput = activity.readText(R.id.tvRoomId)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            val userInput = activity.readText(R.id.tvUserId)
            if (userInput.isEmpty()) return activity.logMessage("err: enter userId")
            // call to ban
            AppSchedulers.changeSubject(
                roomInput,
                userInput,
                userInput
            ).execute(null, { onBanResult(it) })
        }

        private fun onDisconnectClick(activity: MucSubActivity, view: View) {
            activity.logMessage("disconnect call")
            // Logs first, then calls disconnect with true; no field is read.
            ApiServices.getInstance().disconnect(true)
        }

        private fun onCreateGroupClick(activity: MucSubActivity, view: View) {
            // call to create
            val roomId = activity.readText(R.id.tvRoomId)
            if (roomId.isEmpty()) return activity.logMessage("err: enter room id")
            // Builds the group locally, with gid equal to the room id, gname fixed to "test", an
            // empty gpic and the signed-in user as owner.
            val room = Group().apply {
                gid = roomId
                gpic = ""
                gname = "test"
                gownerid = UserSession.userId
            }
            // CreateRoom(roomId, room) is constructed and then invoked inside the block, and the
            // ApiServices scope is passed as execute's first argument where the other handlers
            // pass null.
            RemoteCall { AppSchedulers.CreateRoom(roomId, room)() }.execute(
                ApiServices.getInstance().scope,
                { onCreateGroupResult(it) }
            )
            // Saved in the same click and not in the result callback, so the room id is remembered
            // whatever the creation result; onCreate restores it next time.
            AppPreferences.getInstance().roomName = roomId
        }

        private fun onInviteClick(activity: MucSubActivity, view: View) {
            // call to Invite
            val roomId = activity.readText(R.id.tvRoomId)
            if (roomId.isEmpty()) return activity.logMessage("err: enter room id")
            // The member added is PubSubActivity.username when it is non-null, and otherwise the
            // signed-in user id; the user id field is not read.
            val userName = PubSubActivity.username ?: UserSession.userId
            AppSchedulers.addMember(roomId, userName, null).execute(null, { onInviteResult(it) })
            AppPreferences.getInstance().roomName = roomId
        }

        private fun onSubscribeClick(activity: MucSubActivity, view: View) {
            val roomId = activity.readText(R.id.tvRoomId)
            if (roomId.isEmpty()) return activity.logMessage("err: enter room id")
            val userName = PubSubActivity.username ?: UserSession.userId
            // Sends the same addMember request as invite, but leaves the saved room name
            // unchanged.
            AppSchedulers.addMember(
                roomId, userName, null
            ).execute(null, { onSubscribeResult(it) })
        }

        private fun onDeleteRoomClick(activity: MucSubActivity, view: View) {
            val roomId = activity.readText(R.id.tvRoomId)
            if (roomId.isEmpty()) return activity.logMessage("err: enter room id")
            // destroyRoom's value is returned straight from the block, whereas the create and
            // subscription handlers invoke the object they construct.
            RemoteCall { AppSchedulers.destroyRoom(roomId) }.execute(null, { onDeleteResult(it) })
        }

        private fun onToggleViewClick(activity: MucSubActivity, view: View) {
            val logViewLayout = activity.findViewById<View>(R.id.container_logger)
            // The tag records the panel state, with "show" meaning fully visible; a null tag, as
            // on the first tap, counts as hidden, so the tag becomes "show" and the panel animates
            // back to 0.
            val show = logViewLayout.tag as? String == "show"
            logViewLayout.tag = if (show) {
                "hide"
            } else {
                "show"
            }
            logViewLayout.clearAnimation()
            // With a measured height of 500 px, hiding moves the panel down 400 px and leaves its
            // top fifth on screen, and showing animates from 400 back to 0.
            val fromY = if (show) {
                0f
            } else {
                logViewLayout.measuredHeight * 0.8f
            }
            val toY = if (show) {
                logViewLayout.measuredHeight * 0.8f
            } else {
                0f
            }
            // Each tap starts a new 500 ms translationY animation from an explicit start value, so
            // the panel first jumps to fromY.
            ObjectAnimator.ofFloat(logViewLayout, View.TRANSLATION_Y, fromY, toY)
                .apply {
                    duration = 500
                    start()
                }
        }


        private fun onClearLogClick(view: View) {
            // Publishing the cleared text makes any observing activity blank its log view.
            logText = ""
            logLiveData.value = logText
        }

        private fun appendLog(activity: MucSubActivity, it: String) {
            // Replaces the whole TextView text with the accumulated log carried by logLiveData.
            activity.findViewById<TextView>(R.id.tvLog).text = it
            activity.findViewById<NestedScrollView>(R.id.nsv_logger)
                .apply {
                    // The scroll is posted so that it runs after the new text has been laid out;
                    // scrolling at once would use the old content height and stop short of the
                    // last entry.
                    post { scrollToBottom(this) }
                }
        }

        private fun scrollToBottom(scrollView: NestedScrollView) {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }

        private fun setInputText(activity: MucSubActivity, stanzaId: String?) {
            activity.findViewById<EditText>(R.id.tvStanzaId)?.setText(stanzaId)
        }

        private fun postResultToUi(activity: MucSubActivity, stanzaId: String?) {
            // runOnUiThread runs the update at once when already on the main thread and otherwise
            // posts it there, so the send result callback can call this from any thread.
            activity.runOnUiThread {
                setInputText(activity, stanzaId)
            }
        }

        private fun onSendClick(activity: MucSubActivity, view: View) {
            val roomInput = activity.readText(R.id.tvRoomId)
            val msg = activity.readText(R.id.tvMessage)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            if (msg.isEmpty()) return activity.logMessage("err: enter your message")
            // A room id that parses as a Long, such as "123", goes through SendMessageUseCase2.
            // Any other id goes through sendMessage, and the stanza id it returns is written
            // into the stanza field.
            val chatId = roomInput.toLongOrNull()
            if (chatId != null) {
                // The builder gets the room id as typed, not the parsed Long; the parse only picks
                // the route, so "0123" also goes this way with its leading zero kept.
                SendMessageUseCase2.send(MessageBuilder(roomInput, ConversationType.Group).setText(msg, null).build())
            } else
                AppSchedulers.sendMessage(roomInput, msg).execute(null, { stanzaId ->
                    postResultToUi(activity, stanzaId)
                })
        }

        /**
         * Checks that the room, message and stanza fields are filled and logs the first one
         * missing; no request is sent.
         */
        private fun onValidateStanzaClick(activity: MucSubActivity, view: View) {
            val roomInput = activity.readText(R.id.tvRoomId)
            val msg = activity.readText(R.id.tvMessage)
            val stanzaId = activity.readText(R.id.tvStanzaId)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            if (msg.isEmpty()) return activity.logMessage("err: enter your message")
            if (stanzaId.isEmpty()) activity.logMessage("err: enter your stanzaId")
        }

        private fun onFetchRoomsClick(view: View) {
            // Loads all rooms without reading any field, and the nullable MucRoomsResult goes to
            // onRoomsResult.
            AppSchedulers.loadAllRooms().execute(null, { onRoomsResult(it) })
        }

        private fun onQueryRoomClick(activity: MucSubActivity, view: View) {
            val roomInput = activity.readText(R.id.tvRoomId)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")

            AppSchedulers.fetchRoomInfo(roomInput).execute(null, { onQueryResult(it) })
        }

        private fun onFetchSubscriptionClick(activity: MucSubActivity, view: View) {
            val roomInput = activity.readText(R.id.tvRoomId)
            if (roomInput.isEmpty()) return activity.logMessage("err: enter room id")
            // RoomSetupLauncher(roomInput) is constructed and invoked inside the block, and its
            // Boolean result goes to onFetchResult.
            RemoteCall { AppSchedulers.RoomSetupLauncher(roomInput)() }.execute(null, { onFetchResult(it) })
        }

        private fun onFetchMembersClick(view: View) {
            // Runs loadPendingRooms, which needs no input and delivers a Unit result.
            AppSchedulers.loadPendingRooms().execute(null, { onMembersResult(it) })
        }

        private fun onSyncClick(view: View) {
            // The RemoteCall block can call removeSubscriptions because that is a suspend function
            // and the block runs as suspend code.
            RemoteCall { removeSubscriptions() }.execute(null, { onSyncResult(it) })
        }

        // Unsubscribes from every joined room and deletes its chat entry; null when there are no subscriptions
        private suspend fun removeSubscriptions(): Unit? {
            return try {
                // Requests run through executeSuspend in list order, and each room's local row is
                // deleted after that room's unsubscribe call returns.
                val rooms = AppSchedulers.loadAllRooms().executeSuspend()
                rooms?.subscriptions?.subscription?.forEach {
                    // Keeps the text before the first "@", so a jid starting "room7@" gives
                    // "room7"; a null jid gives "", and a jid without "@" makes substring throw.
                    val roomId = it.jid?.let { it1 -> it1.substring(0, it1.indexOf("@")) } ?: ""
                    AppSchedulers.removeSubscription(
                        roomId = roomId,
                        userId = UserSession.userId
                    ).executeSuspend()
                    // Matches both id and c_type, so rows of other conversation types with the
                    // same id are kept.
                    Application.getContext().contentResolver.delete(
                        BahamContentProvider.chatListUri,
                        "id = ? AND c_type = ?",
                        arrayOf(roomId, ConversationType.Group.toString())
                    )
                }
            } catch (e: Exception) {
                // Any exception, including one raised for an earlier room, ends the loop and
                // leaves the remaining rooms untouched; the try then yields Unit, not null.
                e.printStackTrace()
            }
        }

        private fun onCleanupClick(view: View) {
            // call to cleanup
            RemoteCall { deleteGroups() }.execute(null, { onCleanupResult(it) })
        }

        // Returns the number of deleted rows, or Unit on failure
        private suspend fun deleteGroups(): Any {
            return try {
                // Deletes only group rows whose isDeleted is greater than 0, with "0" bound as a
                // selection argument; on success the try yields the row count returned by delete.
                Application.getContext().contentResolver.delete(
                    BahamContentProvider.chatListUri,
                    "isDeleted > ? AND c_type = ?",
                    arrayOf("0", ConversationType.Group.toString())
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onLoadClick(view: View) {
            // Uses subscribe with separate success and error callbacks, the error one given as a
            // trailing lambda; the task's result is discarded.
            RemoteCall { ChatMediaState.SyncAllRoomsTask().run() }.subscribe(null, { ignoreSendResult(it) }) { onError(it) }
        }

        private fun onDeleteResult(it: Boolean) {

        }

        private fun onFetchResult(it: Boolean) {

        }

        private fun onQueryResult(it: Boolean) {

        }

        private fun onRoomsResult(it: MucRoomsResult?) {

        }

        private fun onSubscribeResult(it: Boolean) {

        }

        private fun onInviteResult(it: Boolean) {

        }

        private fun onCreateGroupResult(it: Boolean) {

        }

        private fun onBanResult(it: Boolean) {

        }

        private fun onLeaveResult(it: Boolean) {

        }

        private fun onAddUserResult(it: Boolean) {

        }

        private fun onRemoveUserResult(it: Boolean) {

        }

        private fun onJoinResult(it: Boolean) {

        }

        private fun onKickResult(it: Boolean) {

        }

        private fun onMembersResult(it: Unit) {

        }

        private fun onSyncResult(it: Unit?) {

        }

        private fun onCleanupResult(it: Any) {

        }
    }

    /**
     * Puts two newlines before each entry, so an empty log plus "err: enter room id" becomes
     * "\n\nerr: enter room id", then republishes the full text; setting value needs the main
     * thread, which holds for the click handlers that call this.
     */
    private fun logMessage(text: String) {
        logText += "\n\n"
        logText += text
        logLiveData.value = logText
    }
}
