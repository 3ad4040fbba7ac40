/*
 * Hosts ProfileFragment and makes sure its arguments always hold a ProfileRequest under "data",
 * building one from the older extras when it is absent; on back, if the app is not in the
 * foreground, it first starts MainActivity.
 */
package ir.melvono.baham.ui.profile.newProfile

import android.content.Intent
import android.os.Bundle
import app.helpers.AppHelper
import ir.melvono.baham.R
import ir.melvono.baham.ui.base.vm.BaseActivity
import ir.melvono.baham.ui.main.MainActivity
import app.profile2.ProfileFragment
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest

class ProfileActivity : BaseActivity<ProfileFragment>() {

    override fun initFragment() {
    }

    override fun createFragment(bundle: Bundle): ProfileFragment {
        val frag = ProfileFragment()
        // The older screens open a profile with its "userid" and "User_Name" extras.
        if (!bundle.containsKey("data")) bundle.putParcelable("data", ProfileRequest(bundle.get("userid")?.toString().orEmpty(), bundle.getString("User_Name"), null))
        frag.arguments = bundle
        return frag
    }

    override fun onBackPressed() {
        if (!AppHelper.isAppInForeground(this@ProfileActivity)) {
            val intent = Intent(this@ProfileActivity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("Run", R.id.back_tabbar)
            startActivity(intent)
        }
        // Runs in both cases, so the normal back handling always follows.
        super.onBackPressed()
    }
}
