/*
 * Chat room screen that hosts a GarlaLixFragment. The fragment receives the launching intent's
 * extras as its arguments, and initFragment adds no further setup.
 */
package ir.melvono.baham.ui.chatting.chatroom

import android.os.Bundle
import ir.melvono.baham.ui.base.vm.BaseActivity
import garlalix.GarlaLixFragment

class ChatroomActivity : BaseActivity<GarlaLixFragment>() {
    override fun initFragment() {

    }
    override fun createFragment(bundle: Bundle): GarlaLixFragment {
        return GarlaLixFragment().apply {
            arguments = bundle
        }
    }
}
