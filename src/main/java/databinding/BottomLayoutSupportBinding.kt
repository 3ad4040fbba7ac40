/*
 * Binds the two views of the support bottom layout, the user-info text and the copy button, by id.
 * inflate never lets the inflater attach. It adds the root to parent itself only when
 * attachToParent is true and parent is not null, so a true flag with no parent returns an
 * unattached binding.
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

/** The views of layout/support_bottom_layout_support. */
class BottomLayoutSupportBinding private constructor(
    private val rootView: View,
    val userInfoText: TextView,
    val copyButton: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): BottomLayoutSupportBinding {
            // With false, inflate returns the layout's own root and not parent, which is the view
            // bind has to receive.
            val root = inflater.inflate(R.layout.support_bottom_layout_support, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): BottomLayoutSupportBinding = BottomLayoutSupportBinding(view, view.findViewById(R.id.userInfoText), view.findViewById(R.id.copyButton))
    }
}
