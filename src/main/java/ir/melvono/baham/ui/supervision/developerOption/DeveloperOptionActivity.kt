/*
 * Hosts DeveloperOptionFragment in BaseActivity: createFragment builds a new fragment and gives it
 * the incoming Bundle as its arguments, and initFragment does nothing.
 */
package ir.melvono.baham.ui.supervision.developerOption

import android.os.Bundle
import ir.melvono.baham.ui.base.vm.BaseActivity
import app.chat.settings.DeveloperOptionFragment

class DeveloperOptionActivity: BaseActivity<DeveloperOptionFragment>() {

    override fun initFragment() {}

    override fun createFragment(args: Bundle): DeveloperOptionFragment {
        val fragment = DeveloperOptionFragment()
        fragment.arguments = args
        return fragment
    }


}
