package ir.melvono.baham.ui.extra

import android.content.Intent
import android.os.Bundle
import ir.melvono.baham.ui.base.BaseActivity
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity

/** Opens the private conversation with the sender that a "MSG" push names in "qid". */
class MSG_Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("qid")?.let {
            startActivity(Intent(this, PrivateMessage_Activity::class.java).putExtra("userid", it))
        }
        finish()
    }
}
