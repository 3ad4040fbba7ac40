/*
 * Hosts a PribeBexFragment in BaseActivity: createFragment hands the incoming Bundle to a new
 * fragment unchanged, and initFragment adds no setup.
 */
package ir.melvono.baham.ui.story.admin.users_review

import android.os.Bundle
import ir.melvono.baham.ui.base.vm.BaseActivity
import ui.review.PribeBexFragment

class PribeBexActivity():BaseActivity<PribeBexFragment>() {


    override fun initFragment() {}

    override fun createFragment(arguments: Bundle): PribeBexFragment {
        val fragment = PribeBexFragment()
        fragment.arguments=arguments
        return fragment
    }

}
