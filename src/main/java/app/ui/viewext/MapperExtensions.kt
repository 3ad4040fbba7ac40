/*
 * Converts between JSON, parcelables and location types. fromJsonSafe parses with the shared Gson.
 * For ServerJson only, it then fills MID, action and Data from the nested return object.
 * parseStringMid and parseDialogStr build on fromJsonSafe and fall back to an empty string.
 * Parcelable copies go through a Parcel round trip. toJsonSafe writes with the same Gson and gives
 * null for null input or a failed write.
 */
package app.ui.viewext

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.api.GsonHolder
import ir.melvono.baham.model.JsonDialog
import ir.melvono.baham.model.LatLng
import ir.melvono.baham.model.ServerJson
import java.io.Serializable

/**
 * Safely parses a JSON string into an object, returning null on failure.
 */
fun <T> String?.fromJsonSafe(claz:Class<T>): T? {
    if (this == null) return null
    return try {
        // Try to parse as the requested model
        val parsed = GsonHolder.gson.fromJson<T>(this, TypeToken.get(claz).type)
        
        // For ServerJson, copy MID, action and Data from the nested "return" object
        if (claz == ServerJson::class.java) {
            try {
                // The text is parsed a second time as a tree so the nested fields can be read by
                // key. If this step fails, the error is printed and the Gson result is still
                // returned.
                val json = JsonParser.parseString(this)?.asJsonObject
                // A missing return member leaves returnJson null, so none of the three copies run.
                val returnJson = try {
                    json?.getAsJsonObject("return")
                } catch (e: Exception) { null }
                
                if (parsed is ServerJson) {
                    if (returnJson != null && returnJson.has("MID")) {
                        parsed.setMID(returnJson["MID"].asString)
                    }
                    
                    if (returnJson != null && returnJson.has("action")) {
                        try {
                            val action = returnJson["action"].asString
                            // An empty action string becomes none. A name that is not in
                            // ServerJson.Action makes valueOf throw, and the catch keeps the
                            // action Gson already set.
                            parsed.action = ServerJson.Action.valueOf(
                                action?.ifEmpty { "none" } ?: "none"
                            )
                        } catch (e: Exception) {}
                    }
                    
                    if (returnJson != null && returnJson.has("Data")) {
                        // Data is kept as the JSON text of the array, so [1,2] becomes the string
                        // "[1,2]". A Data value that is not an array throws, and the outer catch
                        // prints it.
                        parsed.data = returnJson.getAsJsonArray("Data").toString()
                    }
                }
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
        parsed
    } catch (e:Exception) {
        // Any Gson parse failure yields null instead of throwing.
        null
    }
}

/**
 * Gives an empty string when the text is null, does not parse, or its stringMID is null.
 */
fun String?.parseStringMid(): String = fromJsonSafe(ServerJson::class.java)?.stringMID ?: ""

fun String?.parseDialogStr(): String = fromJsonSafe(JsonDialog::class.java)?.str ?: ""

/**
 * Deep-copies every non-null element of [list] with [deepCopyParcelable].
 */
fun copyParcelableList(list: List<Parcelable?>): List<Parcelable?> {
    return list.map { if (it != null) deepCopyParcelable(it) else null }
}

/**
 * Copies [original] by writing it to a [Parcel] and reading it back through its CREATOR.
 */
fun deepCopyParcelable(original: Parcelable): Parcelable {
    val parcel = Parcel.obtain()
    original.writeToParcel(parcel, 0)
    // Rewinding to position 0 lets the creator read from the start of what was just written.
    parcel.setDataPosition(0)
    // getDeclaredField looks only at fields declared on the runtime class itself, so the copy
    // needs that class to declare its own static CREATOR.
    val creator = original.javaClass.getDeclaredField("CREATOR").get(null) as Parcelable.Creator<Parcelable>
    val copy = creator.createFromParcel(parcel)
    parcel.recycle()
    return copy
}

fun Serializable?.toJsonSafe(): String? {
    if (this != null) {
        try {
            return GsonHolder.gson.toJson(this)
        } catch (e: Exception) {
            return null
        }
    }
    return null
}

fun Location.toLatLng():LatLng{
    return LatLng(latitude,longitude)
}

/**
 * True for 0 up to size-1. An empty list accepts no index.
 */
fun <T> ArrayList<T>.isValidIndex(index: Int): Boolean = index >= 0 && index < size
