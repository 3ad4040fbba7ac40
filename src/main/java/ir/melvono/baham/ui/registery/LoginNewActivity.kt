/*
 * Hosts a LoginNewFragment, which createFragment builds with the given Bundle as its arguments;
 * initFragment does nothing further.
 */
package ir.melvono.baham.ui.registery

import android.os.Bundle

import ir.melvono.baham.ui.base.vm.BaseActivity

import login.LoginNewFragment

class LoginNewActivity : BaseActivity<LoginNewFragment>() {

    override fun initFragment() {

    }

    override fun createFragment(args: Bundle): LoginNewFragment {
        return LoginNewFragment().apply {
            arguments = args
        }
    }
}
