/*
 * Gson deserializer that reads an Int from a number or numeric string, returning null for an empty
 * string or text that fails to parse, such as "abc" or "1.5".
 */
package ir.melvono.baham.di.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class IntDeserializer : JsonDeserializer<Int> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Int? {
        return try {
            if (json.asString.isNotEmpty())
                json.asInt
            else null
        } catch (e: NumberFormatException) {
            null
        }
    }
}
