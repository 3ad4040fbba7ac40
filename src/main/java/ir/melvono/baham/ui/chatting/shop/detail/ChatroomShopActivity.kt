/*
 * Hosts a ChatroomShopFragment built from the launch arguments, and sends its view model a refresh
 * event whenever the running activity receives a new intent.
 */
package ir.melvono.baham.ui.chatting.shop.detail

import android.content.Intent
import android.os.Bundle
import chatroom.shop.ChatroomShopFragment
import jalvivel.ShopEvent
import ir.melvono.baham.ui.base.vm.BaseActivity

class ChatroomShopActivity : BaseActivity<ChatroomShopFragment>() {
    override fun initFragment() = Unit

    override fun createFragment(args: Bundle): ChatroomShopFragment {
        return ChatroomShopFragment().apply {
            arguments = args
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent's extras never reach the fragment; only a refresh event is sent.
        fragment.viewModel.handleState(ShopEvent.Refresh)
    }
}
