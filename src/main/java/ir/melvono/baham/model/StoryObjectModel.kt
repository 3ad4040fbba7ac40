/*
 * One placed story object: a type, a screen position and a JSON config string with an optional
 * parsed copy cached in configModelBuild. getConfigModel parses config into the requested model
 * and caches it. Callers edit that cached model, then call saveConfigModel to write it back into
 * config and clear the cache. Edits reach config only through that last step.
 */
package ir.melvono.baham.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

import ir.melvono.baham.enums.StoryObjectType

import java.lang.reflect.Type

class StoryObjectModel {

    @SerializedName("type")
    @Expose
    var type: StoryObjectType = StoryObjectType.unSupported
        get() = field ?: StoryObjectType.unSupported


    @SerializedName("position")
    @Expose
    var position: DragObjectPosition? = null
        get() {
            // A default position is created on first read, so this getter never returns null.
            if (field == null) {
                field = DragObjectPosition()
            }
            return field
        }


    @SerializedName("config")
    @Expose
    var config: String? = null
    var configModelBuild: Any? = null

    /**
     * Only Poll, StoryText and StoryLink are mapped to a Type. Any other class returns null
     * without touching config or the cache.
     */
    fun <T> getConfigModel(modelClass: Class<T>): T? {
        when (modelClass) {
            Poll::class.java -> {
                val type = object : TypeToken<Poll>() {}.type
                return getConfigModel(type)
            }
            StoryText::class.java -> {
                val type = object : TypeToken<StoryText>() {}.type
                return getConfigModel(type)
            }
            StoryLink::class.java -> {
                val type = object : TypeToken<StoryLink>() {}.type
                return getConfigModel(type)
            }
        }
        return null
    }

    fun <T> getConfigModel(typeOfT: Type): T? {
        try {
            // a raw map left from deserialization is not a usable model
            if (configModelBuild is LinkedTreeMap<*, *>) {
                configModelBuild = null
            }
            configModelBuild?.let {
                // The cast is unchecked under erasure, so whatever is cached is returned without
                // being compared to typeOfT.
                return it as T
            }
        } catch (e: Exception) {

        }
        try {
            // A null or empty config, or a parse failure, gives null and leaves the cache null.
            if (!config.isNullOrEmpty()) {
                val model = GsonBuilder().create().fromJson<T>(config, typeOfT)
                configModelBuild = model
                return model
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * With no cached model, config ends up null. Calling this before any getConfigModel therefore
     * clears config.
     */
    fun saveConfigModel() {
        try {
            config = null
            if (configModelBuild != null) {
                config = GsonBuilder().create().toJson(configModelBuild)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        configModelBuild = null
    }


}
