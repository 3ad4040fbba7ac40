/*
 * Builds an account settings screen from a preference XML resource and connects each entry to a
 * handler. Privacy and invite entries send server calls, and the other entries open dialogs,
 * activities or fragments. Change listeners mostly return false, so the framework does not store
 * the picked value. Server response handlers write values to shared preferences, AppPreferences or
 * BadgeUtils, then call loadPreferences. That method rebuilds the whole screen from the XML and
 * attaches every listener again, so the display shows the stored values. Numeric responses are
 * parsed and saved on background threads, then a refresh is posted back to the UI thread. The
 * phone-number summary is refreshed on every rebuild, on a local broadcast, and before the
 * delete-account sheet opens.
 */
package app.backup.settings

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.api.ApiService
import app.api.RemoteCall
import app.api.TextHolder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.ApiServices
import deleteaccount.DeleteAccountSheet
import app.dialog.MessageDialog
import app.folder.FolderSettingFragment
import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.BackupRunner
import app.lock.AppLockImpl
import app.notification.NotificationHelper
import app.preferences.AppPreferences
import app.preferences.BadgeUtils

import ir.melvono.baham.R
import ir.melvono.baham.enums.AppEvents
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.model.mToast
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.tools.CustomSwitchPreference
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.auth.chnagepassword.state.ChangePasswordRequest
import ir.melvono.baham.ui.compose.ComposeHostActivity
import ir.melvono.baham.ui.devices.state.UserSessionsRequest
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import ir.melvono.baham.ui.search.BlockUsersActivity
import ir.melvono.baham.ui.security.pin.BahamPinActivity
import ir.melvono.baham.ui.security.pin.enums.LockMod
import ir.melvono.baham.ui.shop.StickerSettingsActivity
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Every handler is a private method bound to its preference in setupPreferenceListeners or
 * loadPreferences. Because loadPreferences replaces every Preference object, state that must
 * survive a refresh lives in fields or storage, not in the preferences.
 */
class AccountSettingsFragment : PreferenceFragmentCompat() {
    /**
     * A new loading dialog is created on each loadPreferences call. It is shown before each server
     * call and dismissed in that call's response, failure or error handler.
     */
    private var progressDialog: ProgressDialog? = null
    private var settingsHelper: BadgeUtils? = null
    /**
     * Holds the last requested picture visibility. setupPreferenceListeners overwrites it from
     * AppPreferences on each rebuild, so a rejected request falls back to the stored value.
     */
    private var pictureVisibility = 0
    private var privateVisibility = 0
    /**
     * These two flags tell saveSettingsInBackground which of the two privacy values a shared
     * response should store. Each is set before its request and cleared only after its value is
     * saved.
     */
    private var privateChanged = false
    private var pictureChanged = false
    /**
     * Assigned in setupPreferenceListeners. refreshMobileStatus reads it, which is why the refresh
     * receiver is registered only after loadPreferences has run.
     */
    private lateinit var changeMobile: Preference

    companion object {
        var TAG = AccountSettingsFragment::class.java.simpleName
    }

    // Request code used when starting the PIN screen for a result
    private val pinRequestCode = 9835
    /**
     * Error callback shared by the picture, private, channel invite, group invite and visibility
     * calls. On failure it rebuilds the screen and shows a toast.
     */
    private var errorHandler: (Throwable) -> Unit = { throwable -> onChangeMobileError(throwable) }
    /**
     * Used only by onMyVisibilityChange, and forwards the server answer to onVisibilityResponse.
     */
    private var logoutHandler: (TextHolder) -> Unit = {r ->  onVisibilityResponse(r) }
    /**
     * Used by both the picture and the private privacy calls. The one response handler behind it
     * relies on the Changed flags to know what to store.
     */
    private val visibilityHandler: (TextHolder) -> Unit = {textHolder -> onSettingsFetched(textHolder) }

