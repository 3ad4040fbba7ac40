/*
 * Hosts a StoriesMonitorFragment in BaseActivity: createFragment hands the incoming Bundle to a
 * new fragment unchanged, and initFragment adds no setup.
 */
package ir.melvono.baham.ui.story.admin.special

import android.os.Bundle
import ir.melvono.baham.ui.base.vm.BaseActivity
import quametro.StoriesMonitorFragment

class StoriesMonitorActivity:BaseActivity<StoriesMonitorFragment>() {


    override fun initFragment() {}

    override fun createFragment(arguments: Bundle): StoriesMonitorFragment {
        val fragment = StoriesMonitorFragment()
        fragment.arguments=arguments
        return fragment
    }

}
