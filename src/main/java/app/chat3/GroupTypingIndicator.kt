/*
 * Turns chat-state events from other members of a group into one status line under the
 * conversation. onChatStateReceived keeps events for this group, or for no particular group, that
 * come from other users, and records or removes one entry per username in a map. It then restarts
 * a polling loop. While the map has entries, the loop runs about once a second: it drops expired
 * entries, builds a text from names, a count or a connection status, and posts it to LiveData. An
 * observer tied to the activity writes each posted text into the TextView. When the map empties,
 * the loop posts an empty text and ends.
 */
package app.chat3

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.api.RemoteCall
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.enums.BahamChatState
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupTypingIndicator(
    private val activity: Group_MSG_Activity,
    private val textView: TextView,
) {

    /**
     * An expiresAt of 0 means the entry never expires. Any other value is a wall-clock time in
     * milliseconds from which the entry counts as expired.
     */
    inner class ChatStateEntry(
        val username: String,
        val state: BahamChatState,
        val expiresAt: Long
    ) {
        fun isExpired(): Boolean {
            return expiresAt > 0 && System.currentTimeMillis() >= expiresAt
        }
    }

    /**
     * Keyed by username, with a null username stored under "". Written from onChatStateReceived
     * and read by the loop, and those accesses are wrapped in synchronized blocks on this map.
     */
    private val states = HashMap<String, ChatStateEntry>()
    /**
     * The loop posts text from its own context with postValue, and the observer applies it to the
     * view.
     */
    private val stateLiveData = MutableLiveData<String>()
    /**
     * Holds the current loop so the next event can cancel it before starting a new one.
     */
    private var typingJob: Job? = null

    /**
     * Observing with the activity as lifecycle owner delivers text only while the activity is
     * active and drops the observer when it is destroyed.
     */
    init {
        stateLiveData.observe(activity) { text ->
            showText(text)
        }
    }

    /**
     * The view is made visible even for an empty text, which only blanks it. Selection is set only
     * when there is something to show.
     */
    private fun showText(text: String) {
        activity.lifecycleScope.launch {
            textView.visibility = View.VISIBLE
            textView.text = text
            if (text.isNotEmpty()) textView.isSelected = true
        }
    }

    /**
     * Connecting and Updating never expire. Every other state expires 6.5 s after it is received:
     * one received at t = 10000 ms expires at 16500 ms.
     */
    private fun expiryFor(state: BahamChatState): Long =
        when (state) {
            BahamChatState.Connecting,
            BahamChatState.Updating -> 0L

            else -> System.currentTimeMillis() + 6500
        }

    /**
     * A group id of "-1", null or empty matches any group. Events from the signed-in user are
     * ignored. An active state removes the sender's entry, and any other state replaces it.
     */
    fun onChatStateReceived(state: BahamChatState, groupId: String?, username: String?) {
        try {
            Log.d(
                tag,
                "onReceiveChatState: state: $state ,groupId: $groupId ,username:$username"
            )

            if ((groupId == activity.groupId
                        || groupId == "-1"
                        || groupId.isNullOrEmpty()) &&
                username != UserSession.userName
            ) {

                synchronized(states) {
                    if (state == BahamChatState.active) {
                        states.remove(username ?: "")
                    } else {
                        states[username ?: ""] = ChatStateEntry(
                            username = username ?: "",
                            state = state,
                            expiresAt = expiryFor(state)
                        )
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Called for every event, including ones that were filtered out or threw, so the loop is
        // restarted each time.
        restartTypingJob()
    }

    private fun removeExpiredEntries() {
        try {
            synchronized(states) {
                // Keys are collected first and removed afterwards, because removing from a HashMap
                // while iterating it would throw ConcurrentModificationException.
                val keys = ArrayList<String>()

                for ((key, entry) in states) {
                    if (entry.isExpired()) keys.add(key)
                }

                for (k in keys) {
                    states.remove(k)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun restartTypingJob() {

        try {
            typingJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        typingJob = RemoteCall {
            // The loop ends once the map is empty, whether entries expired or were cleared below.
            while (states.isNotEmpty()) {
                removeExpiredEntries()



                synchronized(states) {
                    if (states.isNotEmpty()) {

                        // only activity states of other members count as typing
                        val typing = states.filterValues { entry ->
                            entry.state != BahamChatState.active
                                    && entry.state != BahamChatState.Connected
                                    && entry.state != BahamChatState.Connecting
                                    && entry.state != BahamChatState.Updating
                        }

                        // One or two typers are listed by name joined with ", ", for example "a,
                        // b". Three or more show a count string, such as "3".
                        val list = if (typing.size < 3) {
                            typing.entries.joinToString(", ") { entry ->
                                entry.value.username
                            }

                        } else {
                            activity.getString(R.string.people_typing_count, typing.size.toString())
                        }

                        // the entry under the empty name holds the connection state
                        val myState = states[""]?.state ?: BahamChatState.active



                        // A Connecting or Updating state under the empty name hides typing text
                        // and shows the connection status instead.
                        val text = if (typing.isNotEmpty() && myState != BahamChatState.Connecting && myState != BahamChatState.Updating) {

                            when (typing.size) {
                                // With one typer, the phrase depends on their state. The text is
                                // prefixed with a right-to-left mark so the name and phrase keep
                                // right-to-left order.
                                1 -> {

                                    val state =
                                        typing.entries.first().value.state

                                    val res = when (state) {
                                        BahamChatState.SendingVideo ->
                                            R.string.SendingVideo

                                        BahamChatState.SendingPhoto ->
                                            R.string.SendingPhoto

                                        BahamChatState.SendingAudio ->
                                            R.string.SendingAudio

                                        BahamChatState.composing ->
                                            R.string.composing

                                        BahamChatState.RecordingVoice ->
                                            R.string.RecordingVoice

                                        else ->
                                            R.string.typing_now
                                    }

                                    "\u200F$list ${activity.getString(res)}"
                                }

                                else ->
                                    activity.getString(R.string.people_typing, list)
                            }
                        } else {

                            // Only Updating, Connected and Connecting have a status text; any
                            // other state yields an empty string.
                            val res = when (myState) {
                                BahamChatState.Updating ->
                                    R.string.Refresh

                                BahamChatState.Connected ->
                                    R.string.Connected

                                BahamChatState.Connecting ->
                                    R.string.Connecting

                                else ->
                                    null
                            }

                            if (res == null) "" else activity.getString(res)
                        }

                        // Clearing the map on an empty text makes the while condition fail, so the
                        // loop stops after this pass.
                        if (text.isEmpty()) states.clear()


                        stateLiveData.postValue(text)
                        Log.d(tag, "job update text: $text")

                    } else {
                        stateLiveData.postValue("")
                    }
                }

                // Expiry is checked only once per pass, so an entry can stay shown for up to about
                // a second after its expiry time.
                delay(1000)
            }

            // Reached once the map is empty, which blanks the status line.
            stateLiveData.postValue("")

        }.launchInScope(null, {})
    }

    private val tag = "GroupChatState"
}
