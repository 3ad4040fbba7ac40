/*
 * Hands the base activity an EditProfileFragment carrying the given args bundle. initFragment adds
 * no setup of its own.
 */
package ir.melvono.baham.ui.profileEdit

import android.os.Bundle

import ir.melvono.baham.ui.base.vm.BaseActivity

import app.editprofile.EditProfileFragment

class EditProfileActivity : BaseActivity<EditProfileFragment>() {
    override fun initFragment() {
    }

    override fun createFragment(args: Bundle): EditProfileFragment {
        return EditProfileFragment().apply {
            arguments = args
        }
    }
}
