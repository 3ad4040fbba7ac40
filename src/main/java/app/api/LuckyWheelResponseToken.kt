/*
 * Gives Gson the full generic type for parsing LuckyWheelResponse.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LuckyWheelResponse

class LuckyWheelResponseToken : TypeToken<LuckyWheelResponse>()
