/*
 * Gson type token for deserializing a list of Chanel objects.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.conversation.channel.classes.Chanel
import java.util.ArrayList

class ChannelListTypeToken : TypeToken<ArrayList<Chanel>>()
