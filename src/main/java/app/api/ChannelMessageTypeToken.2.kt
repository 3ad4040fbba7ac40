package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.ChannelMessageResponse

/**
 * Gson type token for parsing ChannelMessageResponse bodies.
 */
class ChannelMessageTypeToken : TypeToken<ChannelMessageResponse>()
