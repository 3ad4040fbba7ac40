/*
 * Hosts SharePreferenceFragment in BaseActivity: createFragment makes a fresh fragment holding the
 * given Bundle as arguments, and initFragment is empty.
 */
package ir.melvono.baham.ui.supervision.sharePreference

import android.os.Bundle
import ir.melvono.baham.ui.base.vm.BaseActivity
import ui.sharepref.SharePreferenceFragment

class SharePreferenceActivity: BaseActivity<SharePreferenceFragment>() {

    override fun initFragment() {}

    override fun createFragment(args: Bundle): SharePreferenceFragment {
        val fragment = SharePreferenceFragment()
        fragment.arguments = args
        return fragment
    }


}
