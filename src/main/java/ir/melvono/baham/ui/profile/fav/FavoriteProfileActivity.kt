/*
 * Hosts FavoriteProfileFragment, handing the launch bundle to the fragment unchanged as its
 * arguments; initFragment does nothing here.
 */
package ir.melvono.baham.ui.profile.fav

import android.os.Bundle
import ui.profile.favorite.FavoriteProfileFragment
import ir.melvono.baham.ui.base.vm.BaseActivity

class FavoriteProfileActivity : BaseActivity<FavoriteProfileFragment>() {
    override fun initFragment() {
    }

    override fun createFragment(bundle: Bundle): FavoriteProfileFragment {
        val frag = FavoriteProfileFragment()
        frag.arguments = bundle
        return frag
    }
}
