/*
 * Asks the signed-in user to approve a login for another app, which starts this activity with an
 * encrypted request. onCreate turns away users without a subscription, then decrypts the request
 * to show the calling app's icon and name. The login button calls ApiService.setQuizToken. The
 * companion handlers then either return encrypted login settings with RESULT_OK or show a result
 * dialog. Back and the exit button report result code 32.
 */
package ir.melvono.baham.ui.extra

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import app.api.ApiService
import app.api.TextHolder
import app.dialog.MessageDialog
import app.helpers.AppHelper
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.LoginRequestModel
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.util.utils.AppUtils2

class LoginWithBahamActivity : AppCompatActivity() {
    /**
     * This code differs from RESULT_OK, so the calling app can tell a refusal from a granted
     * login.
     */
    private val cancelResultCode = 32
    /**
     * Created in onCreate; it is public and nullable so the companion handlers can dismiss it.
     */
    var progressDialog: LoadingDialog? =null
    override fun onBackPressed() {
        setResult(cancelResultCode)
        finish()
    }
    fun onClick(view: View) {
        when (view.id) {
            R.id.btn_login -> {
                progressDialog?.show()
                // The success and error callbacks both go to companion handlers, which receive
                // this activity as the caller.
                ApiService.setQuizToken()
                    .subscribe(this, { handleLoginResponse(this, it) }, { handleLoginError(this, it) })

            }
            R.id.btn_exit -> {
                setResult(cancelResultCode)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extra_login)

        val iconApp = findViewById<ImageView>(R.id.icon_app)
        val img_key = findViewById<ImageView>(R.id.img_key)
        val desc = findViewById<TextView>(R.id.desc)

        progressDialog = LoadingDialog.create(this)

        // Users without a subscription are turned away before the request is read, and the return
        // keeps the rest of onCreate from running after finish.
        if (!UserSession.isSubscribed)
        {
            mToast.ShowToast(this,ToastType.Alert,getString(R.string.err_require_subscribe))
            setResult(cancelResultCode)
            finish()
            return
        }
        // Without a RequestInfo extra, the screen keeps the icon and text from its layout.
        intent.getStringExtra("RequestInfo")?.let {
            // The extra is decrypted and then parsed from JSON into a LoginRequestModel, whose
            // packageName and appName are shown on the screen.
            val decryptedData = AppUtils2.encryptionHelper.decrypt(it)
            val loginRequest = Gson().fromJson(decryptedData, LoginRequestModel::class.java)
            // Show the requesting app's icon with a flashing key
            try {
                val pm = packageManager
                // This throws if the package cannot be found; the catch only logs the error, so
                // the key animation is skipped too.
                val icon = pm.getApplicationIcon(loginRequest.packageName)
                iconApp.setImageDrawable(icon)
                YoYo.with(Techniques.Flash)
                    .duration(3000)
                    .repeat(1000)
                    .playOn(img_key)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Newlines become <br/> so that Html.fromHtml keeps them, and the app name goes into
            // the format placeholder in bold and underlined.
            val m = resources.getString(R.string.are_you_sure_to_login_with_app)
                .replace("\n", "<br/>").format(
                    "<b><u>" + loginRequest.appName + "</u></b>"
                )

            desc.text = Html.fromHtml(m)
        }
    }

    companion object{
        private fun finishOnPositive(caller: LoginWithBahamActivity, dlg: MessageDialog) {
            caller.finish()
        }

        private fun finishOnNegative(caller: LoginWithBahamActivity, dlg: MessageDialog) {
            caller.finish()
        }

        private fun handleLoginResponse(caller: LoginWithBahamActivity, it: TextHolder) {
            // Does nothing if the activity is already closing, for example after back was pressed
            // during the request.
            if (caller.isFinishing) return
            caller.progressDialog?.dismiss()
            // A false isChecked counts as success: the login settings are turned into JSON,
            // encrypted and returned under LoginInfo.
            if (!it.isChecked) {
                val result = Intent()
                val settings = AppHelper.buildLoginSettings(caller)
                val jsonData = Gson().toJson(settings)
                result.putExtra("LoginInfo",AppUtils2.encryptionHelper.encrypt(jsonData))
                caller.setResult(RESULT_OK, result)
                caller.finish()
            } else {
                // Otherwise the server text is shown in a dialog, and either button closes the
                // activity without setting a result.
                AppHelper.showJsonResultDialog(caller, it.text,
                    { dlg -> finishOnPositive(caller, dlg) },
                    { dlg -> finishOnNegative(caller, dlg) })
            }
        }

        /**
         * An error shows an HTTP error toast and closes the activity without calling setResult, so
         * the caller gets the default canceled result, not code 32.
         */
        private fun handleLoginError(caller: LoginWithBahamActivity, it: Throwable) {
            if (caller.isFinishing) return
            mToast.ShowHttpError(caller)
            caller.progressDialog?.dismiss()
            caller.finish()
        }


    }
}
