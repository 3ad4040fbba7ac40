package app.admin.menu

import android.content.Context
import androidx.fragment.app.FragmentManager

/**
 * The admin menu of the profile screen: shows the admin sheet of this package.
 */
class AdminMenuFragment(private val context: Context) {
    fun showSheet(fragmentManager: FragmentManager) {
        ShareSheetDialog.newInstance().show(fragmentManager, ShareSheetDialog.TAG)
    }
}
