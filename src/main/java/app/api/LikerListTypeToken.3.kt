package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList

/**
 * Subclassing keeps the generic element type that Gson needs.
 */
internal class LikerListTypeToken : TypeToken<ArrayList<LikerList>?>()
