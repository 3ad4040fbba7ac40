/*
 * Long counterpart of IntDeserializer: an empty string or unparsable text such as "12a" becomes
 * null instead of throwing NumberFormatException.
 */
package ir.melvono.baham.di.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LongDeserializer : JsonDeserializer<Long> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext?): Long? {
        return try {
            if (json.asString.isNotEmpty())
                json.asLong
            else null
        } catch (e: NumberFormatException) {
            null
        }
    }
}
