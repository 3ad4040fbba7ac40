/*
 * Gson type token that carries the SuggestLocationResponse type for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.SuggestLocationResponse

class SuggestLocationTypeToken : TypeToken<SuggestLocationResponse>()
