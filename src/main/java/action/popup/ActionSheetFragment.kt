/*
 * newInstance stores the list on a new fragment, onCreateView puts the shared action rows in a
 * plain vertical list, and the row callback dismisses the sheet.
 */
package action.popup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ui.menu.MenuItem2

/** A bottom sheet listing menu actions; it closes once one is chosen. */
class ActionSheetFragment : BottomSheetDialogFragment() {

    /**
     * The list lives only in this field, not in the arguments, so a sheet the system recreates
     * after a restore starts with no rows.
     */
    private var actions: List<MenuItem2> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = ActionAdapter(parentFragmentManager, actions) { dismiss() }
        }

    companion object {
        fun newInstance(actions: List<MenuItem2>) = ActionSheetFragment().apply { this.actions = actions }
    }
}
