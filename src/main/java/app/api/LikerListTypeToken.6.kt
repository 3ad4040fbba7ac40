package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList
import java.util.ArrayList

/**
 * This subclass keeps the ArrayList<LikerList> element type available to Gson at runtime, despite
 * erasure.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
