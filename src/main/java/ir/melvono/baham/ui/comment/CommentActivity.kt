/*
 * Hosts a CommentFragment through BaseActivity, passing the supplied Bundle to the fragment
 * unchanged as its arguments, while initFragment does nothing.
 */
package ir.melvono.baham.ui.comment

import android.os.Bundle
import viewmodel.CommentFragment
import ir.melvono.baham.ui.base.vm.BaseActivity

class CommentActivity : BaseActivity<CommentFragment>() {
    override fun initFragment() {}

    override fun createFragment(it: Bundle): CommentFragment {
        val fragment = CommentFragment()
        fragment.arguments = it
        return fragment
    }
}
