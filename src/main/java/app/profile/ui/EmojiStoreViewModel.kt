/*
 * Keeps a local emoji table in step with the server and turns it into pack lists for the UI.
 * loadEmojiPacks is the entry point: on its first run it goes through fetchMyEmojies, which
 * replaces the table with the user's packs marked active 1, sets loaded and calls loadEmojiPacks
 * again. That second call downloads the whole catalog, stores packs not yet owned with active 0
 * and posts the sorted list. loadPack reads one pack back from the table, and setPackActive
 * switches a stored pack between 1 and -1. Table work runs on background threads, so results reach
 * observers through postValue.
 */
package app.profile.ui

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiService
import app.dialog.BaseListPresenter
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.CustomEmojiPack
import ir.melvono.baham.model.MyEmojiesResponse
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import kotlin.math.max

class EmojiStoreViewModel : BaseListPresenter<Any>() {

    /**
     * Owned packs first, ordered by ActiveComparator, then at most count packs not yet stored.
     * Each catalog load replaces the whole list.
     */
    val packs = MutableLiveData<ArrayList<CustomEmojiPack>>()
    /**
     * Holds the result of loadPack, or null after clearSelectedPack.
     */
    val selectedPack = MutableLiveData<CustomEmojiPack?>()
    /**
     * Set to true when loadEmojiPacks starts. Set to false when the catalog request finishes or
     * either request fails.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * Decides whether loadEmojiPacks must first sync owned packs. It is set after the owned-pack
     * response is handled, even if storing it threw, so the follow-up loadEmojiPacks call goes to
     * the catalog instead of fetching again.
     */
    var loaded = false

