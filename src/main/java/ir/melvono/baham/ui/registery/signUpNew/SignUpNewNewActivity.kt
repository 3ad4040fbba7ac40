/*
 * Hosts a SignUpNewFragment, which createFragment builds with the supplied Bundle set as its
 * arguments; initFragment adds no setup.
 */
package ir.melvono.baham.ui.registery.signUpNew

import android.os.Bundle

import app.chat2.SignUpNewFragment

import ir.melvono.baham.ui.base.vm.BaseActivity

class SignUpNewNewActivity : BaseActivity<SignUpNewFragment>() {
    override fun initFragment() {
    }

    override fun createFragment(args: Bundle): SignUpNewFragment {
        return SignUpNewFragment().apply { arguments = args }
    }
}
