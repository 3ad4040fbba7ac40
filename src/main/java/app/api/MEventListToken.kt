/*
 * Captures the generic List<mEvent> type so Gson can deserialize event lists.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.mEvent

class MEventListToken : TypeToken<List<mEvent>>()