    /**
     * Listens for the "refeshPhone" action on the local broadcast manager. Registration happens in
     * registerRefreshReceiver and removal in onDestroy.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshMobileStatus()
        }
    }

    /**
     * Returns false so the list keeps its old value while the request runs. The lambda captures
     * newValue, so the response handler stores exactly the value the user picked.
     */
    private fun onChannelInviteChange(preference: Preference, newValue: Any): Boolean {
        progressDialog?.show()
        ApiService.setInvitePrivacy(ConversationType.Channel, newValue.toString()).enqueue(
            activity,
            { onChannelInviteResponse(newValue, it) }, errorHandler
        )
        return false
    }

    private fun onChannelInviteResponse(newValue: Any, response: TextHolder) {
        // Stops early if the fragment has been detached before the response arrives. Otherwise it
        // would touch the dialog and the screen of a fragment that is gone.
        if (!isAdded) return
        progressDialog?.dismiss()
        // A response with isChecked false is taken as accepted. Then the string value is parsed,
        // for example "2" becomes 2, stored through BadgeUtils, and the screen is rebuilt to show
        // it.
        if (!response.isChecked) {
            settingsHelper?.let {
                val value: Int = (newValue as String).toInt()
                it.setChannelInvite(value)
            }
            loadPreferences()
        } else {
            // For any other response, the response text is shown as a result dialog. If showing it
            // throws, the request is logged as failed instead.
            try {
                AppHelper.showJsonResultDialog(activity, response.text, null, null)
            } catch (ex: Exception) {
                AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
            }
        }
    }

    /**
     * Works the same as the channel invite flow, but sends ConversationType.Group and stores the
     * value through setGroupInvite.
     */
    private fun onGroupInviteChange(preference: Preference, newValue: Any): Boolean {
        progressDialog?.show()
        ApiService.setInvitePrivacy(ConversationType.Group, newValue.toString()).enqueue(
            activity,
            { onGroupInviteResponse(newValue, it) }, errorHandler
        )
        return false
    }

    private fun onGroupInviteResponse(newValue: Any, response: TextHolder) {
        if (!isAdded) return
        progressDialog?.dismiss()
        if (!response.isChecked) {
            settingsHelper?.let {
                val value: Int = (newValue as String).toInt()
                it.setGroupInvite(value)
            }
            loadPreferences()
        } else {
            try {
                AppHelper.showJsonResultDialog(activity, response.text, null, null)
            } catch (ex: Exception) {
                AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
            }
        }
    }

    /**
     * The current lock mode's type is used as the preselected index of the choice dialog. Each
     * item picked leads to one of three outcomes: a toast, a PIN screen started for a result, or a
     * plain PIN screen start.
     */
    private fun onLockAppClick(preference: Preference): Boolean {
        var mod = AppLockImpl.getLockMod(activity)
        val modes = resources.getStringArray(R.array.askLockMode)

        MessageDialog.newInstance().disableAnimation()
            .setTitleRes(R.string.pref_title_lock_app)
            .setSingleChoiceItems(modes, mod.type) { dialog, which ->
                mod = AppLockImpl.getLockMod(activity)
                val intent = Intent(activity, BahamPinActivity::class.java)
                // Index 0 turns the lock off. If no lock is set, only a toast is shown. Otherwise
                // the PIN screen starts with type 1 and passType 25, and its result comes back
                // under pinRequestCode.
                if (which == 0) {
                    if (mod == LockMod.disable) {
                        mToast.ShowToast(activity, ToastType.Info, getString(R.string.lock_is_disabled))
                    } else {
                        AnalyticsLogger.logEventWithKey(AppEvents.AppLock, "none")
                        intent.putExtra("type", 1)
                        intent.putExtra("passType", 25)
                        startActivityForResult(intent, pinRequestCode)
                    }
                } else if (which != mod.type) { // Changing the lock type
                    val lockType = when (which) {
                        2 -> 23.also { AnalyticsLogger.logEventWithKey(AppEvents.AppLock, "password") }
                        3 -> 24.also { AnalyticsLogger.logEventWithKey(AppEvents.AppLock, "fingerprint") }
                        else -> 22.also { AnalyticsLogger.logEventWithKey(AppEvents.AppLock, "pin") }
                    }
                    // When no lock is set, the PIN screen is opened for a result with type 0. When
                    // a lock is set, it is opened with type 2 and no result is expected.
                    if (mod == LockMod.disable) { // No old PIN exists
                        intent.putExtra("type", 0)
                        intent.putExtra("passType", lockType)
                        startActivityForResult(intent, pinRequestCode)
                    } else {
                        intent.putExtra("type", 2)
                        intent.putExtra("passType", lockType)
                        startActivity(intent)
                    }
                }
            }
            .showDialog(requireActivity().supportFragmentManager)

        return true
    }

