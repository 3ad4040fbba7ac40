/*
 * Hosts a SupportersFragment inside the BaseActivity shell, handing the launch Bundle straight to
 * the fragment as its arguments.
 */
package ir.melvono.baham.ui.supporters

import android.os.Bundle
import app.feed2.SupportersFragment
import ir.melvono.baham.ui.base.vm.BaseActivity

class SupportersActivity : BaseActivity<SupportersFragment>() {
    override fun createFragment(it: Bundle): SupportersFragment {
        return SupportersFragment().apply { arguments = it }
    }

    override fun initFragment() {
    }
}
