/*
 * Holds the Gson TypeToken for deserializing a ChannelMessageResponse with its generic type
 * information.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ChannelMessageResponse

class ChannelMessageTypeToken : TypeToken<ChannelMessageResponse>()
