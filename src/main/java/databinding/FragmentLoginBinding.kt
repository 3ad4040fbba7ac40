/*
 * Binds the support login layout: its logo, and a header exposed as a ViewBinding whose getRoot is
 * the header view found once in bind. The root is cast to LinearLayout, and layoutMain returns
 * that same root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ir.shahab_zarrin.support.R

/** The views of layout/support_fragment_login. */
class FragmentLoginBinding private constructor(
    private val rootView: LinearLayout,
    val imageLogo: ImageView,
    val layoutHeader: ViewBinding,
) : ViewBinding {
    val layoutMain: LinearLayout get() = rootView

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLoginBinding {
            val root = inflater.inflate(R.layout.support_fragment_login, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): FragmentLoginBinding {
            // Captured here so that each getRoot on layoutHeader gives the same view without
            // another findViewById.
            val header = view.findViewById<View>(R.id.layoutHeader)
            return FragmentLoginBinding(view as LinearLayout, view.findViewById(R.id.imageLogo), ViewBinding { header })
        }
    }
}
