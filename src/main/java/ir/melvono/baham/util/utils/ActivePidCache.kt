/*
 * Caches the pid values of rows in the emojies content provider whose active column is 1 or -1.
 * They load lazily on the first containsPid call and stay cached for the object's lifetime. A
 * separate check tests whether a name, minus its last four characters, parses to a number of at
 * least 2000.
 */
package ir.melvono.baham.util.utils

import android.database.Cursor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.util.Application

class ActivePidCache {

    var pids: ArrayList<Int>? = null

    /**
     * Strips the last four characters only when the name is longer than four, so "20231234"
     * becomes "2023" and gives true, while "1999" is parsed whole and gives false; non-numeric
     * input is logged and gives false.
     */
    fun isYearAtLeast2000(name: String): Boolean {
        return try {
            val n = if (name.length > 4) name.substring(0, name.length - 4) else name
            n.toLong() >= 2000
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * If a load fails, pids stays null and the !! throws; that is caught as false, and the next
     * call tries to load again.
     */
    fun containsPid(pid: Int): Boolean {
        return try {
            if (pids == null) loadPids()
            pids!!.contains(pid)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun loadPids() {
        // Rows collect in a local list and replace pids only after the whole cursor is read, so a
        // failure part-way keeps the earlier cache.
        val temp = ArrayList<Int>()
        var c: Cursor? = null
        try {
            // Selection breaks out of the WHERE parentheses to group rows by pid
            val selection = "active = ? OR active = ? ) GROUP BY (pid"
            c = Application.getContext().contentResolver.query(
                BahamContentProvider.emojiesUri,
                arrayOf("pid"),
                selection,
                arrayOf("1", "-1"),
                null
            )

            // A null cursor makes the !! throw, which is logged like any other query error;
            // finally still closes whatever cursor was opened.
            if (c!!.moveToFirst()) {
                do {
                    temp.add(c.getInt(c.getColumnIndexOrThrow("pid")))
                } while (c.moveToNext())
            }
            pids = temp
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            c?.close()
        }
    }

    companion object {
        fun create(): ActivePidCache = ActivePidCache()
    }
}
