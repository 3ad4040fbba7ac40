package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.CityResponse

/**
 * Gson type token for [CityResponse].
 */
internal class CityResponseType : TypeToken<CityResponse>()
