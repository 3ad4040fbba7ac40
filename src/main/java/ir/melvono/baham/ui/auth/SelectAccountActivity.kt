/*
 * Lists the accounts passed in the launching intent, sorted by descending user id, and logs in as
 * the one selected in UserListAdapter when the switch button is tapped. PasswordLoginViewModel
 * reports back through verifyState, and a true value opens EnterPasswordActivity with the selected
 * user name. A local broadcast with action baham_login finishes the screen. Its receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package ir.melvono.baham.ui.auth

import accountrecovery.PasswordLoginViewModel
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ir.melvono.baham.R
import ir.melvono.baham.model.User
import app.userlist.UserListAdapter

class SelectAccountActivity : AppCompatActivity() {
    private val viewModel: PasswordLoginViewModel by viewModels()
    private lateinit var uAdapter: UserListAdapter
    private var verificationCode: String? = ""

    private val finishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Enabled from creation with an empty handler, so the system back press is consumed and does
     * nothing; only the back image closes the screen.
     */
    class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558484)

        onBackPressedDispatcher.addCallback(this, BackPressCallback())

        observeViewModel()



        // Paired with the unregister in onDestroy, which swallows any exception from that call.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, IntentFilter("baham_login"))


        val accountRecylerView = findViewById<RecyclerView>(R.id.accountRecyclerView)
        val switchAccountButton = findViewById<Button>(R.id.switchAccountButton)
        val backImageView = findViewById<ImageView>(R.id.backImageView)
        backImageView.setOnClickListener { onBackClicked(it) }



        // uAdapter is assigned only inside this branch, when the Users extra is an ArrayList.
        intent.extras?.let { bundle ->
            val users = bundle.getSerializable("Users")
            if (users is ArrayList<*>) {
                val userArray = users as ArrayList<User>

                // An exception thrown while sorting is printed, and the adapter still receives the
                // list.
                try {
                    if (userArray.size > 1) {
                        userArray.sortWith(UserIdComparator())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                accountRecylerView.layoutManager = LinearLayoutManager(accountRecylerView.context)
                uAdapter = UserListAdapter(this, userArray)
                accountRecylerView.adapter = uAdapter
            }
        }
        val accountExtras = intent.extras
        verificationCode = accountExtras?.getString("VerificationCode")

        switchAccountButton.setOnClickListener { onSwitchAccountClicked(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
        } catch (e: Exception) {
        }

    }

    private fun observeViewModel() {
        viewModel.verifyState.observe(this, Observer { openEnterPassword(it) }
        )
    }

    /**
     * Only a true value acts. The user-name extra is left out when the selected user's name is
     * null.
     */
    private fun openEnterPassword(verify: Boolean) {
        if (verify) {
            val intent = Intent(this, EnterPasswordActivity::class.java)
            val username = uAdapter.getSelectedUser()._username
            if (username != null)
                intent.putExtra(EnterPasswordActivity.userNameKey, username)

            startActivity(intent)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSwitchAccountClicked(view: View) {
        val selectedUser = uAdapter.getSelectedUser()
        loginUser(selectedUser)
    }

    private fun loginUser(user: User) {

        // A null or blank code is sent as null, so an empty code from createIntent leads to the
        // login call without a code.
        if (!verificationCode.isNullOrBlank()) {
            viewModel.login(this, user._username, verificationCode!!)
            return
        }


        viewModel.login(this, user._username, null)

    }

    // Orders users by descending id
    class UserIdComparator : Comparator<User> {
        override fun compare(lhs: User, rhs: User): Int {
            // The arguments are swapped against the usual order, so ids 3, 7, 5 come out as 7, 5,
            // 3.
            return compareValues(rhs.get_user_id(), lhs.get_user_id())
        }
    }

    companion object {
        /**
         * Writes the two extras that onCreate reads back; users travels as a Serializable
         * ArrayList.
         */
        fun createIntent(context: Context, users: ArrayList<User>, verificationCode: String): Intent {
            val intent = Intent(context, SelectAccountActivity::class.java)
            intent.putExtra("Users", users)
            intent.putExtra("VerificationCode", verificationCode)
            return intent
        }
    }
}
