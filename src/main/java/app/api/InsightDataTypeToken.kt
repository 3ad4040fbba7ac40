/*
 * Captures the InsightData type as a Gson TypeToken for deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.InsightData

class InsightDataTypeToken : TypeToken<InsightData>()
