/*
 * Binds a list screen made of a pull-to-refresh layout, its RecyclerView and a progress view, all
 * found by id under the root. The progress view is found once and wrapped as a ViewBinding, so it
 * can be handled like any other binding through getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import ir.shahab_zarrin.support.R

/** The views of layout/support_fragment_support. */
class FragmentSupportBinding private constructor(
    private val rootView: View,
    val swipeRefresh: SwipeRefreshLayout,
    val recycler: RecyclerView,
    val progress: ViewBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSupportBinding {
            // Attachment is left to the lines that follow, so the returned root is this layout's
            // own view even when attachToParent is true.
            val root = inflater.inflate(R.layout.support_fragment_support, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): FragmentSupportBinding {
            val progress = view.findViewById<View>(R.id.progress)
            return FragmentSupportBinding(view, view.findViewById(R.id.swipeRefresh), view.findViewById(R.id.recycler), ViewBinding { progress })
        }
    }
}
