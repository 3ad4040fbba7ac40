/*
 * Shows a three-column grid dialog from which the user picks either a story object or a gradient
 * background, then hands the choice to a SendStoryFragment found by tag in the host activity.
 * newInstance stores the mode flag in the arguments, and initViews reads it back. It then builds
 * an ObjectAdapter over PollViewFactory.pendingViews or a BackgroundAdapter over
 * PollViewFactory.gradientColors. The adapters call back into onObjectSelected or
 * onBackgroundSelected, which forward the pick and dismiss the dialog.
 */
package addobject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerBinding
import app.dialog.BaseFragment
import app.dialog.ChatActionListener
import app.stories.PollViewFactory
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryObjectType
import story2.SendStoryFragment

class AddObjectFragment : BaseFragment<RecyclerBinding, AddObjectViewModel>(), ChatActionListener,
    ObjectAdapter.ObjectSelectListener,
    BackgroundAdapter.BackgroundSelectListener {

    private var adapter: RecyclerView.Adapter<*>? = null

    companion object {
        val TAG: String = AddObjectFragment::class.java.simpleName
        val EXTRA_SHOW_OBJECTS = "EXTRA_SHOW_OBJECTS"
        /**
         * Passing false opens the background picker instead of the object list; the flag travels
         * in the arguments Bundle, so it is restored when the fragment is recreated.
         */
        fun newInstance(showObjects: Boolean = true): AddObjectFragment {
            return AddObjectFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_SHOW_OBJECTS, showObjects)
                }
            }
        }
    }


    override val layoutId: Int
        get() = R.layout.recycler

    override val sheetContentId: Int? = null

    fun getToolbarTitle(): Int? {
        return null
    }

    override fun initViews() {
        // Views are set up only while an activity is attached, and that activity is the Context
        // given to both adapters; a missing Bundle or key falls back to true, the object mode.
        activity?.let { context ->
            val showObjects = arguments?.getBoolean(EXTRA_SHOW_OBJECTS, true) ?: true

            if (showObjects) {
                val objects = PollViewFactory.pendingViews
                // With nothing pending there is nothing to pick, so the dialog closes at once;
                // because let is inline, the return leaves initViews itself, and no adapter or
                // layout manager is set.
                if (objects.isNullOrEmpty()) {
                    dismiss()
                    return
                }
                adapter = ObjectAdapter(context, this).apply {
                    setObjects(PollViewFactory.pendingViews)
                }
            } else {
                adapter = BackgroundAdapter(context, this).apply {
                    setBackgrounds(PollViewFactory.gradientColors)
                }
            }

            viewDataBinding.recyclerView.layoutManager = GridLayoutManager(context, 3)
            viewDataBinding.recyclerView.adapter = adapter
        }
    }


    override fun onObjectSelected(item: StoryObjectType, position: Int) {
        try {
            val fragment = activity?.supportFragmentManager?.findFragmentByTag(SendStoryFragment.getTag())
            val f = fragment as? SendStoryFragment

            // The pick is applied only if the story screen is found and still added, but the
            // dialog is dismissed in either case; any exception is printed and the dialog then
            // stays open.
            f?.takeIf { it.isAdded }?.addObjectOfType(item)
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackgroundSelected(item: Array<String>, position: Int) {
        try {
            val fragment = activity?.supportFragmentManager?.findFragmentByTag(SendStoryFragment.getTag())
            val f = fragment as? SendStoryFragment
            // Only the index into the gradient list is forwarded, not the colour strings in item,
            // so it relies on gradientColors keeping the same order as the adapter's list.
            f?.takeIf { it.isAdded }?.applyGradient(position)
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun createViewModel(): AddObjectViewModel {
        return ViewModelProvider(this).get(AddObjectViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view model receives this fragment before the base class inflates and binds the
        // layout.
        mViewModel.attachView(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
