/*
 * Captures GroupUnreadResponse as a Gson TypeToken for deserializing server replies.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.GroupUnreadResponse

class GroupUnreadTypeToken : TypeToken<GroupUnreadResponse>()
