/*
 * Captures the generic type ArrayList<TMessage?> so Gson can deserialize message lists.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.TMessage
import java.util.ArrayList

class TMessageListToken : TypeToken<ArrayList<TMessage?>?>()