    fun fetchMyEmojies(context: Context) {

        ApiService.getMyEmojies().launch(viewModelScope, {

            // The success callback hands the database work to the app executor, so the table
            // rewrite and the follow-up load run off the callback's thread.
            Application.getExecutor().execute {
                try {
                    val response = it.value as MyEmojiesResponse?
                    val values = ArrayList<ContentValues>()
                    // A null response leaves values empty, so the delete below still clears the
                    // table and nothing is inserted.
                    response?.myEmojies?.forEach { pack ->
                        pack.emojies?.forEach { attr ->
                            attr.length = attr.emoji?.length ?: 0
                            values.add(ContentValues().apply {
                                put("id", attr.id.toString())
                                put("pid", attr.pid.toString())
                                put("emoji", attr.emoji)
                                put("name", pack.name)
                                put("price", pack.price.toString())
                                // Every pack in this response is stored as active 1 with sort 0.
                                put("active", "1")
                                put("sort", "0")
                                // falls back to the plain value when encryption fails
                                put("data", "${attr.pid}em".let { plain ->
                                    try {
                                        AppUtils2.encryptionHelper.encryptWithKey(
                                            plain.trim(),
                                            Public_Data.apiKey,
                                            Public_Data.clientKey
                                        )
                                    } catch (e: Throwable) {
                                        plain
                                    }
                                })
                                put("golden", if (pack.golden) "1" else "0")
                            })
                        }
                    }
                    // A delete with no selection empties the whole table, so rows that held -1 or
                    // 0 are replaced by this response's rows.
                    Application.getInstance().contentResolver?.delete(BahamContentProvider.emojiesUri, null, null)
                    Application.getInstance().contentResolver?.bulkInsert(
                        BahamContentProvider.emojiesUri,
                        values.toTypedArray()
                    )
                    BadgeUtils.setEmojiAccess(response?.emojiAccess ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                loaded = true
                AppUtils2.activePidCache.pids = null
                // Now that loaded is true, this call goes straight to the catalog request.
                loadEmojiPacks(context)
            }
        }, {
            try {
                // On failure only the spinner is stopped. loaded stays false, so the next
                // loadEmojiPacks retries the sync.
                loading.postValue(false)
                mToast.ShowHttpError(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    fun clearSelectedPack() {
        selectedPack.postValue(null)
    }

    fun loadPack(context: Context, pid: Int) {
        Application.getExecutor().execute {
            // The fields of last are overwritten for each row, so name, price, golden and active
            // come from the final row read. If no row matches pid, an empty pack with emojies
            // unset is still posted.
            val last = CustomEmojiPack()
            val values: ArrayList<CustomAttr> = arrayListOf()
            var cursor: Cursor? = null
            try {
                cursor = Application.getInstance().contentResolver?.query(
                    BahamContentProvider.emojiesUri, arrayOf(
                        "id",
                        "name",
                        "price",
                        "golden",
                        "pid",
                        "active",
                        "emoji"
                    ),
                    "pid= ?", arrayOf(pid.toString()), null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // A stored active of 0 gives null here.
                        last.active =
                            if (cursor.getInt(cursor.getColumnIndexOrThrow("active")) == 0) null else true
                        last.id = pid.toLong()
                        last.name =
                            cursor.getString(cursor.getColumnIndexOrThrow("name"))
                        last.golden =
                            cursor.getInt(cursor.getColumnIndexOrThrow("golden")) == 1
                        last.price =
                            cursor.getInt(cursor.getColumnIndexOrThrow("price"))
                        values.add(CustomAttr(
                            cursor.getString(cursor.getColumnIndexOrThrow("emoji")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                            pid,
                            0,
                            0
                        ))
                    } while (cursor.moveToNext())
                    last.emojies = values
                }
            } catch (e: Exception) {
            } finally {
                cursor?.close()
            }
            selectedPack.postValue(last)
        }
    }

    fun loadEmojiPacks(context: Context) {

        loading.postValue(true)
        if (!loaded) fetchMyEmojies(context)
        else ApiService.getAllEmojis().launch(viewModelScope, {
            try {
                loading.postValue(false)
                var list = (it.value as ArrayList<CustomEmojiPack>?)
                // Golden packs are shown only when the update-url preference equals "1" and the
                // stored emoji access is not the text "null".
                val golden =
                    AppPreferences.getInstance().getUpdateUrl() == "1" && BadgeUtils.getEmojiAccess() != "null"
                var count = 0
                val actives = arrayListOf<Int>()
                val inactives = arrayListOf<Int>()
                val hidden = arrayListOf<Int>()
                var cursor: Cursor? = null
                try {
                    // the selection closes the WHERE clause itself so that rows are grouped by pid
                    cursor = Application.getInstance().contentResolver?.query(
                        BahamContentProvider.emojiesUri,
                        arrayOf(
                            "pid",
                            "active",
                            "golden"
                        ),
                        "active= ? OR active = ?) GROUP BY (pid",
                        arrayOf("1", "-1"), null
                    )
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // A stored golden pack without access goes to hidden, so it is neither
                            // listed nor reinserted below.
                            if (cursor.getInt(cursor.getColumnIndexOrThrow("golden")) == 1 && !golden) {
                                hidden.add(cursor.getInt(cursor.getColumnIndexOrThrow("pid")))
                                continue
                            }
                            if (cursor.getInt(cursor.getColumnIndexOrThrow("active")) == 1) actives.add(
                                cursor.getInt(cursor.getColumnIndexOrThrow("pid"))
                            )
                            else inactives.add(
                                cursor.getInt(cursor.getColumnIndexOrThrow("pid"))
                            )
                        } while (cursor.moveToNext())
                    }
                    // count uses every grouped row, hidden ones included. For example, 3 stored
                    // packs give 6.
                    count = (cursor?.count ?: 0) * 2
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                }
                // limit for packs not yet added: twice the stored packs, at least four
                count = max(4, if (actives.contains(1110) || inactives.contains(1110)) count - 2 else count)
                val defActives = arrayListOf<CustomEmojiPack>()
                val defUnActives = arrayListOf<CustomEmojiPack>()
                val values: ArrayList<ContentValues> = arrayListOf<ContentValues>()
                // sort is the pack's position in the catalog list and is saved with each unowned
                // row.
                list?.forEachIndexed { sort, it ->
                    if (!actives.contains(it.id.toInt()) && !inactives.contains(it.id.toInt()) && !hidden.contains(it.id.toInt())) it.emojies?.forEach { attr ->
                        attr.length = attr.emoji?.length ?: 0
                        values.add(ContentValues().apply {
                            put("id", attr.id.toString())
                            put("pid", attr.pid.toString())
                            put("emoji", attr.emoji)
                            put("name", it.name)
                            put("price", it.price.toString())
                            put("active", "0")
                            put("sort", sort.toString())
                            put("golden", if (it.golden) "1" else "0")
                        })
                    }
                    // Rows for golden packs were already added to values above, so they are stored
                    // even when the pack is left out of the lists.
                    if (it.golden && !golden) return@forEachIndexed
                    // Stored packs take true or false from their flag. Packs absent from the table
                    // get null.
                    it.active =
                        if (actives.contains(it.id.toInt())) true else if (inactives.contains(it.id.toInt())) false else null
                    it.emojies?.forEach { attr -> attr.length = attr.emoji?.length ?: 0 }
                    // Unowned packs are capped at count while every owned pack is kept. For
                    // example, with count 4 the fifth unowned pack in catalog order is dropped.
                    if (it.active == null && defUnActives.size < count) defUnActives.add(it)
                    else if (it.active != null) defActives.add(it)
                }
                // Removes every row whose active is neither 1 nor -1, which are the catalog rows
                // written as 0 earlier, before the fresh ones are inserted. Rows with 1 or -1
                // stay.
                Application.getInstance().contentResolver?.delete(
                    BahamContentProvider.emojiesUri,
                    "active!= ? AND active != ?",
                    arrayOf("1","-1")
                )
                Application.getInstance().contentResolver?.bulkInsert(
                    BahamContentProvider.emojiesUri,
                    values.toTypedArray()
                )
                // Puts packs with active true before those with false; packs that compare equal
                // keep their catalog order.
                if (defActives.size > 1) defActives.sortWith(ActiveComparator())
                val merge = arrayListOf<CustomEmojiPack>().apply {
                    addAll(defActives); addAll(defUnActives)
                }
                packs.postValue(merge)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, {
            try {
                loading.postValue(false)
                mToast.ShowHttpError(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Marks every row of the pack 1 or -1. With -1 the pack survives the catalog delete and still
     * counts as stored on the next catalog load. Runs on the caller's thread.
     */
    fun setPackActive(active: Boolean, pid: Int) {
        try {
            Application.getContext().contentResolver.update(
                BahamContentProvider.emojiesUri,
                ContentValues().apply {
                    put("active", if (active) "1" else "-1")
                },
                "pid = ?",
                arrayOf(pid.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares o2 to o1, reversing compareValues, so true sorts before false and false before
     * null. Any argument that is not a CustomEmojiPack throws ClassCastException.
     */
    internal class ActiveComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int =
            compareValues((o2 as CustomEmojiPack).active, (o1 as CustomEmojiPack).active)
    }

}
