package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList
import java.util.ArrayList

/**
 * The subclass keeps ArrayList<LikerList> as a Gson target type despite erasure.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
