/*
 * Downloads the sticker-emoji suggestions for an id and inserts each returned entry as a row in
 * the sticker-suggestion provider.
 */
package ir.melvono.baham.ui.main

import android.content.ContentValues
import android.util.Log
import ir.melvono.baham.data.database.BahamContentProvider
import java.util.HashSet
import org.json.JSONArray
import org.json.JSONObject
import app.api.ApiService

class StickerSuggestionsFetchCoroutine(
    private val id: Int,
    private val activity: MainActivity
) {
    suspend fun execute(): Unit {
        try {
            // A null response body becomes an empty string, which makes JSONArray throw and lands
            // in the catch.
            val text: String = ApiService.getStickerEmojis(id).executeSuspend().text ?: ""
            Log.i("tag", "getNewStickerSuggestionsList response: " + text.length)
            val array = JSONArray(text)
            HashSet<Any>()
            for (i in 0 until array.length()) {
                val jsonObject: JSONObject = array.getJSONObject(i)
                val values = ContentValues()
                // Server fields arrive as strings; sr_spid and sr_sid are parsed to ints, and a
                // non-numeric value stops the remaining rows.
                values.put("sticker_id", jsonObject.getString("sr_spid").toInt())
                values.put("sticker_child_id", jsonObject.getString("sr_sid").toInt())
                values.put("emoji", jsonObject.getString("sr_emoji"))
                activity.contentResolver
                    .insert(BahamContentProvider.stickerSuggestionUri, values)
            }
        } catch (e: java.lang.Exception) {
            // Rows inserted before a failure stay stored; the error is only printed.
            e.printStackTrace()
        }
    }
}
