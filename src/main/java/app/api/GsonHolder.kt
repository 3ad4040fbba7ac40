package app.api

import com.google.gson.Gson

/**
 * The one Gson the app parses server replies and stored JSON with.
 */
object GsonHolder {
    @JvmStatic
    val gson: Gson = Gson()
}
