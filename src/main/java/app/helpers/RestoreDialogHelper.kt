/*
 * Drives the dialogs shown during a backup or restore: a progress dialog with a bar and message,
 * error dialogs offering retry or cancel, and a confirmation before cancelling. The public methods
 * post their work to the UI thread through runOnUiThread or the message view. The private
 * companion functions then do the view work on the helper passed to them. showProgress or
 * showCancelDialog must run first, because they inflate the layout and fill progressDialog,
 * progressBar and messageView; until then updateProgress and setTitle return without drawing.
 * restoreJob is assigned from outside so that the confirm button can cancel it.
 */
package app.helpers

import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar

import app.dialog.MessageDialog

import ir.melvono.baham.R
import ir.melvono.baham.enums.BackupStep
import ir.melvono.baham.enums.BackupStep.compress
import ir.melvono.baham.enums.BackupStep.decompress
import ir.melvono.baham.enums.BackupStep.download
import ir.melvono.baham.enums.BackupStep.upload
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils
import ir.melvono.baham.util.utils.AppUtils2

import java.util.concurrent.CancellationException

import app.callback.Callback


import kotlinx.coroutines.Job

class RestoreDialogHelper {
    /**
     * Set by showProgressDialog and showCancelableProgress; the retry and reconnect dialogs
     * dismiss it before they appear.
     */
    private var progressDialog: MessageDialog? = null
    private var progressBar: RoundCornerProgressBar? = null
    private var messageView: TextView? = null
    /**
     * Cancelled when the user confirms cancelling; if it is null, confirming only closes the
     * dialogs.
     */
    var restoreJob: Job? = null

    /**
     * Last percent and step pair that passed the throttle, used to drop exact repeats.
     */
    private var stepProgress: Pair<*, *>? = null


    /**
     * Starts at construction time, so updates within 60 ms of creating the helper are dropped as
     * well.
     */
    private var lastUpdateTime = System.currentTimeMillis()

    // Throttle interval (milliseconds)
    private val minUpdateIntervalMs = 60

