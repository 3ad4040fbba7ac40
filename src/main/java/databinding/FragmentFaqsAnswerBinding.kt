/*
 * Binds the FAQ answer layout: an image, a frame holding the answer, and the answer text. The root
 * must be a LinearLayout, or the cast in bind fails. layoutMain is a second name for that same
 * root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ir.shahab_zarrin.support.R

/** The views of layout/fragment_faqs_answer. */
class FragmentFaqsAnswerBinding private constructor(
    private val rootView: LinearLayout,
    val answerImage: ImageView,
    val answerBox: FrameLayout,
    val answerText: TextView,
) : ViewBinding {
    val layoutMain: LinearLayout get() = rootView

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * All three arguments are required here. The root is added to parent by hand only when
         * attachToParent is true and parent is not null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFaqsAnswerBinding {
            // The root is given layout params for parent at this point, so the later addView keeps
            // the sizes set in the layout file.
            val root = inflater.inflate(R.layout.fragment_faqs_answer, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View) = FragmentFaqsAnswerBinding(
            view as LinearLayout,
            view.findViewById(R.id.answerImage),
            view.findViewById(R.id.answerBox),
            view.findViewById(R.id.answerText),
        )
    }
}
