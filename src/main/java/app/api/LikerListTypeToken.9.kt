package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList
import java.util.ArrayList

/**
 * The subclass keeps ArrayList<LikerList> readable at runtime despite erasure, which Gson needs.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
