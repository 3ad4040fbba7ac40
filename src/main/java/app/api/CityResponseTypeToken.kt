/*
 * Holds the Gson TypeToken for parsing responses into CityResponse.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.CityResponse

class CityResponseTypeToken : TypeToken<CityResponse>() {
}
