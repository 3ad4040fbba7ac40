/*
 * Describes each stage of locating the user as a fixed bundle of view visibility, title and button
 * strings, a raw animation and an icon. Most stages are singletons. Find alone carries the
 * coordinates that were found. The helper queries group stages, so callers can branch without
 * matching every subtype.
 */
package adapter

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import ir.melvono.baham.R
import ir.melvono.baham.model.LatLng

/**
 * The private constructor means only the nested subclasses declared here can create a state, so
 * the set of states is closed.
 */
sealed class LocationState private constructor(
    val visibility: Int,
    @StringRes val titleRes: Int,
    @StringRes val buttonRes: Int,
    @RawRes val animationRes: Int, // -1 when there is no animation
    @DrawableRes val iconRes: Int
) {
    fun isSearching(): Boolean = this is Searching

    /**
     * NeedPermission and NeedTurnOnGps both count as blocked. Error is not blocked and is reported
     * only by isError.
     */
    fun isBlocked(): Boolean = this is NeedPermission || this is NeedTurnOnGps

    fun isError() = this is Error


    /**
     * Unknow and Find both hide the view (View.GONE) and have no animation (-1). Only Searching,
     * NeedPermission, NeedTurnOnGps and Error are shown.
     */
    data object Unknow :
        LocationState(View.GONE, R.string.loading, R.string.loading, -1, R.drawable.ic_map_marker_fill)

    data object Searching :
        LocationState(
            View.VISIBLE,
            2131954209, 2131952593,
            2131886105, R.drawable.ic_map_marker_fill
        )

    data object NeedPermission :
        LocationState(
            View.VISIBLE, 2131954208,
            2131952592,
            2131886103, R.drawable.ic_map_marker_fill
        )

    data object NeedTurnOnGps :
        LocationState(
            View.VISIBLE,
            2131954210, 2131952594,
            2131886109, R.drawable.ic_map_marker_fill
        )

    data object Error :
        LocationState(View.VISIBLE, 2131954207, 2131954299, 2131886092, R.drawable.ic_map_marker_fill)

    data class Find(val latLng: LatLng) :
        LocationState(
            View.GONE,
            R.string.loading, R.string.loading,
            -1, R.drawable.ic_map_marker_fill
        )
}
