/*
 * Binds the ready-answers layout: a list of stock answers with an empty-state text, plus a
 * question field, a description field and a send button for a new question. bind looks up each
 * view once by id under the root and stores it.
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

/** The views of layout/support_ready_answers. */
class ReadyAnswersBinding private constructor(
    private val rootView: View,
    val recyclerAnswers: RecyclerView,
    val emptyView: TextView,
    val edtQuestion: EditText,
    val edtDescription: EditText,
    val sendButton: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ReadyAnswersBinding {
            val root = inflater.inflate(R.layout.support_ready_answers, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments follow the constructor's order, so a new view goes in at the same place in
         * both lists.
         */
        @JvmStatic
        fun bind(view: View): ReadyAnswersBinding = ReadyAnswersBinding(view, view.findViewById(R.id.recyclerAnswers), view.findViewById(R.id.emptyView), view.findViewById(R.id.edtQuestion), view.findViewById(R.id.edtDescription), view.findViewById(R.id.sendButton))
    }
}