    private fun onUserSessionClick(preference: Preference): Boolean {
        UserSessionsRequest().start(activity)
        return true
    }

    /**
     * Index 0 clears the chat background by passing null. Any other index adds
     * BackgroundPickerFragment into frameContainer and puts the transaction on the back stack
     * under this fragment's TAG.
     */
    private fun onChatBackgroundClick(preference: Preference): Boolean {
        val bgModes = resources.getStringArray(R.array.askGalleryMode)

        MessageDialog.newInstance().disableAnimation()
            .setTitleRes(R.string.change_chat_background)
            .setSingleChoiceItems(bgModes, if (!TextUtils.isEmpty(AppPreferences.getInstance().getEmailAddress())) 1 else 0) { dialog, which ->
                if (which == 0) BadgeUtils.setChatBackground(activity, null)
                else {
                    activity?.supportFragmentManager?.beginTransaction()
                        ?.add(R.id.frameContainer, BackgroundPickerFragment.create(), BackgroundPickerFragment.TAG)
                        ?.addToBackStack(TAG)?.commit()
                }
            }
            .showDialog(requireActivity().supportFragmentManager)

        return true
    }

    private fun onChatFolderClick(preference: Preference): Boolean {
        FolderSettingFragment.attachFragment(activity, R.id.frameContainer, null)
        return true
    }

    /**
     * Returns when the fragment is no longer attached. Otherwise it dismisses the loading dialog
     * and moves the parsing and saving work off the UI thread.
     */
    private fun onSettingsFetched(response: TextHolder) {
        if (activity == null || !isAdded) return

        progressDialog?.dismiss()
        Thread {saveSettingsInBackground(response) }.start()
    }

    /**
     * The lock is this fragment instance. The two visibility change handlers hold the same lock,
     * so a save and a flag update never interleave.
     */
    @Synchronized
    private fun saveSettingsInBackground(response: TextHolder) {
        val showError = Runnable { this.showErrorToast() }

        try {
            val settings = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            var editor = settings.edit()
            // The response text is trimmed and parsed as an integer, and only 1 counts as
            // accepted. Null or non-numeric text throws, which leads to the error toast and a
            // logged request.
            val value: Int = response.text!!.trim().toInt()

            // Both flags are checked, so one accepted response stores every pending change. For
            // example, with pictureChanged set and pictureVisibility 2, "showgallery" becomes "2"
            // and playlistId becomes "2".
            if (value == 1) {
                if (privateChanged) {
                    editor.putString("allowpmsg", privateVisibility.toString())
                    editor.apply()
                    editor.commit()
                    editor.clear()
                    AppPreferences.getInstance().subjectLine=(privateVisibility.toString())
                    privateChanged = false
                }

                if (pictureChanged) {
                    // Takes a fresh editor for the second key, because the earlier one was
                    // cleared.
                    editor = settings.edit()
                    editor.putString("showgallery", pictureVisibility.toString())
                    editor.commit()
                    editor.clear()
                    AppPreferences.getInstance().playlistId=(pictureVisibility.toString())
                    pictureChanged = false
                }
            } else {
                if (activity != null) {
                    requireActivity().runOnUiThread(showError)
                }
            }
        } catch (e: Exception) {
            if (activity != null) {
                requireActivity().runOnUiThread(showError)
            }
            AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
        }

        // Runs on success, on rejection and after an exception. The rebuild makes the list show
        // the stored value, so a rejected choice returns to the previous value.
        if (activity != null) {
            requireActivity().runOnUiThread {this.refreshPreferences() }
        }
    }

