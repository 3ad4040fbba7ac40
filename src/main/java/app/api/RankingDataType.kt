/*
 * Declares a Gson TypeToken subclass that captures the RankingData type.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.RankingData

class RankingDataType : TypeToken<RankingData>()
