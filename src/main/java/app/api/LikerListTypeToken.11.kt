package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList

/**
 * Subclassing keeps List<LikerList> at runtime, which erasure would drop for Gson.
 */
internal class LikerListTypeToken : TypeToken<List<LikerList>>() {
}
