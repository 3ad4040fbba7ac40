/*
 * Gson factory that lets a field declared exactly as List accept an empty string or the string
 * "[]" in place of a JSON array, returning an empty list. Every other input, and all writing,
 * passes to the adapter Gson would otherwise use for that list type.
 */
package ir.melvono.baham.di.adapter

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class EmptyStringToListTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any> create(
        gson: Gson,
        type: TypeToken<T>
    ): TypeAdapter<T>? {

        // Only the raw type List itself matches, so ArrayList or Set fields fall through to the
        // null return and keep Gson's normal handling.
        if (List::class.java.isAssignableFrom(type.rawType)
            && type.rawType == List::class.java
        ) {
            // getDelegateAdapter skips this factory, so the delegate does not recurse back into
            // it.
            val delegateAdapter =
                gson.getDelegateAdapter(this, type)
            return object : TypeAdapter<T>() {
                @Throws(IOException::class)
                override fun write(
                    out: JsonWriter,
                    value: T?
                ) {
                    delegateAdapter.write(out, value)
                }

                @Throws(IOException::class)
                override fun read(`in`: JsonReader): T? {
                    val peek = `in`.peek()
                    // اگر JSON از نوع STRING بود
                    if (peek == JsonToken.STRING) {
                        // The string is consumed here, so a non-empty string other than "[]"
                        // cannot be handed to the delegate and is rejected as a syntax error.
                        val str = `in`.nextString()
                        if (str.isEmpty() || str == "[]") {
                            // A fresh list is built on each call, so no two parsed objects share
                            // the same instance.
                            return ArrayList<Any>() as T
                        }
                        throw JsonSyntaxException("Expected a list but was a string")
                    }

                    return delegateAdapter.read(`in`)
                }
            }
        }
        return null
    }
}
