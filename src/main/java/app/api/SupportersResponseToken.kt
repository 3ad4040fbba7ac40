/*
 * Captures the SupportersResponse type as a TypeToken for Gson deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.SupportersResponse

class SupportersResponseToken : TypeToken<SupportersResponse>()
