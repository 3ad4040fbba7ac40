package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.conversation.channel.classes.Channels
import java.util.ArrayList

/**
 * Keeps the ArrayList<Channels> element type, which a plain class literal loses to erasure.
 */
class ChannelListTypeToken : TypeToken<ArrayList<Channels>>()