    /**
     * Posts the dismissal to the UI thread; a null or finishing activity skips it, and exceptions
     * are only printed.
     */
    fun dismissSafely(activity: FragmentActivity?) {
        try {
            if (activity != null && !activity.isFinishing) activity.runOnUiThread { dismissDialog(activity,this) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other show methods, this one neither switches to the UI thread nor checks
     * isFinishing, and it leaves the progress dialog open. Each button closes the error dialog
     * before running its callback.
     */
    fun showTryAgainDialog(activity: FragmentActivity?, onTryAgain: Callback, onCancel: Callback) {
        try {
            activity?.let {
                MessageDialog().apply {
                    setCancelable(false)
                    setTitle(Application.getInstance().getString(R.string.error))
                    setMessage(Application.getInstance().getString(R.string.restore_error_try_again_message))
                    setPositiveButton(Application.getInstance().getString(R.string.retry)) { dismissAndRetry(onTryAgain,it) }
                    setNegativeButton(Application.getInstance().getString(R.string.cancel_restore)) { dismissAndCancel(onCancel,it) }
                    showDialog(it.supportFragmentManager)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Here the retry and cancel callbacks run before the dialog is dismissed, the opposite order
     * from showTryAgainDialog.
     */
    fun showRetryOnUi(activity: FragmentActivity?, onRetry: Callback, onCancel: Callback) {
        try {
            if (activity != null && !activity.isFinishing) activity.runOnUiThread { showRetryDialog(activity,this,activity,onRetry,onCancel) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as showRetryOnUi, with the alternate title and message and a cancel-backup label
     * on the negative button.
     */
    fun showRetryAltOnUi(activity: FragmentActivity?, onRetry: Callback, onCancel: Callback) {
        try {
            if (activity != null && !activity.isFinishing) activity.runOnUiThread { showRetryDialogAlt(activity,this,activity,onRetry,onCancel) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Offers a reconnect button that restarts the app through AppUtils2, and a cancel button that
     * runs onCancel.
     */
    fun showReconnectOnUi(activity: FragmentActivity?, onCancel: Callback) {
        try {
            if (activity != null && !activity.isFinishing) activity.runOnUiThread { showReconnectDialog(activity,this,activity,onCancel) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Updates the progress dialog; repeated values are skipped and UI posts are throttled.
     */
    fun updateProgress(percent: Int, step: BackupStep) {
        try {
            if (stepProgress?.first == percent && stepProgress?.second == step) {
                // No change in progress, skip update
                return
            }
            val currentTime = System.currentTimeMillis()
            // With the 60 ms interval, updates arriving at 0, 30 and 70 ms after the last accepted
            // one are handled as follows: 30 is dropped, since 30 < 60, and 70 passes, since 70 >=
            // 60.
            if (currentTime - lastUpdateTime < minUpdateIntervalMs) {
                return // Skip update if too soon
            }
            lastUpdateTime = currentTime
            // The pair is recorded after the throttle check, so a value dropped by the throttle
            // does not count as seen.
            stepProgress = Pair(percent, step)
            if(step== decompress)      Log.d( "restoreDb","unpackZip onCompressUpdate percent: $percent")

            // Before a progress dialog has been shown, an accepted value is still recorded but
            // nothing is drawn.
            if (progressDialog == null || messageView == null) return
            // Posting on the message view runs the text and bar update on the UI thread.
            messageView?.post({updateProgressText(this, step, percent) })
        } catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Ignored until a progress dialog exists. The change itself runs on the UI thread, and only if
     * the dialog is still added.
     */
    fun setTitle(s:String){
        try {
            if (progressDialog == null)return
            AppUtils2.instance.runOnUiThread{updateTitleText(this,s)}
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the restore progress dialog, whose cancel button asks for confirmation before
     * cancelling restoreJob.
     */
    fun showProgress(activity: FragmentActivity?) {
        try {
            if (activity != null && !activity.isFinishing) activity.runOnUiThread { showProgressDialog(activity,this) }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Shows a progress dialog whose cancel button calls onCancelClick directly, with no
     * confirmation and without touching restoreJob.
     */
    fun showCancelDialog(activity: FragmentActivity?,onCancelClick:Callback){
        try {
            if (activity != null && !activity.isFinishing) activity.runOnUiThread { showCancelableProgress(activity,this,onCancelClick) }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    companion object {
        /**
         * Inflates item_progress_bar and stores its bar and message views on the helper, replacing
         * any earlier references. The max of 100 matches the averaged percent set in
         * updateProgressText.
         */
        private fun showCancelableProgress(activity: FragmentActivity, helper: RestoreDialogHelper,onCancelClick:Callback) {
            if (activity.isFinishing) return

            val dialogView = LayoutInflater.from(activity).inflate(R.layout.item_progress_bar, null)
            helper.progressBar = dialogView.findViewById(R.id.progress)
            helper.messageView = dialogView.findViewById(R.id.message)
            helper.progressBar?.max = 100f

            helper.progressDialog = MessageDialog.newInstance()
                .setTitle(Application.getInstance().getString(R.string.restoring))
                .setCustomView(dialogView)
                .setCancelableOption(false)
                .setPositiveButton(Application.getInstance().getString(R.string.cancel)) {
                        // The handler only invokes onCancelClick; it does not call dismiss on the
                        // dialog.
                        dialog-> onCancelClick.invoke()
                }
            helper.progressDialog?.showDialog(activity.supportFragmentManager)
        }

        /**
         * progressDialog stays assigned after dismissal. Later updates rely on the isAdded checks
         * in updateProgressText and updateTitleText to stop drawing.
         */
        private fun dismissDialog(activity: FragmentActivity,helper: RestoreDialogHelper) {
            if (activity.isFinishing) return
            try {
                helper.progressDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        private fun dismissAndRetry(callback: Callback,it:MessageDialog) {
            it.dismiss()
            callback.invoke()
        }
        private fun dismissAndCancel(callback: Callback,it:MessageDialog) {
            it.dismiss()
            callback.invoke()
        }
        /**
         * Dismisses the progress dialog first, so only the error dialog is visible. At the call
         * site, activity and fragmentActivity are the same object.
         */
        private fun showRetryDialog(activity: FragmentActivity,helper: RestoreDialogHelper,fragmentActivity: FragmentActivity, onRetry: Callback, onCancel: Callback,) {
            if (activity.isFinishing) return
            helper.progressDialog?.dismiss()

            MessageDialog().apply {
                setCancelable(false)
                setTitle(Application.getInstance().getString(R.string.restore_was_interrupted_title))
                setMessage(Application.getInstance().getString(R.string.restore_error_ftp_message))
                setPositiveButton(Application.getInstance().getString(R.string.retry)) {
                        dialog -> retryAction(onRetry,dialog)
                }
                setNegativeButton(Application.getInstance().getString(R.string.cancel_restore)) {
                        dialog -> cancelAction(onCancel,dialog)
                }
                showDialog(fragmentActivity.supportFragmentManager)
            }
        }
        private fun retryAction(callback: Callback,dialog:MessageDialog) {
            callback.invoke()
            dialog.dismiss()
        }

        private fun cancelAction(callback: Callback,dialog:MessageDialog) {
            callback.invoke()
            dialog.dismiss()
        }
        private fun showRetryDialogAlt(activity: FragmentActivity,helper: RestoreDialogHelper,fragmentActivity: FragmentActivity, onRetry: Callback, onCancel: Callback) {
            if (activity.isFinishing) return
            helper.progressDialog?.dismiss()

            MessageDialog().apply {
                setCancelable(false)
                setTitle(Application.getInstance().getString(R.string.restore_was_interrupted_title_alt))
                setMessage(Application.getInstance().getString(R.string.restore_error_ftp_message_alt))
                setPositiveButton(Application.getInstance().getString(R.string.retry)) {
                        dialog -> retryAltAction(onRetry,dialog)
                }
                setNegativeButton(Application.getInstance().getString(R.string.cancel_backup)) {
                        dialog -> cancelAltAction(onCancel,dialog)
                }
                showDialog(fragmentActivity.supportFragmentManager)
            }
        }

        private fun retryAltAction(callback: Callback,dialog:MessageDialog) {
            callback.invoke()
            dialog.dismiss()
        }

        private fun cancelAltAction(callback: Callback,dialog:MessageDialog) {
            callback.invoke()
            dialog.dismiss()
        }
        /**
         * The positive button restarts the app via AppUtils2.restart and then dismisses; onCancel
         * is not called on that path.
         */
        private fun showReconnectDialog(activity: FragmentActivity,helper: RestoreDialogHelper,fragmentActivity: FragmentActivity, onCancel: Callback) {
            if (activity.isFinishing) return
            helper.progressDialog?.dismiss()

            MessageDialog().apply {
                setCancelable(false)
                setTitle(Application.getInstance().getString(R.string.connections))
                setMessage(Application.getInstance().getString(R.string.open_recovery_ftp_message))
                setPositiveButton(Application.getInstance().getString(R.string.reconnect)) { reconnectAction(activity,it) }
                setNegativeButton(Application.getInstance().getString(R.string.cancel_connection)) {
                        dialog -> cancelCallback(onCancel,dialog)
                }
                showDialog(fragmentActivity.supportFragmentManager)
            }
        }
        private fun reconnectAction(activity: FragmentActivity,dialog:MessageDialog) {
            AppUtils2.instance.restart(activity)
            dialog.dismiss()
        }

        private fun cancelCallback(callback: Callback,dialog:MessageDialog) {
            callback.invoke()
            dialog.dismiss()
        }
        /**
         * Averages two phase percents onto the 0 to 100 bar. Restore: download sets the first
         * value and leaves extraction at 0, while decompress fixes download at 100. So download 40
         * gives 20 and decompress 40 gives 70. Backup: compress sets extraction with upload at 0,
         * while upload fixes extraction at 100. So compress 50 gives 25 and upload 50 gives 75.
         * Any other step in either group shows 50. The restore string takes download then
         * extraction; the backup string takes extraction then upload.
         */
        private fun updateProgressText(helper: RestoreDialogHelper,step: BackupStep, percent: Int) {
            // Returns when the dialog was never shown or is no longer added, so posts queued after
            // a dismissal do nothing.
            if (helper.progressDialog == null || helper.progressDialog?.isAdded != true) return
            val isRestore = step.isRestore
            var dFilesPercent: Int = 100
            var extractPercent: Int
            val message:String?
            if (isRestore) {
                //restore part
                dFilesPercent =
                    if (step == download) percent else dFilesPercent
                extractPercent = if (step === decompress) percent else 0
                message = helper.messageView?.context?.getString(
                    R.string.restore_progress_text,
                    dFilesPercent,
                    extractPercent
                )
            } else {
                //backup part
                dFilesPercent = if (step === upload) percent else 0
                extractPercent = if (step === compress) percent else 100
                message = helper.messageView?.context?.getString(
                    R.string.backup_progress_text,
                    extractPercent,
                    dFilesPercent
                )
            }
            Log.d(
                "restoreDb",
                "updateDialogPercent downloadPercent: $dFilesPercent compress: $extractPercent"
            )
            helper.progressBar?.progress = (dFilesPercent + extractPercent) / 2f
            helper. messageView?.text = message
        }

        private fun updateTitleText(helper: RestoreDialogHelper,s: String) {
            if (helper.progressDialog == null || helper.progressDialog?.isAdded != true) return
            helper.progressDialog?.titleView?.text = s
        }
        /**
         * Same layout setup as showCancelableProgress, but with the restoring-database title.
         */
        private fun showProgressDialog(activity: FragmentActivity, helper: RestoreDialogHelper) {
            if (activity.isFinishing) return

            val dialogView = LayoutInflater.from(activity).inflate(R.layout.item_progress_bar, null)
            helper.progressBar = dialogView.findViewById(R.id.progress)
            helper.messageView = dialogView.findViewById(R.id.message)
            helper.progressBar?.max = 100f

            helper.progressDialog = MessageDialog.newInstance()
                .setTitle(Application.getInstance().getString(R.string.restoringdb))
                .setCustomView(dialogView)
                .setCancelableOption(false)
                .setPositiveButton(Application.getInstance().getString(R.string.cancel)) { showConfirmDialog(activity,helper,it) }
            helper.progressDialog?.showDialog(activity.supportFragmentManager)
        }

        /**
         * Confirm closes this dialog and the progress dialog and cancels restoreJob. The other
         * button closes only the confirmation and leaves the restore running.
         */
        private fun showConfirmDialog(activity: FragmentActivity,helper: RestoreDialogHelper,dialog:MessageDialog) {
            try {
                MessageDialog().apply {
                    setCancelable(false)
                    setTitle(Application.getInstance().getString(R.string.cancel_backup))
                    setMessage(Application.getInstance().getString(R.string.error_occured_again))
                    setPositiveButton(Application.getInstance().getString(R.string.confirm)) {
                            clickedDialog -> cancelJob(helper,clickedDialog)
                    }
                    setNegativeButton(Application.getInstance().getString(R.string.dismiss)) {
                            clickedDialog -> dismissOnly(clickedDialog)
                    }
                    showDialog(activity.supportFragmentManager)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun cancelJob(helper: RestoreDialogHelper,dialog:MessageDialog) {
            dialog.dismiss()
            helper.progressDialog?.dismiss()
            // kotlinx.coroutines defines its CancellationException as the java.util.concurrent
            // type, so this import is accepted as the cancel cause.
            helper.restoreJob?.cancel(CancellationException("cancel by user"))
        }

        private fun dismissOnly(dialog:MessageDialog) {
            dialog.dismiss()
        }
    }
}
