/*
 * Collects a written error report with an attached screenshot, uploads the screenshot and then
 * sends the report text together with the uploaded file's url. onCreate reads the screenshot path
 * from the intent built by createIntent, previews it and wires the send button. onSubmitClicked
 * checks the message length, shows the loading dialog and runs the upload and the report call on
 * the IO dispatcher. It then hops back to the UI thread into onSubmitSuccess, onSubmitFailure or
 * onErrorResult, each of which dismisses the dialog. A too-short message is flagged by showError,
 * and the next edit clears that flag through resetEditBackground.
 */
package ir.melvono.baham.ui.extra

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import ir.melvono.baham.R
import ir.melvono.baham.enums.MediaType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.base.BaseActivity
import ir.melvono.baham.util.utils.AppUtils2
import app.databinding.CommentInputBinding
import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import app.helpers.UserSession
import app.upload.UploadManager
import app.upload.UploadManager.UploadResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import compat.ColorResolver

class ReportErrorActivity : BaseActivity() {

    lateinit var binding: CommentInputBinding
    private var screenShotPath: String? = null
    private lateinit var pd: LoadingDialog

    companion object {

        /**
         * Stores the path under the same key onCreate reads back, so the screenshot only appears
         * when the activity is started with this intent.
         */
        fun createIntent(context: Context, screenShotPath: String): Intent {
            val intent = Intent(context, ReportErrorActivity::class.java)
            intent.putExtra("screenShotPathKey", screenShotPath)
            return intent
        }
    }

    // ----- UI helpers -------------------------------------------------------

    private fun showError(message: String) {
        // Shows the message in titleText and fades it in, then draws a 2-px warning-coloured
        // rounded border on the input; the text watcher treats titleText being VISIBLE as the sign
        // that an error is on screen.
        binding.titleText.text = message

        YoYo.with(Techniques.FadeIn)
            .duration(500)
            .onStart { binding.titleText.visibility = View.VISIBLE }
            .playOn(binding.titleText)

        binding.messageEditText.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppUtils2.instance.dp(10F).toFloat()
            setStroke(2, ColorResolver.getColor(this@ReportErrorActivity, R.color.claimFragmentWarning))
        }
    }

    /**
     * Reverses showError by hiding the title with INVISIBLE, which keeps its layout space, and
     * swapping in a 1-px transparent border.
     */
    private fun resetEditBackground() {
        binding.titleText.visibility = View.INVISIBLE

        binding.messageEditText.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppUtils2.instance.dp(10F).toFloat()
            setStroke(1, ColorResolver.getColor(this@ReportErrorActivity, R.color.colorTransparent))
        }
    }

    /**
     * Because onDestroy also calls this, it skips dismissal once the activity is finishing or
     * destroyed, and any exception is printed and swallowed.
     */
    private fun dismissProgress() {
        try {
            if (!isFinishing && !isDestroyed) {
                if (pd.isShowing) {
                    pd.dismiss()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        dismissProgress()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CommentInputBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // pd is lateinit, so it has to be created here before onSubmitClicked or dismissProgress
        // can touch it.
        pd = LoadingDialog.create(this)
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        val actionbar = supportActionBar
        actionbar?.setDisplayHomeAsUpEnabled(true)

        val bundle = intent.extras
        bundle?.run {
            // A missing extra leaves screenShotPath null, so the preview below is given a null
            // Uri.
            getString("screenShotPathKey")?.let {
                screenShotPath = it
            }
        }

        // Mutates the existing layout params in place to half the display size; for example, on a
        // 1080x2340 display the preview becomes 540x1170.
        binding.attachImage.layoutParams.apply {
            width = AppUtils2.instance.displaySize.x / 2
            height = AppUtils2.instance.displaySize.y / 2
        }
        binding.attachImage.setImageURI(
            screenShotPath?.let { Uri.parse(it) }
        )

        with(binding) {
            messageEditText.addTextChangedListener(

                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Clears the error styling only while an error is showing, so ordinary typing
                    // does not rebuild the background drawable on every keystroke.
                    override fun afterTextChanged(editable: Editable?) {
                        if (titleText.visibility == View.VISIBLE) {
                            resetEditBackground()
                        }
                    }

                }
            )

            sendButton.setOnClickListener(::onSubmitClicked)
        }

    }

    private fun onSubmitClicked(view: View) {
        val message = binding.messageEditText.text.toString()
        // Messages shorter than 10 characters are rejected locally; for example, "app crash" (9
        // characters) shows the error and never reaches the server.
        if (message.length < 10) {
            val error = getString(2131954292, "\u062f\u0647")
            showError(error)
        } else {
            // The dialog is shown before the coroutine starts, so every result path must dismiss
            // it, and each of the three callbacks does.
            pd.show()
            RemoteCall {
                // upload the screenshot, then send the report with its address
                withContext(Dispatchers.IO) {
                    // The upload is awaited first because the report call needs the url that a
                    // successful upload returns.
                    val uploadResult = UploadManager.uploadFilesAsync(
                        inputFile = arrayListOf(screenShotPath.orEmpty()),
                        mediaType = MediaType.TicketsMedia,
                        typeId = UserSession.userId,
                        id = 2131954088L,
                        null,
                        null,
                        null,
                        false,
                        false
                    ).executeSuspend()
                    // Any result other than Success goes to onErrorResult; runOnUiThread is needed
                    // because this block runs on the IO dispatcher.
                    if (uploadResult !is UploadResult.Success) {
                        runOnUiThread { onErrorResult(uploadResult as UploadResult) }
                    } else {
                        try {
                            val res = ApiService.sendErrorReport(
                                mediaUrl = uploadResult.url,
                                reportMessage = message
                            ).executeSuspend()
                            runOnUiThread { onSubmitSuccess(res) }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            runOnUiThread { onSubmitFailure() }
                        }
                    }
                }
            }.launchWithLifecycle(lifecycleScope) {}
        }
    }

    /**
     * A ServerJson with error == -1 shows an Alert toast with the server's str or a fallback
     * string and keeps the screen open for another try. Any other value, including a null one,
     * counts as success: it shows a Success toast and finishes the activity.
     */
    private fun onSubmitSuccess(result: TextHolder) {
        pd.dismiss()
        val jsn = result.value as ServerJson?
        val message: String
        if (jsn != null && jsn.error == -1) {
            message = (result.value as ServerJson?)?.str
                ?: getString(R.string.userNotLoginTExt)
            mToast.ShowToastV2(
                this,
                ToastType.Alert,
                message,
                null
            )
        } else {
            message = (result.value as ServerJson?)?.str
                ?: getString(R.string.thankYouSentMessage)
            mToast.ShowToastV2(
                this,
                ToastType.Success,
                message,
                null
            )
            finish()
        }
    }

    private fun onSubmitFailure() {
        pd.dismiss()
        mToast.ShowHttpError(this)
    }

    private fun onErrorResult(error: UploadResult) {
        pd.dismiss()
        // Only UploadError carries a message; other failure types, or an empty message, fall back
        // to the generic HTTP error toast.
        val errorMessage = (error as? UploadResult.UploadError)?.errorMessage
        when {
            !errorMessage.isNullOrEmpty() -> mToast.ShowToast(
                this,
                ToastType.Alert,
                errorMessage
            )
            else -> mToast.ShowHttpError(this)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Makes the toolbar's up arrow behave like the back button.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
