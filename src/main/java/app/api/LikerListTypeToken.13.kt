package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList

/**
 * The subclass keeps ArrayList<LikerList> as Gson's target type despite erasure.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
