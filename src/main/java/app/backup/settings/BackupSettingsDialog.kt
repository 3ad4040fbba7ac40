/*
 * Shows backup information in a bottom sheet: the current period, the size of a database file, the
 * last backup time and a cellular switch. A period row opens a MessageDialog chooser with five
 * options; the chosen label is mapped to a stored string and also written to the app-settings
 * provider. After each change the backup work is rescheduled and the labels are refreshed. A
 * delete button asks for confirmation, runs a BackupRunner, records the success time in the
 * coinValue preference and closes the sheet. Every setting write targets row id 1 of the provider
 * and only logs failures.
 */
package app.backup.settings

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.work.ExistingPeriodicWorkPolicy

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.background.WorkScheduler
import compat.ColorResolver
import java.util.Date
import app.dialog.MessageDialog
import app.helpers.AppHelper
import app.helpers.BackupRunner
import app.helpers.DebugFlags
import ir.melvono.baham.R
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import app.preferences.AppPreferences
import app.ui.viewext.scaleByDisplay

import java.io.File

class BackupSettingsDialog : BottomSheetDialogFragment() {

    lateinit var rootView: View
    lateinit var backupPeriodTv: TextView
    lateinit var backupSizeTv: TextView
    lateinit var backupTimeTv: TextView

    lateinit var switchButton: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_backup_info, container, false)

        backupPeriodTv = rootView.findViewById(R.id.txt_backup_period)
        backupSizeTv = rootView.findViewById(R.id.txt_backup_size)
        backupTimeTv = rootView.findViewById(R.id.txt_backup_time)
        switchButton = rootView.findViewById(R.id.cellularButton)
        // The switch is set from the stored value before the change listener is attached below, so
        // restoring it does not fire that listener; the stored value is also pushed to the
        // provider here.
        val switchVal = AppPreferences.getInstance().playlistUrl ?: ""
        if (switchVal.isNotEmpty()) {
            switchButton.isChecked = switchVal.toBoolean()
            try {
                val values = android.content.ContentValues().apply {
                    put("backup_using_cellular", switchVal.toBoolean().toString())
                }
                requireContext().contentResolver.update(
                    ir.melvono.baham.data.database.BahamContentProvider.appSettingUri,
                    values, "id = ?", arrayOf("1")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Each toggle writes "true" or "false" to the playlistUrl preference and the same string
        // to the provider; value.toBoolean().toString() returns that string unchanged.
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            val value = if (isChecked) {
                "true"
            } else {
                "false"
            }
            val preferences = AppPreferences.getInstance()
            preferences.playlistUrl = value.toString()
            try {
                val values = android.content.ContentValues().apply {
                    put("backup_using_cellular", value.toBoolean().toString())
                }
                requireContext().contentResolver.update(
                    ir.melvono.baham.data.database.BahamContentProvider.appSettingUri,
                    values, "id = ?", arrayOf("1")
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }



        return rootView
    }

    var progressDialog: ProgressDialog? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val allBackupDeleteBtn = rootView.findViewById<View>(R.id.btn_delete)
        allBackupDeleteBtn.setOnClickListener(clickListener)

        progressDialog = ProgressDialog(getActivity())
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog?.max = 100
        progressDialog?.setCancelable(false)

        rootView.findViewById<ViewGroup>(R.id.layout_backup_period).setOnClickListener { v ->
            showPeriodChooser()
        }

        // Called with no argument, so it reads the stored period and also fills the size and time
        // labels when the sheet opens.
        applyBackupPeriod()
    }

    /**
     * Created when the fragment is constructed, so it already exists when onViewCreated attaches
     * it to the delete button.
     */
    private val clickListener = View.OnClickListener { v ->
        if (v.id == R.id.btn_delete) {
            val d = MessageDialog.newInstance()
            d.setTitle(getString(R.string.delete_all_data))
            d.setMessage(getString(R.string.delete_all_data_description))
            d.setPositiveButton(getString(R.string.delete_all)) { btn ->
                val runner = BackupRunner()
                // Starts the runner only after the user confirms in the MessageDialog; the
                // listener below handles its result.
                runner.startBackup(activity, object : BackupRunner.BackupListener {
                    override fun onSuccess() {
                        // The current time in milliseconds is stored as a string; updateBackupTime
                        // reads it back to show the time.
                        AppPreferences.getInstance().coinValue = System.currentTimeMillis().toString()
                        updateBackupTime()
                        dismiss()
                    }

                    // onComplete dismisses whatever the result, so a failure closes the dialog
                    // without any message.
                    override fun onComplete(isSuccessOrCancellation: Boolean) {
                        dismiss()
                    }
                })
            }
            d.setNegativeButton(getString(R.string.cancel)) { btn -> btn.dismiss() }
            d.showDialog(requireActivity().supportFragmentManager)
        }
    }

    private fun showPeriodChooser() {
        val dialog = MessageDialog.newInstance()

        dialog.setTitle(getString(R.string.setting_android_back_up_period_title))

        val optionList = LinearLayout(requireContext())
        optionList.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        optionList.orientation = LinearLayout.VERTICAL

        // Every option closes the chooser after running its callback; the callbacks passed below
        // are empty, so selection is handled by onPeriodSelected inside createOptionView.
        fun addOption(label: String, callback: (() -> Unit)? = null) {
            val item = createOptionView(label) {
                callback?.invoke()
                dialog.dismissDialog()
            }
            optionList.addView(item)
        }

        // Add options
        addOption(getString(R.string.setting_android_backup_never)) {}
        addOption(getString(R.string.setting_ios_back_up_period_title)) {}
        addOption(getString(R.string.backup_daily)) {}
        addOption(getString(R.string.backup_weekly)) {}
        addOption(getString(R.string.backup_monthly)) {}

        dialog.setCustomView(optionList)
        // With OK hidden, the chooser is closed only by tapping an option or cancel.
        dialog.setPositiveVisible(false) // hide OK button
        dialog.setNegativeButton(getString(R.string.cancel)) { it.dismiss() }

        dialog.showDialog(requireActivity().supportFragmentManager)
    }

    /**
     * The returned row spans the full width, uses bold 14sp text and has a ripple background from
     * the theme.
     */
    fun createOptionView(text: String, dismissCallback: () -> Unit): TextView {
        val view = TextView(requireContext())

        view.text = text
        view.setTextColor(ColorResolver.resolveColor(requireContext(), R.attr.colorOnSurface))
        view.setTypeface(view.typeface, android.graphics.Typeface.BOLD)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // Padding (scaled)
        val paddingHori = 16.scaleByDisplay()
        val paddingVert = 8.scaleByDisplay()
        view.setPadding(paddingHori, paddingVert, paddingHori, paddingVert)

        // Selectable background (like ripple)
        val typedValue = TypedValue()
        // Resolves the theme attribute to a resource id, because setBackgroundResource needs an id
        // rather than the attribute itself.
        view.context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground, typedValue, true
        )
        view.setBackgroundResource(typedValue.resourceId)

        // Click listener: close the chooser, then store the chosen period
        view.setOnClickListener {
            dismissCallback.invoke()
            onPeriodSelected(text)
        }

        return view
    }

    /**
     * Works from the visible label, not from an index, by comparing it with each string resource
     * in turn.
     */
    private fun onPeriodSelected(optionType: String) {
        // For example, the backup_weekly label gives "weekly". Any label that matches none of the
        // first four, including the backup_monthly one, gives "monthly". If two resources held the
        // same text, the earlier branch would win.
        val value = when (optionType) {
            getString(R.string.setting_android_backup_never) -> "never"
            getString(R.string.setting_ios_back_up_period_title) -> "tab_backup"
            getString(R.string.backup_daily) -> "daily"
            getString(R.string.backup_weekly) -> "weekly"
            else -> "monthly"
        }

        try {
            val values = android.content.ContentValues().apply {
                put("backup_period", value)
            }
            requireContext().contentResolver.update(
                ir.melvono.baham.data.database.BahamContentProvider.appSettingUri,
                values, "id = ?", arrayOf("1")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Updates the period label, the size and the time before the preference is written, so the
        // displayed period comes from the argument rather than from storage.
        applyBackupPeriod(value)
        AppPreferences.getInstance().setSyncFrequency(value)
        // When DebugFlags.DEBUG is set, the last-backup preference is reset to "0" on each period
        // change.
        if (DebugFlags.DEBUG) AppPreferences.getInstance().coinValue = "0"
        // Reschedules the backup work with CANCEL_AND_REENQUEUE after the new period has been
        // stored.
        WorkScheduler.scheduleBackup(ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE)
    }

    /**
     * An empty argument means "use the stored sync frequency", and null from storage becomes
     * "never"; each call writes the period to the provider again.
     */
    fun applyBackupPeriod(mBackupPeriod: String = "") {
        val backupPeriod = mBackupPeriod.ifEmpty {
            AppPreferences.getInstance().getSyncFrequency() ?: "never"
        }
        try {
            val values = android.content.ContentValues().apply {
                put("backup_period", backupPeriod)
            }
            requireContext().contentResolver.update(
                ir.melvono.baham.data.database.BahamContentProvider.appSettingUri,
                values, "id = ?", arrayOf("1")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Maps the stored string back to its label; any unknown string is shown as monthly.
        val text = when (backupPeriod) {
            "never"      -> getString(R.string.setting_android_backup_never)
            "tab_backup" -> getString(R.string.setting_ios_back_up_period_title)
            "daily"      -> getString(R.string.backup_daily)
            "weekly"     -> getString(R.string.backup_weekly)
            else         -> getString(R.string.backup_monthly)
        }
        backupPeriodTv.text = text

        // Both refreshes run on every call, so picking a period also updates the size and time
        // labels.
        updateBackupSize()
        updateBackupTime()
    }

    private fun updateBackupSize() {
        val file = File(
            Environment.getDataDirectory(),
            Public_Data.databasePath + "jOkev3.db"
        )
        // A missing file or a zero-length file both show the unknown label; otherwise
        // AppHelper.formatFileSize formats the length in bytes.
        if (file.exists() && file.length() > 0L) {
            backupSizeTv.text = AppHelper.formatFileSize(file.length())
        } else {
            backupSizeTv.text = getString(R.string.unknown)
        }
    }

    /**
     * Leaves the label untouched when no backup time is stored, i.e. when the string is empty.
     */
    private fun updateBackupTime() {
        val lastBackupStr = AppPreferences.getInstance().coinValue ?: ""
        if (lastBackupStr.isNotEmpty()) {
            // The stored string must be a decimal count of milliseconds, such as the one written
            // by onSuccess; a non-numeric value makes toLong throw.
            val ts = lastBackupStr.toLong()
            backupTimeTv.text = java.text.DateFormat.getDateTimeInstance().format(Date(ts))
        }
    }
}
