package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.LikerList

import java.util.ArrayList

/**
 * Keeps the LikerList element type for Gson at runtime.
 */
class LikerListTypeToken : TypeToken<ArrayList<LikerList>>()
