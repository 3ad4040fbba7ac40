/*
 * Shows a bottom sheet where the user picks a backup frequency from three options and sets a
 * cellular switch. onCreateView builds two outline drawables and preselects the option that
 * matches the stored sync frequency. It also restores the switch from the playlistUrl preference.
 * Clicking an option only moves the highlight and selectedId. Nothing is stored until the OK
 * button, wired in onViewCreated, writes both settings to AppPreferences and to row id 1 of the
 * app-settings provider, and then dismisses.
 */
package app.backup.settings

import android.app.ProgressDialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentManager
import androidx.work.ExistingPeriodicWorkPolicy

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.background.WorkScheduler
import compat.ColorResolver
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2
import app.preferences.AppPreferences

import java.util.ArrayList

class BackupFrequencyDialog : BottomSheetDialogFragment() {

    lateinit var rootView: View
    /**
     * This one drawable instance is set as the background of whichever option is highlighted;
     * unselectedDrawable is likewise shared by all the other options.
     */
    var selectedDrawable: GradientDrawable? = null
    var unselectedDrawable: GradientDrawable? = null
    lateinit var txtStateList: ArrayList<TextView>
    /**
     * Holds the view id of the highlighted option, or 0 while updateSelection has matched nothing;
     * saveBackupPeriod treats 0 as "save nothing".
     */
    var selectedId = 0
    lateinit var switchButton: SwitchCompat

    /**
     * Tries the normal show() first; if that throws, for example because the host's state is
     * already saved, it adds the fragment itself with commitAllowingStateLoss and ignores a second
     * IllegalStateException.
     */
    fun showSafely(manager: FragmentManager) {
        try {
            super.show(manager, BackupFrequencyDialog::class.java.simpleName)
        } catch (e: Exception) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, BackupFrequencyDialog::class.java.simpleName)
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_play_back_state, container, false)
        val view = rootView

        switchButton = view.findViewById(R.id.cellularButton)
        // The selected outline uses a 2-pixel colorSecondary stroke and the unselected one a
        // 1-pixel colorDisableItem stroke, both with the same radius from
        // AppUtils2.instance.dp(9f), so only the border changes.
        selectedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppUtils2.instance.dp(9f).toFloat()
            setStroke(2, ColorResolver.resolveColor(requireContext(), R.attr.colorSecondary))
        }
        unselectedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppUtils2.instance.dp(9f).toFloat()
            setStroke(1, ColorResolver.resolveColor(requireContext(), R.attr.colorDisableItem))
        }

        txtStateList = arrayListOf(
            view.findViewById(R.id.tv_never),
            view.findViewById(R.id.tv_daily),
            view.findViewById(R.id.tv_weekly),
        )

        val savedFreq = AppPreferences.getInstance().getSyncFrequency()
        // Any stored value outside the three known strings falls back to daily, so a period such
        // as "monthly" opens with daily highlighted.
        val defaultId = when (savedFreq) {
            "never" -> R.id.tv_never
            "daily" -> R.id.tv_daily
            "weekly" -> R.id.tv_weekly
            else -> R.id.tv_daily
        }
        // Runs before the click listeners are attached, so the initial highlight comes from the
        // stored value rather than from a click.
        updateSelection(defaultId)
        txtStateList.forEach { tv ->
            tv.setOnClickListener {
                updateSelection(it.id)
            }
        }

        // Only a non-empty value changes the switch; toBoolean is true just for "true" in any
        // case, so "abc" leaves it unchecked.
        val switchVal = AppPreferences.getInstance().playlistUrl ?: ""
        if (switchVal.isNotEmpty()) {
            switchButton.isChecked = switchVal.toBoolean()
        }

        return view
    }

    /**
     * Compares each option's view id with the given id; an id that matches no option unhighlights
     * all of them and leaves selectedId unchanged.
     */
    private fun updateSelection(id: Int) {
        txtStateList.forEach { tv ->
            if (tv.id == id) {
                tv.background = selectedDrawable
                selectedId = tv.id
            } else {
                tv.background = unselectedDrawable
            }
        }
    }

    var progressDialog: ProgressDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both saves run before dismiss, and the switch state is stored as the literal strings
        // "true" or "false".
        rootView.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            saveBackupPeriod(selectedId)
            val value = if (switchButton.isChecked) "true" else "false"
            saveCellularSetting(value.toString())
            dismiss()
        }

        progressDialog = ProgressDialog(getActivity())
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog?.max = 100
        progressDialog?.setCancelable(false)
    }

    private fun saveBackupPeriod(selectedId: Int) {
        if (selectedId == 0) return
        // Maps the view id back to the same strings that onCreateView reads, so a saved choice is
        // preselected on the next open.
        val value = when (selectedId) {
            R.id.tv_daily -> "daily"
            R.id.tv_weekly -> "weekly"
            R.id.tv_never -> "never"
            else -> "never"
        }

        AppPreferences.getInstance().setSyncFrequency(value)
        // A failed provider update is only logged; the preference above is already written, and
        // the reschedule below still runs.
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
        // Asks WorkScheduler to reschedule the backup with CANCEL_AND_REENQUEUE so that it follows
        // the newly saved period.
        WorkScheduler.scheduleBackup(ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE)
    }

    private fun saveCellularSetting(value: String) {
        // Stores the cellular flag under playlistUrl, the same preference that onCreateView and
        // BackupSettingsDialog read back.
        AppPreferences.getInstance().playlistUrl = value
        try {
            val values = android.content.ContentValues().apply {
                put("backup_using_cellular", value)
            }
            requireContext().contentResolver.update(
                ir.melvono.baham.data.database.BahamContentProvider.appSettingUri,
                values, "id = ?", arrayOf("1")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
