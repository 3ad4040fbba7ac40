/*
 * Fragment showing an animated button. onCreateView inflates the binding and loads the error
 * animation, then onViewCreated routes button taps to the optional clickListener, which a host
 * sets and which is skipped when null.
 */
package app.paging.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.AnimatedButtonBinding
import ir.melvono.baham.R

class BindingClickFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it before then throws because the property is lateinit.
     */
    lateinit var binding: AnimatedButtonBinding
    var clickListener: (() -> Unit)? = null

    private fun invokeClickListener(view: View) {
        clickListener?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = AnimatedButtonBinding.inflate(inflater, container, false)
        binding.animationView.setAnimationFromRowRes(R.raw.error)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.button.setOnClickListener {
            invokeClickListener(it)
        }
    }
}
