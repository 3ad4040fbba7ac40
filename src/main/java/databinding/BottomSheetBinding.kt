/*
 * Wraps the root of the support bottom sheet layout and binds no child views, so code reaches the
 * sheet's content through getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.SurfaceView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ir.shahab_zarrin.support.R

/** The views of layout/support_bottom_sheet. */
class BottomSheetBinding private constructor(
    private val rootView: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): BottomSheetBinding {
            // parent is passed to inflate even though attachment comes later, so the root already
            // has layout params built for that parent, and addView keeps them.
            val root = inflater.inflate(R.layout.support_bottom_sheet, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): BottomSheetBinding = BottomSheetBinding(view)
    }
}
