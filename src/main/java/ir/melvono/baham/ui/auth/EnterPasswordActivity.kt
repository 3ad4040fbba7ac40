/*
 * Password step of the login flow. It reads an optional user name from the launching intent under
 * userNameKey, checks the typed password's length and hands it to LoginViewModel. With a user name
 * it calls loginWithCredentials, and without one it calls loginWithPassword. Two LiveData streams
 * observed in initViews report back: progress shows or dismisses the loading dialog, and loading
 * shows an error under the field. Editing the password clears that error again.
 */
package ir.melvono.baham.ui.auth

import accountrecovery.LoginViewModel
import android.app.ProgressDialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import androidx.core.content.ContextCompat
import ir.melvono.baham.R
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.tools.button.ActionButton
import app.preferences.BadgeUtils

class EnterPasswordActivity : AppCompatActivity() {
    private lateinit var edtPassword: EditText
    private var messageView: AppCompatTextView? = null
    lateinit var viewModel: LoginViewModel

    private var progressDialog: ProgressDialog? = null
    private var pendingCode: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558450)


        // Must be created before initViews, which subscribes to its LiveData.
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]


        if (!BadgeUtils.isDarkUiMode(this)) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val extras = intent.extras

        // Null when the intent has no extras or no such entry; a null or blank value later selects
        // the password-only login.
        pendingCode = extras?.getString(userNameKey)

        initViews()

        // Created after the observers are attached. LiveData only delivers once the activity is
        // started, after onCreate returns, so the dialog exists by the first update.
        progressDialog = LoadingDialog.create(this)
    }

    private fun initViews() {
        val backImageView = findViewById<ImageView>(R.id.imgBack)
        backImageView.setOnClickListener { onBackClick(it) }

        val submitButton = findViewById<ActionButton>(R.id.submitButton)
        val activateTextView = findViewById<TextView>(R.id.activeTextView)


        edtPassword = findViewById(R.id.passwordEt)
        messageView = findViewById(R.id.messageTv)

        edtPassword.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(submitButton, v, actionId, event)
        }

        submitButton.setOnClickListener { onSubmitClick(it) }
        activateTextView.setOnClickListener { onActivateClick(it) }
        edtPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {

                // Each edit made while the field is shown clears the error state that showMessage
                // set.
                if (edtPassword.visibility == View.VISIBLE) {
                    resetPasswordField()
                }
            }
        })

        viewModel.progress().observe(this, Observer { loading ->
            if (loading) {
                progressDialog?.show()
            } else {
                progressDialog?.dismiss()
            }
        })

        viewModel.loading.observe(this, Observer { loading ->
            if (loading) {
                showMessage(getString(2131953110))
            }
        })
    }

    private fun resetPasswordField() {
        messageView?.setVisibility(View.INVISIBLE)
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 10f
        shape.setStroke(1, ContextCompat.getColor(this, 2131100076))


        edtPassword.background = shape
    }

    /**
     * Sets the text, then fades the view in over 500 ms and makes it visible when the animation
     * starts. The field gets a 2px border, against the 1px one from resetPasswordField.
     */
    private fun showMessage(message: String) {
        messageView?.text = message
        YoYo.with(Techniques.FadeIn)
                .duration(500)
                .onStart {
                    messageView?.setVisibility(View.VISIBLE)
                }
                .playOn(messageView)

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = 10f
        shape.setStroke(2, ContextCompat.getColor(this, 2131101029))


        edtPassword.background = shape

    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onEditorAction(submitButton: ActionButton?, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false leaves the action unconsumed, so the editor's own handling of it still
        // runs after the simulated click.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitButton?.performClick()
        }
        return false
    }

    private fun onSubmitClick(view: View) {
        // Both checks must pass: at least 4 characters after trimming spaces and control
        // characters from the ends, and at least 6 in total. For example, '  abc  ' has 7
        // characters but trims to 3, so it is rejected, and 'abcde' fails the total.
        if (edtPassword.text.toString().trim { it <= ' ' }.length < 4 || edtPassword.text.toString().length < 6) {
            showMessage(getString(2131952161))
            return
        }
        if (!pendingCode.isNullOrBlank()) {
            viewModel.loginWithCredentials(this, pendingCode, edtPassword.text.toString())

        } else viewModel.loginWithPassword(progressDialog, this, edtPassword.text.toString())

    }

    private fun onActivateClick(view: View) {
        if (!pendingCode.isNullOrBlank()) {
            val intent = ActivationActivity.newIntentWithUserName(this, false, null, pendingCode)
            startActivity(intent)
        } else {
            val intent = ActivationActivity.newIntent(this, false, null)
            startActivity(intent)

        }
        // Finishing removes this screen from the back stack after starting activation; a present
        // user name is forwarded to ActivationActivity.
        finish()
    }

    companion object {
        /**
         * Key of the extra read in onCreate. SelectAccountActivity puts the chosen user name under
         * it, and only this class can reassign it.
         */
        var userNameKey: String = "UserNAME"
            private set
    }

}
