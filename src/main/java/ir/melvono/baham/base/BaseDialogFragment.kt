/*
 * Creates the view model in onCreate, before any view exists. The data-bound layout is inflated in
 * onCreateView, and the binding is kept only while that view lives. Subclasses supply the layout
 * id, the view model factory and a span count.
 */
package ir.melvono.baham.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel

/** A dialog whose content is the data-bound layout [getLayoutId], driven by [viewModel]. */
abstract class BaseDialogFragment<B : ViewDataBinding?, VM : ViewModel?> : DialogFragment() {

    /**
     * Assigned in onCreate, so reading it earlier throws. If createViewModel gives null, the !!
     * throws.
     */
    lateinit var viewModel: VM & Any
    var viewDataBinding: B? = null

    abstract fun getLayoutId(): Int

    /** Columns of the dialog's grid. */
    abstract fun getSpanCount(): Int

    abstract fun createViewModel(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: B = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        viewDataBinding = binding
        // B is nullable, and a null binding leaves the fragment without a view.
        return binding?.root
    }

    override fun onDestroyView() {
        // Cleared before the view goes, so the binding and the view tree it holds are not kept
        // past the view's lifetime.
        viewDataBinding = null
        super.onDestroyView()
    }
}
