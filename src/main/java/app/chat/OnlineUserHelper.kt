/*
 * Keeps an online flag for each user by mirroring the local list of private chats into the roster
 * group "ChatList" and recording presence changes. syncOnlineUserContacts first detaches the
 * listener. When ApiServices does not accept all subscriptions, it clears the flags and stops.
 * Otherwise it reattaches the listener and runs the diff on the IO dispatcher. Presence callbacks
 * write availability into the shared map and post an event, and isUserOnline reads the same map.
 */
package app.chat

import android.util.Log
import app.api.RemoteCall
import events.EventBus
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.RosterListener
import org.jxmpp.jid.Jid

object OnlineUserHelper {
    /**
     * Holds the last availability seen for each user id. Ids with no entry count as offline, and
     * every access locks on this map.
     */
    private val onlineUsers = hashMapOf<Long, Boolean>()
    private val rosterListener = OnlineUserRosterListener()

    private fun addContact(userId: Long, fullName: String) {
        val roster = rosterOf() ?: return
        val address = userIdToJid(userId, false)
        // Entries go into the "ChatList" group, the only group the sync reads back, so later syncs
        // see them as present.
        roster.createEntry(address, fullName, arrayOf("ChatList"))
    }

    fun syncOnlineUserContacts() {
        // The listener is detached first and reattached only when syncing goes ahead, so repeated
        // calls leave at most one registration.
        rosterOf()?.removeRosterListener(rosterListener)
        if (!ApiServices.getInstance().isAcceptAllSubscriptions()) {
            logDebug("syncOnlineUserContacts canceled showMyLastActivity = false")
            try {
                synchronized(onlineUsers) {
                    onlineUsers.clear()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        rosterOf()?.addRosterListener(rosterListener)
        startSync()
    }

    private fun rosterOf() = ApiServices.getInstance().roster

    private suspend fun syncOnlineUsersJob() = withContext(Dispatchers.IO) { syncOnlineUsersWork() }

    private fun startSync() = RemoteCall { syncOnlineUsersJob() }.launchInScope(null, { })

    private fun syncOnlineUsersWork() {

        val localChatList = mutableListOf<LikerList>()
        try {
            logDebug("syncOnlineUserContacts...")

            Application.getInstance().contentResolver.query(
                BahamContentProvider.chatListUri,
                arrayOf("id", "name"),
                "c_type = ?",
                arrayOf(ConversationType.PV.toString()),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        // Rows that repeat an id are skipped, so only the first name seen for each
                        // id is kept.
                        val userId = cursor.getLong(cursor.getColumnIndexOrThrow("id"))

                        if (localChatList.none { it.user_id == userId })
                            localChatList.add(
                                LikerList().apply {
                                    user_id = userId
                                    user_username = cursor.getString(
                                        cursor.getColumnIndexOrThrow("name")
                                    )
                                }
                            )

                    } while (cursor.moveToNext())
                }
            }

            // 2. Get Roster
            val roster = rosterOf() ?: return
            // Fetches the roster first so the comparison does not run against entries that have
            // not been loaded yet.
            if (!roster.isLoaded) roster.reloadAndWait()

            // 3. Compare
            val rosterEntries =
                roster.getGroup("ChatList")?.entries ?: emptyList()

            val rosterIds =
                rosterEntries.mapTo(HashSet()) {
                    // A Jid whose local part is not a number counts as id 0, both here and in the
                    // removal filter below.
                    it.jid.parseUserId() ?: 0L
                }

            val localIds =
                localChatList.mapTo(HashSet()) { it.user_id }

            // Example: local ids {1, 2} and roster ids {2, 3} add a contact for 1 and remove the
            // entry for 3.
            val newUsers = localChatList.filter { it.user_id !in rosterIds }

            val oldEntries =
                rosterEntries.filter {
                    (it.jid.parseUserId() ?: 0L) !in localIds
                }

            // 4. Add new users
            logDebug("adding new online user contact size:${newUsers.size}")
            newUsers.forEach {
                addContact(it.user_id, it.user_username)
            }

            // 5. Remove old users
            logDebug("removing old online user contact size:${oldEntries.size}")
            // Any exception ends the remaining adds or removals and is logged. A later call
            // recomputes the whole diff.
            oldEntries.forEach { roster.removeEntry(it) }

        } catch (e: Exception) {
            logDebug("syncOnlineUserContacts error:${e.message}")
            e.printStackTrace()
        }
    }

    fun isUserOnline(
        userId: Long,
        username: String,
        showOffline: Boolean
    ): Boolean {
        // Returns the last recorded availability, or false for ids never seen.
        return synchronized(onlineUsers) { onlineUsers[userId] } ?: false
    }

    private class OnlineUserRosterListener : RosterListener {

        override fun entriesAdded(addresses: Collection<Jid>) {
            logDebug("entriesAdded addresses:${addresses}")
        }

        override fun entriesUpdated(addresses: Collection<Jid>) {
            logDebug("entriesUpdated addresses:${addresses}")
        }

        override fun entriesDeleted(addresses: Collection<Jid>) {
            logDebug("entriesDeleted addresses:${addresses}")
        }

        override fun presenceChanged(presence: Presence?) {
            logDebug("presenceChanged presence:$presence")
            if (presence != null) {
                try {
                    // A sender whose address does not parse is recorded under id 0.
                    val userId: Long = presence.from.parseUserId() ?: 0L
                    setUserOnline(userId, presence.isAvailable)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun setUserOnline(userId: Long, isOnline: Boolean) {
        try {
            synchronized(onlineUsers) {
                onlineUsers[userId] = isOnline
                // The event is posted for every presence, even when the state is unchanged, and it
                // is posted while the map lock is held.
                EventBus.getInstance().postEvent(EventBus.USER_ONLINE_CHANGED, userId, isOnline)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logDebug(value: String?) {
        Log.d("OnlineUserHelper", value ?: "")
    }
}
