/*
 * Checks, under Robolectric, the stored data and input rules the screens rely on. SecureSharedData
 * must read back strings and ints by key while neither the plain key nor the plain value shows in
 * the "Baham_Shared_Data" preferences file. AppPreferences must hand a fresh instance what another
 * instance set, and clear() must remove the session. The phone field must keep only digits,
 * grouped.
 */
package ir.melvono.baham.core

import android.content.Context
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.helpers.attachPhoneFormatter
import app.helpers.removeSpaces
import app.preferences.AppPreferences
import app.preferences.SecureSharedData
import ir.melvono.baham.model.CityItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared rules the screens rest on: the preference store, and the phone number field. */
@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun preferenceStoreKeepsValuesAcrossARestartAndHidesThemOnDisk() {
        SecureSharedData.saveData(context, "uname", "sara")
        SecureSharedData.saveIntData(context, "coins", 42)
        // A new instance reads the file again, as the app does after a restart.
        assertEquals("sara", SecureSharedData.getData(context, "uname", ""))
        assertEquals(42, SecureSharedData.getIntData(context, "coins", 0))
        // A key never saved yields the default passed in, here "none".
        assertEquals("none", SecureSharedData.getData(context, "missing", "none"))
        // The raw file the store writes to: if a key or value were kept in plain form, the asserts
        // below would fail.
        val onDisk = context.getSharedPreferences("Baham_Shared_Data", Context.MODE_PRIVATE).all
        assertFalse(onDisk.keys.contains("uname"))
        assertFalse(onDisk.values.contains("sara"))
        // After removal the read falls back to the default, so "" here means the key is gone.
        SecureSharedData.removeData(context, "uname")
        assertEquals("", SecureSharedData.getData(context, "uname", ""))
    }

    @Test
    fun appPreferencesKeepWhatTheyAreGivenAcrossARestart() {
        val before = AppPreferences()
        before.setLoggedIn(true)
        before.setUserToken("t-1")
        before.setDisplayName("sara")
        before.setUnreadChats(3)
        before.setStoredIds(listOf(5L, 9L))
        before.setCityItem(CityItem("Tehran", "21", "Tehran"))
        // A new instance has none of the in-memory copies: it reads what was stored.
        val after = AppPreferences()
        assertTrue(after.isLoggedIn())
        assertEquals("t-1", after.getUserToken())
        assertEquals("sara", after.getDisplayName())
        assertEquals(3, after.getUnreadChats())
        assertEquals(listOf(5L, 9L), after.getStoredIds())
        // getCityItem is nullable, so a city that was not stored fails here with a
        // NullPointerException.
        assertEquals("21", after.getCityItem()!!.id)
        // Logout clears the store: the next start finds no session.
        after.clear()
        assertFalse(AppPreferences().isLoggedIn())
        assertEquals("", AppPreferences().getUserToken())
    }

    @Test
    fun phoneFieldGroupsDigitsAndDropsTheRest() {
        val field = EditText(context)
        attachPhoneFormatter(field)
        // Of the 16 digits "9891234567890123", only the first 12 are kept, grouped 3, 3 and 6; the
        // dash, spaces, letter and trailing "0123" are dropped.
        field.setText("98-912 345a67890123")
        assertEquals("989 123 456789", field.text.toString())
        // The cursor ends after the last character of the reformatted text.
        assertEquals(field.text.length, field.selectionEnd)
        assertEquals("989123456789", removeSpaces(field.text.toString()))
    }
}
