/*
 * Starts the new-post screen with location allowed, simulates a GPS fix and reads back the place
 * chips it offers. It then opens the place-list fragment from the location button, submits a
 * search and polls its adapter until only the matching place is left. The chips are read only
 * after the fix, and the search runs only once the fragment's view exists.
 */
package ir.melvono.baham.feed

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.test.core.app.ApplicationProvider
import app.sendmedia.SuggestLocationFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The new-post screen suggests the places near the device's position, and its place list finds a place by name. */
@RunWith(RobolectricTestRunner::class)
class PostLocationTest : WithStandIn() {
    @Test
    fun aNewPostIsOfferedNearbyPlacesAndFindsOneByName() {
        FeedStandIn(server)
        server.addPlace("Azadi Tower", "Tehran", 35.6997, 51.3380)
        server.addPlace("Milad Tower", "Tehran", 35.7448, 51.3753)
        server.addPlace("Naqsh-e Jahan Square", "Isfahan", 32.6575, 51.6776)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Permission is granted and the GPS provider enabled before the screen is built, so the
        // screen may use the provider from its start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val gps = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val screen = Robolectric.buildActivity(SendMessageActivity::class.java, SendMessageActivity.createIntent(app)).setup().get()
        // the device finds itself near Azadi Tower
        shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.70; longitude = 51.34 })
        val chips = screen.editorFragment.requireView().findViewById<ChipGroup>(R.id.chipGroup)
        // The block gives null while the group is empty, so the wait lasts until the first chips
        // appear.
        val offered = waitFor("the nearby places") { (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() }.takeIf { it.isNotEmpty() } }
        // The fix at 35.70, 51.34 lies closest to Azadi Tower, then Milad Tower, then the Isfahan
        // square, which is the order the chips are expected in; one last chip carries the send
        // string.
        assertEquals(listOf("Azadi Tower", "Milad Tower", "Naqsh-e Jahan Square", screen.getString(R.string.send)), offered)

        // the location button opens the place list, where a name is searched for
        screen.editorFragment.requireView().findViewById<View>(R.id.btnPostLocation).performClick()
        val places = waitFor("the place list") { screen.supportFragmentManager.findFragmentByTag(SuggestLocationFragment.TAG) as? SuggestLocationFragment }
        // The search field is set only once the fragment's view exists.
        waitFor("the list shown") { places.view }
        places.searchInput.setText("jahan")
        places.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Any earlier list that holds other places gives null here; the lower-case "jahan" is
        // expected to match "Naqsh-e Jahan Square".
        waitFor("the place found") { places.adapter.locations.map { it.location }.takeIf { it == listOf("Naqsh-e Jahan Square") } }
        assertEquals("Isfahan", places.adapter.locations.single().admin)
    }
}
