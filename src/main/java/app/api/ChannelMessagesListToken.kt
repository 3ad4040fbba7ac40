/*
 * Gson type token for a list of ChanelMessages, so generic lists can be deserialized.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.conversation.channel.classes.ChanelMessages

class ChannelMessagesListToken : TypeToken<List<ChanelMessages>>()
