package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList
import java.util.ArrayList

/**
 * Captures the generic element type so Gson can deserialize ArrayList<LikerList>.
 */
class LikerListToken : TypeToken<ArrayList<LikerList>>()
