/*
 * Hosts UserSessionsFragment through BaseActivity: createFragment builds the fragment with the
 * given bundle as its arguments, and initFragment does nothing.
 */
package ir.melvono.baham.ui.devices

import android.os.Bundle
import ir.melvono.baham.ui.base.vm.BaseActivity
import usersessions.UserSessionsFragment

class UserSessionsActivity : BaseActivity<UserSessionsFragment>() {

    override fun initFragment() {}


    override fun createFragment(args: Bundle): UserSessionsFragment {
        return UserSessionsFragment().apply {
            arguments = args
        }
    }
}
