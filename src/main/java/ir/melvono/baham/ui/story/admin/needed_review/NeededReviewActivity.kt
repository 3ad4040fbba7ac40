/*
 * Hosts a NeededReviewFragment in BaseActivity: createFragment hands the incoming Bundle to a new
 * fragment unchanged, and initFragment adds no setup.
 */
package ir.melvono.baham.ui.story.admin.needed_review

import android.os.Bundle
import app.model2.NeededReviewFragment
import ir.melvono.baham.ui.base.vm.BaseActivity

class NeededReviewActivity:BaseActivity<NeededReviewFragment>() {


    override fun initFragment() {}

    override fun createFragment(arguments: Bundle): NeededReviewFragment {
        val fragment = NeededReviewFragment()
        fragment.arguments=arguments
        return fragment
    }

}
