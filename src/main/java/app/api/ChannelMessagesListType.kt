/*
 * Gson type token for a mutable list of nullable ChanelMessages, used to deserialize channel
 * message lists.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages

class ChannelMessagesListType() : TypeToken<MutableList<out ChanelMessages?>?>()
