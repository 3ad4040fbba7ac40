package app.chat.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.view.View
import androidx.appcompat.app.b0_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.api.TextHolder
import app.helpers.Logger
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.GroupType
import ir.melvono.baham.model.GCResponse
import ir.melvono.baham.model.User
import ir.melvono.baham.ui.conversation.channel.classes.Chanel
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.util.utils.AppUtils2
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.chat.group.ChatRepository

class ChatListFragment : Fragment() {

    class ChannelContentSaver(
        private val channels: List<Chanel>?,
        private val chatList: ChatListFragment
    ) {
        suspend fun save() {
            val builder = StringBuilder()
            if (channels != null && channels.isNotEmpty()) {
                for (chanel in channels) {
                    val type = if (chanel.IsGroup()) GroupType.MUC else GroupType.HTTP
                    val values = ContentValues()
                    values.put("id", chanel.getCid())
                    values.put("name", chanel.getCname())
                    values.put("image", chanel.getCpic())
                    values.put("owner_id", chanel.getCownerid())
                    values.put("type", type.toString())
                    values.put("c_type", ConversationType.Channel.toString())
                    // Pin is written only when positive; otherwise the column is left out of the
                    // insert.
                    if (chanel.getPin() > 0) {
                        values.put("pin", chanel.getPin())
                    }
                    chatList.activity?.contentResolver?.insert(BahamContentProvider.CHAT_LIST_URI, values)
                    if (type == GroupType.MUC) {
                        chatList.viewModel.joinMucRoom(chanel.getCid())
                    }
                    // Each id is prefixed with a comma, so the joined list starts with one that is
                    // stripped after the loop.
                    builder.append(",")
                    builder.append(chanel.getCid())
                }

                // Notify once after all inserts rather than once per row.
                chatList.activity?.contentResolver?.notifyChange(BahamContentProvider.CHAT_LIST_URI, null)
            }

            // The delete runs only when the host is MainActivity, even if no channels were saved.
            if (chatList.activity is MainActivity) {
                var ids = builder.toString()
                // Drop the leading comma, e.g. ",5,9" becomes "5,9"; with no channels the string
                // stays empty and the delete still runs with it.
                if (ids.length > 1) ids = ids.substring(1)
                chatList.activity?.contentResolver?.delete(
                    BahamContentProvider.DELETE_CHAT_URI, null,
                    arrayOf(ids, ConversationType.Channel.toString(), "", "", "")
                )
            }
        }
    }

    class GroupResponseHandler(
        private val response: GCResponse,
        private val chatList: ChatListFragment
    ) {
        suspend fun handle() {
            try {
                if (response.getGroups() != null) {
                    ChatRepository.insertGroups(response.getGroups())
                }
                // Channels are handled after groups inside the same try, so a failure inserting
                // groups skips the channel list too.
                if (response.getChannels() != null) {
                    chatList.processList(response.getChannels())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class GroupListFetcher(
        private val textHolder: TextHolder,
        private val chatList: ChatListFragment
    ) {
        suspend fun fetch() {
            try {
                val value = textHolder.getValue()!!
                b0_2.a(value)
                // never completes normally; the failure is only logged below
                throw NullPointerException()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class ShortcutPublisher(
        private val chatList: ChatListFragment,
        private val shortcuts: ArrayList<ShortcutInfo>,
        private val user: User,
        private val intent: Intent,
        private val count: Int,
        private val manager: ShortcutManager
    ) {
        suspend fun publish() {
            val images = try {
                withContext(Dispatchers.IO) {
                    AppUtils2.bitmapUtils.loadBitmap(user.get_Profile_Picture(), 60).await()
                }
            } catch (e: Exception) {
                null
            }
            chatList.activity?.runOnUiThread {
                // The posted block may run after the fragment is detached, so nothing is built
                // then.
                if (chatList.isAdded) {
                    try {
                        if (user.get_username().isNotEmpty()) {
                            var icon: Icon? = null
                            if (images == null) {
                                icon = Icon.createWithResource(chatList.activity, R.drawable.baham)
                            } else {
                                icon = Icon.createWithBitmap(images)
                            }
                            val shortcutInfo = ShortcutInfo.Builder(chatList.activity, user.get_user_id().toString())
                                .setShortLabel(user.get_username())
                                .setLongLabel(user.get_username())
                                .setIcon(icon)
                                .setIntent(intent)
                                .build()
                            shortcuts.add(shortcutInfo)
                        }
                        // Each publisher adds at most one entry to the shared list, and the batch
                        // is added only when the list size equals count. An empty username adds
                        // nothing, so the size then never reaches count.
                        if (shortcuts.size == count) {
                            manager.addDynamicShortcuts(shortcuts)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            Logger.log("shortcutInfo size : ", shortcuts.size)
        }
    }

    class FadeInAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
        /**
         * onAnimationEnd also fires after a cancel, so the view always ends fully opaque.
         */
        override fun onAnimationEnd(animation: Animator) {
            view.alpha = 1F
            super.onAnimationEnd(animation)
        }
    }

    class FunctionObserverWrapper(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(t: Any?) {
            function.invoke(t)
        }

        /**
         * Equality and hash follow the wrapped function, so two wrappers around the same function
         * compare equal as observers.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }

        override val functionDelegate: Function<*>
            get() = function
    }

    class HideOnAnimationEndListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // GONE also takes the view out of layout, not just out of sight, even when the
            // animation is cancelled.
            view.visibility = View.GONE
            super.onAnimationEnd(animation)
        }
    }
}
