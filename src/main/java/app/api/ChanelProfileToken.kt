/*
 * Supplies Gson with a TypeToken whose captured type is ChanelProfile.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.conversation.channel.classes.ChanelProfile

/**
 * The subclass keeps ChanelProfile readable at runtime despite generic type erasure.
 */
class ChanelProfileToken : TypeToken<ChanelProfile>()
