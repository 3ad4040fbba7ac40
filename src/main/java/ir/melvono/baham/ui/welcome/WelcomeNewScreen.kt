/*
 * Hosts WelcomeFragment, passing the launch Bundle to it as its arguments; initFragment is empty.
 */
package ir.melvono.baham.ui.welcome

import android.os.Bundle
import ir.melvono.baham.ui.base.vm.BaseActivity

class WelcomeNewScreen:BaseActivity<WelcomeFragment>() {
    override fun initFragment() {}

    override fun createFragment(it: Bundle): WelcomeFragment {
        return WelcomeFragment().apply {
            arguments = it
        }
    }
}
