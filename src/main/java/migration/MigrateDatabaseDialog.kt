/*
 * Polls DatabaseHelper's upgrade progress every 250 ms while the dialog is started, showing it as
 * a bar and a percentage, and closes once the upgrading flag turns false. Polling starts in
 * onStart and stops in onStop, so it picks up again when the dialog returns to view.
 */
package migration

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.database.DatabaseHelper
import app.databinding.ProgressDetailBinding
import ir.melvono.baham.R

/**
 * Shows the database upgrade's progress while DatabaseHelper runs it, and closes when it ends.
 * It cannot be cancelled: the tables are not ready before then.
 */
class MigrateDatabaseDialog : DialogFragment() {
    private val handler = Handler(Looper.getMainLooper())
    private var binding: ProgressDetailBinding? = null

    private val refresh = object : Runnable {
        override fun run() {
            // Null once the view is destroyed, so a late run touches no old views and does not
            // reschedule itself.
            val b = binding ?: return
            b.progressBar.progress = DatabaseHelper.progress.toFloat()
            b.subtitleText.text = String.format("%d%%", DatabaseHelper.progress)
            // Dismissing with state loss allowed avoids the exception a plain dismiss throws once
            // the state has been saved.
            if (DatabaseHelper.upgrading) handler.postDelayed(this, 250) else dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = false
        val b: ProgressDetailBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_migrate_database, container, false)
        binding = b
        return b.getRoot()
    }

    override fun onStart() {
        super.onStart()
        handler.post(refresh)
    }

    override fun onStop() {
        handler.removeCallbacks(refresh)
        super.onStop()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
