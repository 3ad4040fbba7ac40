package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList
import java.util.ArrayList

/**
 * Subclassing keeps the generic list type available to Gson at runtime.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
