/*
 * Finds one owner's private message with the highest JokeOrder and parses its Extra_Data JSON with
 * the shared Gson instance to get a self destruction time.
 */
package app.database

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.model.Extra_Data
import ir.melvono.baham.model.SelfDestructionTime
import ir.melvono.baham.util.Application
import app.api.GsonHolder

internal class DestructionTimeQuery(
    private val messageOwnerId: String
) {
    operator fun invoke(): SelfDestructionTime? {
        var destruction: SelfDestructionTime? = null
        try {
            // The sort string carries LIMIT 1, so only the top row by JokeOrder is read.
            Application.getInstance().contentResolver.query(
                BahamContentProvider.privateMessageUri,
                arrayOf("_id", "MessageOwnerID", "Extra_Data", "mType", "JokeOrder"),
                "MessageOwnerID = ?",
                arrayOf(messageOwnerId),
                "JokeOrder DESC LIMIT 1 "
            ).use { cursor ->
                if (cursor == null) {
                    // No cursor gives a default-constructed time, unlike a missing row or unusable
                    // data, which give null.
                    return SelfDestructionTime()
                } else {
                    if (cursor.moveToFirst() && !cursor.isAfterLast) {
                        // A missing column, malformed JSON or a null destruction time falls
                        // through to the null return below.
                        try {
                            val extraData = cursor.getString(cursor.getColumnIndexOrThrow("Extra_Data"))
                            val extra = GsonHolder.gson.fromJson<Extra_Data>(extraData, Extra_Data::class.java)
                            if (extra != null && extra.getDestructionTime() != null) {
                                destruction = extra.getDestructionTime()
                                return destruction
                            }
                        } catch (ignore: Exception) {
                        }
                    }
                    return null
                }
            }
        } catch (e: Exception) {
            // Exceptions from the query or cursor end here and return whatever destruction holds,
            // which is set only after a time has been parsed.
            e.printStackTrace()
            return destruction
        }
    }
}
