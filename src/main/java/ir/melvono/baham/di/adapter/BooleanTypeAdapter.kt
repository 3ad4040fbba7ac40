/*
 * Lenient Gson deserializer that turns loosely typed JSON into a Kotlin Boolean, accepting real
 * booleans, strings and numbers and falling back to false for anything else.
 */
package ir.melvono.baham.di.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Locale

class BooleanTypeAdapter : JsonDeserializer<Boolean> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Boolean {
        return if (json.isJsonPrimitive && json.asJsonPrimitive.isBoolean) {
            json.asBoolean
        } else if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
            // Case-insensitive: "TRUE" or "1" give true, while "yes", "0" or an empty string give
            // false.
            when (json.asString.lowercase(Locale.ROOT)) {
                "true", "1" -> true
                else -> false
            }
        } else if (json.isJsonPrimitive && json.asJsonPrimitive.isNumber) {
            json.asInt == 1
        } else {
            false
        }
    }
}