    private fun showErrorToast() {
        mToast.ShowToast(requireActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.can_not_save_option))
    }

    private fun refreshPreferences() {
        loadPreferences()
    }

    /**
     * Only acts when the value differs from the held one. Example: the held value is 0 and the
     * user picks "1", so privateVisibility becomes 1, privateChanged is set, and
     * setPrivacy("private", 1) is sent.
     */
    @Synchronized
    private fun onPrivateVisibilityChange(preference: Preference, newValue: Any): Boolean {
        val value: Int = newValue.toString().toInt()
        if (privateVisibility != value) {
            privateVisibility = value
            progressDialog?.show()
            privateChanged = true
            ApiService.setPrivacy("private", value).enqueue(activity, visibilityHandler, errorHandler)
        }
        // Returns false, so "allowpmsg" is written only by saveSettingsInBackground after the
        // server accepts.
        return false
    }

    private fun onBlockListClick(preference: Preference): Boolean {
        startActivity(Intent(activity, BlockUsersActivity::class.java))
        // Returns false after opening the block list screen.
        return false
    }

    private fun onSettingsClick(preference: Preference): Boolean {
        startActivity(Intent(activity, StickerSettingsActivity::class.java))
        return false
    }

    /**
     * Creates or looks up the notification channel for the PV group and opens its system settings
     * by channel id. Nothing happens when no channel is returned. The five handlers below do the
     * same for their own groups.
     */
    private fun onOpenPvNotificationSettings(preference: CustomSwitchPreference, view: View) {
        val n = NotificationHelper.createChannelForGroup(preference.context, NotificationGroup.PV)
        if (n != null) NotificationHelper.openChannelSettings(
            preference.context, n.id
        )
    }

    private fun onOpenFollowNotificationSettings(preference: CustomSwitchPreference, view: View) {
        val n = NotificationHelper.createChannelForGroup(preference.context, NotificationGroup.NotificationManager_Follow)
        if (n != null) NotificationHelper.openChannelSettings(preference.context, n.id)
    }

    private fun onOpenLikeNotificationSettings(preference: CustomSwitchPreference, view: View) {
        val n = NotificationHelper.createChannelForGroup(preference.context, NotificationGroup.NotificationManager_Like)
        if (n != null) NotificationHelper.openChannelSettings(preference.context, n.id)
    }

    private fun onOpenCommentNotificationSettings(preference: CustomSwitchPreference, view: View) {
        val n = NotificationHelper.createChannelForGroup(preference.context, NotificationGroup.NotificationManager_Comment)
        if (n != null) NotificationHelper.openChannelSettings(preference.context, n.id)
    }

    private fun onOpenGroupNotificationSettings(preference: CustomSwitchPreference, view: View) {
        val n = NotificationHelper.createChannelForGroup(preference.context, NotificationGroup.Group)
        if (n != null) NotificationHelper.openChannelSettings(preference.context, n.id)
    }

    private fun onOpenChannelNotificationSettings(preference: CustomSwitchPreference, view: View) {
        val n = NotificationHelper.createChannelForGroup(preference.context, NotificationGroup.Channel)
        if (n != null) NotificationHelper.openChannelSettings(preference.context, n.id)
    }

    /**
     * Acts as the shared error callback. It rebuilds the screen so the display goes back to stored
     * values, then shows the save-failed toast. It returns without doing anything when the
     * fragment has no activity.
     */
    private fun onChangeMobileError(throwable: Throwable) {
        if (activity == null) return
        progressDialog?.dismiss()
        loadPreferences()
        mToast.ShowToast(requireActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.can_not_save_option))
    }

    /**
     * Uses the cached number in countryNameValue when there is one, with '*' shown as 'x', for
     * example "12**34" becomes "12xx34". If the cache is empty, the number is fetched from the
     * server. The callback gets true when a summary was set, and the default callback ignores it.
     */
    private fun refreshMobileStatus(callback: (Boolean) -> Unit = {}) {
        val mobile = AppPreferences.getInstance().countryNameValue
        if (mobile.isNullOrEmpty()) {
            progressDialog?.show()
            ApiService.getMobileNumber().enqueue(
                activity,
                { onChangeMobileResponse(callback, it) }, { onChangeMobileFailure(callback,it) }
            )
        } else {
            changeMobile.setSummary(
                getString(R.string.new_mobile) + mobile.replace(
                    "*",
                    "x"
                )
            )
            callback(true)
        }
    }

    /**
     * The response value must be a ServerJson. A null value or a failed cast lands in the catch
     * block and reports false.
     */
    private fun onChangeMobileResponse(callback: (Boolean) -> Unit, response: TextHolder) {
        if (!isAdded) return
        progressDialog?.dismiss()

        try {
            val json = response.value!! as ServerJson
            if (!json.IsError()) {
                // Dashes are removed to form the default value. When the split at dashes gives exactly
                // two parts, those parts are joined with no separator and used instead.
                val mobile = json.getStringMID().replace("-", "")
                // Example: "12-34" splits into two parts and becomes "1234". "1-2-3" splits into
                // three parts, so the dash-free "123" is kept.
                val subSz = json.getStringMID().split("-")
                var subMobile = mobile

                if (subSz.size == 2) {
                    subMobile = String.format("%s%s", subSz[0], subSz[1])
                }

                // The number is stored in lastMessage, and the summary shows it with '*' replaced
                // by 'x'.
                AppPreferences.getInstance().lastMessage=(subMobile)
                changeMobile.setSummary(
                    getString(R.string.new_mobile) + subMobile.replace(
                        "*",
                        "x"
                    )
                )
                callback(true)
            } else {
                callback(false)
            }
        } catch (e: Exception) {
            callback(false)
        }
    }

    /**
     * Only dismisses the dialog and reports false. Callers decide what to show, as
     * showDeleteAccountDialog does with an HTTP error toast.
     */
    private fun onChangeMobileFailure(callback: (Boolean) -> Unit, throwable: Throwable) {
        if (!isAdded) return
        progressDialog?.dismiss()
        callback(false)
    }

    /**
     * Scrolls to the position equal to the item count. Returns silently when there is no list or
     * no layout manager.
     */
    private fun scrollToBottom() {
        if (listView == null || listView.layoutManager == null) return
        val mLayoutManager = listView.layoutManager as LinearLayoutManager?
        listView.smoothScrollToPosition(mLayoutManager!!.itemCount)
    }

    /**
     * Null response text becomes an empty string. That fails the integer parse in saveVisibility
     * and goes down the error path.
     */
    private fun onVisibilityResponse(res: TextHolder) {
        if (activity == null || !isAdded) return
        val data = res.text ?: ""
        progressDialog?.dismiss()
        Thread { saveVisibility(data, res) }.start()
    }

    private fun saveVisibility(data: String, response: TextHolder) {
        val showError = Runnable{ this.showVisibilityError() }

        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity())
            val editor = prefs.edit()
            val value: Int = data.trim().toInt()
            if (value == 1) {
                editor.putString("MyVisibility", "0")
            } else {
                editor.putString("MyVisibility", "1")
                requireActivity().runOnUiThread(showError)
            }

            editor.apply()
            editor.commit()
            editor.clear()

            // After storing, it starts updateSubscriptionMode(true) with callbacks that do
            // nothing.
            RemoteCall.execute(
                ApiServices.getInstance().updateSubscriptionMode(true),
                ApiServices.getInstance().scope,
                { },
                { }, null
            )
        } catch (e: Exception) {
            activity?.runOnUiThread(showError)
            AnalyticsLogger.logRequest(response.subtitle!!, false, response.text)
        }

        // Posts a rebuild whenever the activity is still there, whatever the outcome, so the
        // switch shows the stored MyVisibility value.
        if (activity != null) {
            requireActivity().runOnUiThread { this.refreshAfterSave() }
        }
    }

    private fun showVisibilityError() {
        mToast.ShowToast(requireActivity(), android.R.drawable.ic_dialog_alert, getString(R.string.can_not_save_option))
    }

    private fun refreshAfterSave() {
        loadPreferences()
    }

    /**
     * Opens the backup dialog only when requireActivation returns true. It returns false either
     * way.
     */
    private fun onBackupClick(preference: Preference): Boolean {
        if (AppHelper.requireActivation(activity)) {
            BackupSettingsDialog().show(requireFragmentManager(), "BackupDialog")
        }
        return false
    }

    /**
     * Works like onPrivateVisibilityChange, but for the "picture" privacy setting. The accepted
     * value is stored under "showgallery" and in playlistId.
     */
    @Synchronized
    private fun onPictureVisibilityChange(preference: Preference, newValue: Any): Boolean {
        val value: Int = newValue.toString().toInt()
        if (pictureVisibility != value) {
            pictureVisibility = value
            pictureChanged = true
            progressDialog?.show()
            ApiService.setPrivacy("picture", value).enqueue(activity, visibilityHandler, errorHandler)
        }
        return false
    }

    private fun onOpenPflPasswordDialog(preference: Preference): Boolean {
        val r= ChangePasswordRequest()
        r.show(this.childFragmentManager)
        return true
    }

    /**
     * Opens the change-number compose screen only when requireActivation returns true.
     */
    private fun onOpenChangeMobile(preference: Preference): Boolean {
        if (AppHelper.requireActivation(activity)) ComposeHostActivity.launch(
            requireActivity(),
            ComposeScreen.ChangeOrDelete("change_number")
        )
        return true
    }

    /**
     * Fetches or reads the mobile number first. The delete sheet opens only if that step reports
     * true.
     */
    private fun showDeleteAccountConfirmationDialog(preference: Preference): Boolean {
        if (AppHelper.requireActivation(activity)) refreshMobileStatus { ok -> showDeleteAccountDialog(ok) }
        return true
    }

    /**
     * A false result, from a failed or unusable number fetch, shows an HTTP error toast instead of
     * the sheet.
     */
    private fun showDeleteAccountDialog(refreshOk:Boolean) {
        if (refreshOk) {
            val dialog: DialogFragment = DeleteAccountSheet()
            dialog.setCancelable(true)
            dialog.show(requireActivity().supportFragmentManager, "DeleteAccountDialog")
        } else {
            mToast.ShowHttpError(activity)
        }
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed by tapping outside. On OK, if
     * requireActivation returns true, a backup runs first and DeleteAccountCallback logs out
     * afterwards. Otherwise the user is logged out right away.
     */
    private fun logout(preference: Preference): Boolean {
        val additionalBuilder = MessageDialog.newInstance()
        additionalBuilder.setTitleRes(R.string.log_out)
        additionalBuilder.setMessage(getString(R.string.need_password_to_get_back_account))
        additionalBuilder.setPositiveAction(getString(R.string.ok)) { dialog ->
            if (AppHelper.requireActivation(activity)) {
                BackupRunner().startBackup(activity, DeleteAccountCallback(this@AccountSettingsFragment))
            } else {
                AppHelper.logout(requireActivity())
            }
        }
        additionalBuilder.setNegativeAction(getString(R.string.cancel)) {it.dismiss()}
        additionalBuilder.setCancelable(false)
        additionalBuilder.showDialog(requireActivity().supportFragmentManager)
        return true
    }

    /**
     * Receives the backup outcome for logout. onSuccess always logs out. onComplete logs out only
     * when hasBackupToUpload is true, and otherwise shows an HTTP error toast.
     */
    class DeleteAccountCallback(fragment: AccountSettingsFragment) : BackupRunner.BackupListener {

        private val fragment: AccountSettingsFragment = fragment

        override fun onSuccess() {
            AppHelper.logout(fragment.activity)
        }

        override fun onComplete(hasBackupToUpload: Boolean) {
            if (hasBackupToUpload) {
                AppHelper.logout(fragment.activity)
            } else {
                mToast.ShowHttpError(fragment.requireActivity())
            }
        }
    }

    /**
     * Any non-zero value stores the current time in milliseconds as tokenValue, shows an info
     * toast, starts updateSubscriptionMode and returns true, so the framework keeps the new value.
     * A value of 0 sends changeVisibility and returns false, because onVisibilityResponse stores
     * MyVisibility itself.
     */
    private fun onMyVisibilityChange(preference: Preference, newValue: Any): Boolean {
        val value: Int? = newValue.toString().toInt()
        if (value == null || value != 0) {
            AppPreferences.getInstance().tokenValue=(System.currentTimeMillis().toString())
            mToast.ShowToast(requireActivity(), android.R.drawable.ic_dialog_info, getString(R.string.train_change_your_privacy_shortly))
            RemoteCall.execute(
                ApiServices.getInstance().updateSubscriptionMode(true),
                ApiServices.getInstance().scope,
                { },
                { }, null
            )
            return true
        }
        ApiService.changeVisibility().enqueue(activity, logoutHandler, errorHandler)
        progressDialog?.show()
        return false
    }

    /**
     * loadPreferences clears the screen and adds the XML again, so the first add here is replaced
     * right away. The refresh receiver is registered last, after changeMobile has been assigned.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.account_settings_preferences)
        loadPreferences()

        val activity = activity
        if (activity != null) {
            val intent = activity.intent
            if (intent != null) {
                val extras = intent.extras
                if (extras != null) {
                    // When the hosting intent has the "fromProfile" extra, scrollToBottom is
                    // posted through AppUtils2 with 500.
                    if (extras.getBoolean("fromProfile")) {
                        AppUtils2.instance.runOnUiThread({ scrollToBottom() }, 500)
                    }
                }
            }
        }
        registerRefreshReceiver()
    }

    private fun setupBlockList() {
        val blockList = findPreference<Preference>("BlockList")!!
        blockList.setOnPreferenceClickListener {onBlockListClick(it)}
    }

    private fun setupSettingsLink() {
        val settings = findPreference<Preference>("Settings")!!
        settings.setOnPreferenceClickListener { onSettingsClick(it) }
    }

    /**
     * Fully rebuilds the screen. It removes every preference, adds the XML again, creates a new
     * loading dialog and BadgeUtils, and attaches every listener again. Every handler that changes
     * a setting reaches this method, directly or through a posted refresh or the shared error
     * callback.
     */
    private fun loadPreferences() {
        preferenceScreen.removeAll()
        addPreferencesFromResource(R.xml.account_settings_preferences)
        progressDialog = LoadingDialog.create(activity)
        setupPreferenceListeners()
        setupSettingsLink()
        setupBlockList()
        settingsHelper = BadgeUtils(activity)
        // Notification channels exist only from Android O. Below that version these switches get
        // no activity or click listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each of these keys must exist and be a CustomSwitchPreference, or the !! or the cast
            // throws during the rebuild.
            val notifPV = findPreference<Preference>("RecivePVMS")!! as CustomSwitchPreference
            notifPV.activity = activity
            notifPV.clickListener = View.OnClickListener { onOpenPvNotificationSettings(notifPV, it) }

            val notifFollow = findPreference<Preference>("NotificationSoundFollow")!! as CustomSwitchPreference
            notifFollow.activity = activity
            notifFollow.clickListener = View.OnClickListener { onOpenFollowNotificationSettings(notifFollow, it) }

            val notifLike = findPreference<Preference>("NotificationSoundLike")!! as CustomSwitchPreference
            notifLike.activity = activity
            notifLike.clickListener = View.OnClickListener { onOpenLikeNotificationSettings(notifLike, it) }

            val notifComment = findPreference<Preference>("NotificationSoundComment")!! as CustomSwitchPreference
            notifComment.activity = activity
            notifComment.clickListener = View.OnClickListener { onOpenCommentNotificationSettings(notifComment, it) }

            val notifGroup = findPreference<Preference>("groupNotification")!! as CustomSwitchPreference
            notifGroup.activity = activity
            notifGroup.clickListener = View.OnClickListener { onOpenGroupNotificationSettings(notifGroup, it) }

            val notifChannel = findPreference<Preference>("channelNotification")!! as CustomSwitchPreference
            notifChannel.activity = activity
            notifChannel.clickListener = View.OnClickListener { onOpenChannelNotificationSettings(notifChannel, it) }
        }
    }

    private fun registerRefreshReceiver() {
        if (activity == null) return
        // Registers with the activity's LocalBroadcastManager. onDestroy unregisters from that
        // same manager.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(refreshReceiver, IntentFilter("refeshPhone"))
    }

    /**
     * Binds every listener and reads the two visibility values from storage. getDeviceToken and
     * getPrimaryColor must return numeric strings, or the !! or toInt throws and the rebuild
     * stops.
     */
    private fun setupPreferenceListeners() {
        val backup = findPreference<Preference>("Backup")!!
        backup.setOnPreferenceClickListener { onBackupClick(it) }

        pictureVisibility = AppPreferences.getInstance().getDeviceToken()!!.toInt()
        privateVisibility = AppPreferences.getInstance().getPrimaryColor()!!.toInt()

        // These local Preference values shadow the Int fields of the same name. The field
        // assignments above run before the shadowing starts.
        val pictureVisibility = findPreference<Preference>("showgallery")!!
        pictureVisibility.setOnPreferenceChangeListener { pref, obj -> onPictureVisibilityChange(pref, obj) }

        val privateVisibility = findPreference<Preference>("allowpmsg")!!
        privateVisibility.setOnPreferenceChangeListener { pref, obj -> onPrivateVisibilityChange(pref, obj) }

        val myVisibility = findPreference<Preference>("MyVisibility")!!
        myVisibility.setOnPreferenceChangeListener { pref, obj -> onMyVisibilityChange(pref, obj) }

        val channelInvite = findPreference<Preference>("channel_invite")!!
        channelInvite.setOnPreferenceChangeListener { pref, obj -> onChannelInviteChange(pref, obj) }

        val groupInvite = findPreference<Preference>("group_invite")!!
        groupInvite.setOnPreferenceChangeListener { pref, obj -> onGroupInviteChange(pref, obj) }

        val contactVisibility = findPreference<Preference>("contact_visibility")!!
        (contactVisibility as CustomSwitchPreference).activity = activity

        // These four lookups are optional. A missing key just leaves that entry without a click
        // listener, unlike the !! lookups, which throw.
        val lockApp = findPreference<Preference>("LockApp")
        lockApp?.setOnPreferenceClickListener { onLockAppClick(it) }

        val userSession = findPreference<Preference>("UserSession")
        userSession?.setOnPreferenceClickListener { onUserSessionClick(it) }

        val chatBackground = findPreference<Preference>("ChatBackground")
        chatBackground?.setOnPreferenceClickListener { onChatBackgroundClick(it) }

        val chatFolder = findPreference<Preference>("ChatFolder")
        chatFolder?.setOnPreferenceClickListener { onChatFolderClick(it) }

        val changePassword = findPreference<Preference>("ChangePassword")!!
        changePassword.setOnPreferenceClickListener {onOpenPflPasswordDialog(it)}

        val changeMobile = findPreference<Preference>("ChangePhoneNumber")!!
        this.changeMobile = changeMobile
        changeMobile.setOnPreferenceClickListener { onOpenChangeMobile(it) }

        val deleteAccount = findPreference<Preference>("DeleteAccount")!!
        deleteAccount.setOnPreferenceClickListener  { showDeleteAccountConfirmationDialog(it) }

        val logOut = findPreference<Preference>("LogOut")!!
        logOut.setOnPreferenceClickListener {logout(it)}

        // Runs on every rebuild, after changeMobile is assigned. When the cached number is empty,
        // each rebuild sends a new server request.
        refreshMobileStatus()
    }

    /**
     * Unregisters the refresh receiver after super.onDestroy. It is skipped when no activity is
     * attached, and any exception is printed rather than passed on.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (activity == null) return
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(refreshReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
