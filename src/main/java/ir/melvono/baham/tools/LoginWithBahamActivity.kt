/*
 * Handles a login request from another app. It reads the encrypted "RequestInfo" extra, decrypts
 * it and parses it into a LoginRequestModel. The request is refused unless the caller's package
 * equals the package named in it. The screen then shows the requester's icon and name. Allow
 * returns encrypted login settings under "LoginInfo" with RESULT_OK, while close, back or being
 * offline return code 32.
 */
package ir.melvono.baham.tools

import ir.melvono.baham.util.utils.AppUtils2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import ir.melvono.baham.R
import ir.melvono.baham.model.LoginRequestModel
import ir.melvono.baham.model.mToast
import ir.melvono.baham.enums.ToastType
import app.helpers.AppHelper

class LoginWithBahamActivity : AppCompatActivity() {

    /**
     * This result code marks every refusal, and callers must tell it apart from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    private val cancelResultCode = 32

    override fun onBackPressed() {
        setResult(cancelResultCode)
        finish()
    }

    /**
     * Handles the close and allow buttons; taps on other view ids do nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.imgClose -> {
                setResult(cancelResultCode)
                finish()
            }

            R.id.btnAllow -> {
                val resultIntent = Intent()
                val model = AppHelper.buildLoginSettings(this)
                // The settings are serialized to JSON with Gson and encrypted before being placed
                // in the result.
                val loginInfo = EncryptionTool().encrypt(Gson().toJson(model))
                resultIntent.putExtra("LoginInfo", loginInfo)

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_with_baham)
        if(AppUtils2.instance.isOnline(this)){
            // If the extra is absent, onCreate returns here, and the screen stays open with no
            // check, no message and no result set.
            val requestInfo = intent.getStringExtra("RequestInfo") ?: return
            val decrypt = EncryptionTool().decrypt(requestInfo)
            val requestModel: LoginRequestModel = Gson().fromJson(decrypt, LoginRequestModel::class.java)
            // callingActivity is null unless the activity was started for a result. A plain start
            // therefore fails this check whenever the request names a package.
            if (callingActivity?.packageName != requestModel.packageName) {
                setResult(cancelResultCode)
                finish()
                return
            }
            try {
                // An unknown package makes getApplicationIcon throw. The catch skips only the icon
                // and animation, and the message below is still shown.
                val icon = packageManager.getApplicationIcon(requestModel.packageName)
                findViewById<ImageView>(R.id.icon2).setImageDrawable(icon)
                // The flash lasts 3000 ms and repeats 1000 times.
                YoYo.with(Techniques.Flash)
                    .duration(3000)
                    .repeat(1000)
                    .playOn(findViewById(R.id.swapIcon))
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }

            // The requesting app's name is escaped so it cannot inject markup into the message
            (findViewById<View>(R.id.txtMessage) as TextView).text = Html.fromHtml(
                String.format(
                    resources.getString(R.string.loginWithBahamText).replace("\n", "<br/>"),
                    "<b><u>" + TextUtils.htmlEncode(requestModel.appName.toString()) + "</u></b>"
                )
            )
        }else{
            // When offline, an alert toast is shown and the request is refused with the cancel
            // code.
            mToast.ShowToast(this,ToastType.Alert,getString(R.string.youAreOfLine))
            setResult(cancelResultCode)
            finish()
        }
    }
}
