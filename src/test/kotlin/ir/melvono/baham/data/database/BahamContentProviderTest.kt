/*
 * Starts the app's content provider under Robolectric, inserts one user row through its user URI
 * and queries it back by _id, checking that the pin and mood columns survive the round trip.
 */
package ir.melvono.baham.data.database

import android.content.ContentValues
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's content provider stores a row and answers a query for it. */
@RunWith(RobolectricTestRunner::class)
class BahamContentProviderTest {

    @Test
    fun userRowIsInsertedAndQueried() {
        // setupContentProvider attaches the provider under the given authority and runs its
        // onCreate, so the insert and query below reach a live instance.
        val provider = Robolectric.setupContentProvider(
            BahamContentProvider::class.java,
            "ir.melvono.baham.contentprovider.BahamContentProvider"
        )
        provider.insert(BahamContentProvider.userUri, ContentValues().apply {
            put("_id", 42L)
            put("pin", "1")
            put("mood", "calm")
        })

        // Selection arguments are strings, so the row is found only if the integer id 42 inserted
        // above compares equal to "42"; with no match, moveToFirst would be false.
        val cursor = provider.query(BahamContentProvider.userUri, null, "_id = ?", arrayOf("42"), null)
        assertNotNull(cursor)
        cursor!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("1", it.getString(it.getColumnIndexOrThrow("pin")))
            assertEquals("calm", it.getString(it.getColumnIndexOrThrow("mood")))
        }
    }
}
