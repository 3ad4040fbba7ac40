package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList

/**
 * Subclassing keeps the element type of the list available to Gson.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
