/*
 * Hosts the edit profile screen; the base activity gets its fragment from createFragment, which
 * passes the given bundle to it as arguments.
 */
package ir.melvono.baham.ui.editProfile

import android.os.Bundle
import app.editprofile.EditProfileFragment
import ir.melvono.baham.ui.base.vm.BaseActivity

class EditProfileActivity :
    BaseActivity<EditProfileFragment>() {

    override fun initFragment() {

    }

    override fun createFragment(bundle: Bundle): EditProfileFragment {
        return EditProfileFragment().apply {
            arguments = bundle
        }
    }


}
