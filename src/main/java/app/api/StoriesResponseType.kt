/*
 * Captures the StoriesResponse type so Gson can deserialize into it.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.StoriesResponse

class StoriesResponseType: TypeToken<StoriesResponse>()
