/*
 * Hosts UsersFragment, passing the launch Bundle to it as its arguments; initFragment does
 * nothing.
 */
package ir.melvono.baham.ui.users

import android.os.Bundle
import ir.melvono.baham.ui.base.vm.BaseActivity
import ui.users.UsersFragment

class UsersActivity:BaseActivity<UsersFragment>() {
    override fun initFragment() {}

    override fun createFragment(it: Bundle): UsersFragment {
        return UsersFragment().apply {
            arguments = it
        }
    }
}
