/*
 * Binds the FAQ categories screen: a header with a logo; a card for an ongoing chat with its last
 * message, a no-message text and a start button; the category list; and a loading layout. The
 * loading layout is found once in bind and wrapped as a ViewBinding, so its getRoot always returns
 * that one view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ir.shahab_zarrin.support.R

/** The views of layout/support_fragment_faqs_category. */
class FragmentFaqsCategoryBinding private constructor(
    private val rootView: View,
    val header: View,
    val logoImage: ImageView,
    val content: View,
    val activeChatCard: View,
    val supportImage: ImageView,
    val lastMessageLabel: TextView,
    val lastMessageText: TextView,
    val noMessageText: TextView,
    val startChatButton: Button,
    val categoriesRecycler: RecyclerView,
    val loadingLayout: ViewBinding,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFaqsCategoryBinding {
            // Inflating with attach off and then calling addView keeps the root as the returned
            // view, while it still gets the layout params the inflater built from parent.
            val root = inflater.inflate(R.layout.support_fragment_faqs_category, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): FragmentFaqsCategoryBinding {
            // Found before the constructor call, so the lambda captures the found view and does
            // not search again. The chat binding's progressBar, by contrast, repeats its lookup on
            // each getRoot.
            val loading = view.findViewById<View>(R.id.loadingLayout)
            return FragmentFaqsCategoryBinding(
                view,
                view.findViewById(R.id.header),
                view.findViewById(R.id.logoImage),
                view.findViewById(R.id.content),
                view.findViewById(R.id.activeChatCard),
                view.findViewById(R.id.supportImage),
                view.findViewById(R.id.lastMessageLabel),
                view.findViewById(R.id.lastMessageText),
                view.findViewById(R.id.noMessageText),
                view.findViewById(R.id.startChatButton),
                view.findViewById(R.id.categoriesRecycler),
                ViewBinding { loading },
            )
        }
    }
}
