package ir.melvono.baham.di.adapter

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Generic Gson TypeAdapterFactory for deserializing sealed classes
 * based on a field in JSON (e.g., "type", "categoryType", etc.).
 *
 *
 * Use:
 *  SealedClassTypeAdapterFactory("type") -> uses "type" as discriminator
 *  SealedClassTypeAdapterFactory("categoryType") -> uses "categoryType" as discriminator
 */
class SealedClassTypeAdapterFactory(
    private val typeFieldName: String = "sealedClassType",
) : TypeAdapterFactory {

    /**
     * Reads a discriminator field, picks the subclass registered under that value and delegates
     * the remaining fields to the next adapter.
     */
    class SealedClassTypeAdapter(
        private val gson: Gson,
        private val typeToClass: Map<String, KClass<*>>,
        private val classToType: Map<KClass<*>, String>,
        private val typeFieldName: String,
        private val skipFactory: TypeAdapterFactory
    ) : TypeAdapter<Any>() {

        override fun read(`in`: JsonReader): Any? {
            // parse into JsonElement to inspect discriminator
            // Failures while parsing the element propagate to the caller.
            val jsonElement: JsonElement = gson.fromJson(`in`, JsonElement::class.java)
                ?: return null

            if (jsonElement.isJsonNull) return null
            if (!jsonElement.isJsonObject) {
                throw JsonParseException("Expected JsonObject for sealed class deserialization")
            }

            val jsonObject = jsonElement.asJsonObject
            // A missing or null discriminator yields null instead of an error.
            val typeName = jsonObject.get(typeFieldName)?.takeIf { !it.isJsonNull }?.asString
                ?: return null

            val kClass = typeToClass[typeName]
                ?: throw JsonParseException("Unknown type '$typeName' for sealed class deserialization")

            // work on a copy without the discriminator field
            val copied = jsonObject.deepCopy().apply { remove(typeFieldName) }

            // Get a delegate TypeAdapter for concrete subclass but skip our factory to avoid recursion
            val delegateAdapter = gson.getDelegateAdapter(
                skipFactory,
                TypeToken.get(kClass.java as Type) as TypeToken<Any>
            )

            // The discriminator is removed from a copy so the subclass adapter does not see it as
            // a field and the caller's tree stays unchanged.
            return delegateAdapter.fromJsonTree(copied)
        }

        @Throws(IOException::class)
        override fun write(out: JsonWriter, value: Any?) {
            if (value == null) {
                out.nullValue()
                return
            }

            val kClass = value::class

            // Only annotated subclasses can be written; an unannotated value of the sealed type
            // throws.
            val typeName = classToType[kClass]
                ?: throw JsonParseException("No @SealedClassType annotation found for class: ${kClass.simpleName}")

            // Use delegate to serialize object fields
            val delegateAdapter = gson.getDelegateAdapter(
                skipFactory,
                TypeToken.get(kClass.java as Type) as TypeToken<Any>
            )

            // Passing this factory as the skip factory makes the delegate the next adapter in the
            // chain, avoiding endless recursion back into this adapter.
            val tree = delegateAdapter.toJsonTree(value)

            // add discriminator if object
            if (tree.isJsonObject) {
                // A tree that is not an object is written without the discriminator, so reading it
                // back fails.
                tree.asJsonObject.addProperty(typeFieldName, typeName)
            }

            // write modified json tree
            gson.toJson(tree, out)
        }
    }

    /**
     * create may receive TypeToken for base sealed class OR its subclass.
     * Try to find the sealed base class (walk up supertypes if needed)
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> create(
        gson: Gson,
        type: TypeToken<T>
    ): TypeAdapter<T>? {
        val raw = type.rawType
        var kClassOfT: KClass<*> = raw.kotlin

        // if directly sealed, use it; otherwise walk up supertypes to find sealed base
        if (kClassOfT.isSealed) {
            // ok
        } else {
            // try to find sealed ancestor by walking supertypes
            var candidate: KClass<*>? = kClassOfT
            // Walks only the first non-Any supertype at each level, so a sealed ancestor reachable
            // only through a later interface is found only when it is a direct supertype of a
            // visited class.
            while (candidate != null) {
                val supers = candidate.safeSupertypes()
                val sealedAncestor = supers.firstOrNull { it.isSealed }
                if (sealedAncestor != null) {
                    candidate = sealedAncestor
                    break
                }
                // continue to check next ancestor
                candidate = supers.firstOrNull { it != Any::class }
            }
            // Returning null leaves types with no sealed ancestor to Gson's other adapters.
            if (candidate == null) return null
            kClassOfT = candidate
        }

        // Build maps for the sealed base
        val typeToClass = mutableMapOf<String, KClass<*>>()
        val classToType = mutableMapOf<KClass<*>, String>()

        // Only direct sealed subclasses are registered; with two subclasses sharing a value, the
        // later one wins in typeToClass.
        kClassOfT.sealedSubclasses.forEach { subclass ->
            val annotation = subclass.annotations
                .filterIsInstance<SealedClassType>()
                .firstOrNull()
            if (annotation != null) {
                typeToClass[annotation.value] = subclass
                classToType[subclass] = annotation.value
            }
        }

        // A sealed hierarchy without annotated subclasses is left to other adapters.
        if (typeToClass.isEmpty()) return null

        return SealedClassTypeAdapter(
            gson = gson,
            typeToClass = typeToClass,
            classToType = classToType,
            typeFieldName = typeFieldName,
            skipFactory = this
        ) as TypeAdapter<T>
    }

    // helper: get supertypes classes safely (KType -> KClass mapping via classifier)
    private fun KClass<*>.safeSupertypes(): List<KClass<*>> {
        // Failures while reading supertypes, which Kotlin reflection can raise, end the walk.
        return try {
            (this.supertypes.mapNotNull { (it.classifier as? KClass<*>) })
        } catch (t: Throwable) {
            emptyList()
        }
    }
}
