/*
 * Binds the FAQ list screen: the logo, the header, the question list and a loading layout, all
 * found by id under the root. The loading view is looked up once and wrapped as a ViewBinding, so
 * code that takes a binding can show or hide it through getRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ir.shahab_zarrin.support.R

/** The views of layout/support_fragment_faqs_list. */
class FragmentFaqsListBinding private constructor(
    private val rootView: View,
    val logoImage: ImageView,
    val header: View,
    val loadingLayout: ViewBinding,
    val faqsRecycler: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * All three arguments are required. When attachToParent is true but parent is null, the
         * root is left unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFaqsListBinding {
            val root = inflater.inflate(R.layout.support_fragment_faqs_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): FragmentFaqsListBinding {
            // A single lookup; the lambda below returns this same view each time and never
            // searches again.
            val loading = view.findViewById<View>(R.id.loadingLayout)
            return FragmentFaqsListBinding(
                view,
                view.findViewById(R.id.logoImage),
                view.findViewById(R.id.header),
                ViewBinding { loading },
                view.findViewById(R.id.faqsRecycler),
            )
        }
    }
}
