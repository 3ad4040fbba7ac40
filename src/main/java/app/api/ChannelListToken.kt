/*
 * Declares a Gson TypeToken describing a nullable list of nullable Chanel objects.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.conversation.channel.classes.Chanel
import java.util.ArrayList

class ReactionListToken : TypeToken<ArrayList<Chanel?>?>()
