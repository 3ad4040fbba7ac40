/*
 * Gson type token capturing the generic GCResponse type for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.GCResponse

class GCResponseType : TypeToken<GCResponse>()
