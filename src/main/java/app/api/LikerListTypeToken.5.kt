package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.LikerList

import java.util.ArrayList

/**
 * The subclass keeps ArrayList<LikerList> so Gson can read the element type at runtime.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
