/*
 * Hosts a NotificationFragment that receives the given Bundle as its arguments. initFragment does
 * nothing here.
 */
package ir.melvono.baham.ui.notification

import android.os.Bundle

import ir.melvono.baham.ui.base.vm.BaseActivity

import notification.NotificationFragment

class NotificationActivity : BaseActivity<NotificationFragment>() {

    override fun initFragment() {

    }

    override fun createFragment(bundle: Bundle): NotificationFragment {
        return NotificationFragment().apply { arguments = bundle }
    }
}
