package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList

/**
 * A named subclass keeps ArrayList<LikerList> visible to Gson at runtime despite erasure.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
