package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList
import java.util.ArrayList

/**
 * The subclass keeps the ArrayList<LikerList> element type at runtime for Gson.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
