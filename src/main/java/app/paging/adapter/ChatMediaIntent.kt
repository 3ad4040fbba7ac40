package app.paging.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import ir.melvono.baham.R

/**
 * Error page put in place of a list that failed to load; its button runs the retry action.
 */
class ChatMediaIntent : Fragment() {
    private var retryAction: (() -> Unit)? = null

    fun setRetryAction(action: () -> Unit) {
        retryAction = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_error, container, false)
        root.findViewById<Button>(R.id.title).apply {
            setText(R.string.retry)
            setOnClickListener { retryAction?.invoke() }
        }
        return root
    }
}
