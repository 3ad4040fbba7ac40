/*
 * Shows a list of emoji packs in a fragment styled as a rounded bottom sheet. When an activity is
 * attached, initViews gives the RecyclerView a linear layout and the adapter. It then watches the
 * view model's loading flag and pack list, and asks the view model to load packs for that
 * activity. The view model is attached to the fragment in onCreateView, before the base class
 * builds the view. As a ChatActionListener, the fragment sends errors, refresh, dialog requests
 * and loading toggles to toast and base-class helpers. The adapter is cached in adapterLazy and
 * dropped on detach.
 */
package app.profile.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ItemsBinding
import app.dialog.BaseFragment
import app.dialog.ChatActionListener
import ir.melvono.baham.R
import app.dialog.MessageDialog.OnButtonClickListener
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast

class ItemsFragment : BaseFragment<ItemsBinding, EmojiStoreViewModel>(), ChatActionListener {

    /**
     * Backing cache for the adapter getter: null until the first read, and set back to null in
     * onDetach so the next read builds a new adapter.
     */
    private var adapterLazy: EmojiPackAdapter? = null
    override fun createViewModel(): EmojiStoreViewModel {
        // Goes through a ViewModelProvider scoped to this fragment.
        return ViewModelProvider(this)[EmojiStoreViewModel::class.java]
    }

    companion object {
        val TAG: String = ItemsFragment::class.java.simpleName

        const val SPAN_COUNT: Int = 8
        /**
         * The arguments bundle is always empty; the fragment takes no parameters.
         */
        fun newInstance(): ItemsFragment {
            val bundle = Bundle()
            val itemsFragment = ItemsFragment()
            itemsFragment.arguments = bundle
            return itemsFragment
        }
    }

    override val layoutId: Int =R.layout.items

    override fun initViews() {
        // With no activity attached, nothing here runs: no layout manager, no observers and no
        // load.
        activity?.let {
            viewDataBinding.recyclerView.layoutManager = LinearLayoutManager(activity)
            viewDataBinding.recyclerView.setAdapter(adapter)
            // The fragment is the lifecycle owner, so updates arrive only while it is active.
            mViewModel.loading.observe(
                 this,
                FunctionObserver { showProgress(it) }
            )
            mViewModel.packs.observe(
                 this,
                FunctionObserver { submitList(it) }
            )
            // The observers are registered before the load starts, so they see the first loading
            // and pack values.
            mViewModel.loadEmojiPacks(it)
        }
    }


    override fun onAttach(context: Context) {
        // Set before super.onAttach so the same fragment instance is kept across configuration
        // changes.
        retainInstance = true
        super.onAttach(context)
    }

    override fun onDetach() {
        // The adapter holds the activity, so it is rebuilt for the next one.
        adapterLazy = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is attached before super inflates the layout, so it already has the
        // fragment when initViews runs.
        mViewModel.attachView(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }



    /**
     * Adapts a lambda to the LiveData Observer. Equality and hash follow the wrapped function, so
     * two wrappers around the same function object count as one observer in hash-based
     * collections.
     */
    class FunctionObserver<T>(private val function: (T) -> Unit):Observer<T>{
         override fun onChanged(value: T) {
            function(value)
        }

        override fun equals(other: Any?): Boolean {
            return other is FunctionObserver<*> && other.function==function
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

    }

    /*
        Handle UI actions
     */
    private fun showProgress(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden progress view takes no space in the layout.
        viewDataBinding.progress.visibility =if (show)  View.VISIBLE else View.GONE
    }

    private fun submitList(list: ArrayList<*>) {
        // Reading adapter here builds it first if onDetach cleared the cache.
        adapter.setItems(list)
    }


    private fun createAdapter(fragment: ItemsFragment): EmojiPackAdapter {
        // The adapter gets its own fresh view model from createViewModel, not the instance that
        // loads the packs in initViews.
        return EmojiPackAdapter(fragment.activity, fragment.createViewModel())
    }

    /**
     * Listener callbacks are active only while the fragment is added to an activity.
     */
    override fun isActive(): Boolean = isAdded

    override fun onToggled(isLongClick: Boolean) = showLoading(isLongClick)

    override fun onError(message: String?) {
        // Posted to the UI thread because the callback may come from another thread; a null
        // message falls back to the unknowwerror string.
        activity?.runOnUiThread { mToast.ShowToastV2(requireActivity(), ToastType.Alert, message ?: getString(R.string.unknowwerror), null) }
    }

    override fun onRefresh() {
        // Nothing is shown if the fragment has no activity.
        activity?.runOnUiThread { mToast.ShowHttpError(activity) }
    }

    override fun onDialogRequested(requestCode: Int, listener: OnButtonClickListener?, dismissOnButton1: Boolean, cancelListener: OnButtonClickListener?, dismissOnCancel: Boolean) =
        showMessageRes(requestCode, listener, dismissOnButton1, cancelListener, dismissOnCancel)

    override fun onReset() = hideLoading()

    override val sheetContentId: Int?
        get() = null
    /**
     * Lazy getter: the first read calls createAdapter and stores the result, and later reads reuse
     * it until onDetach.
     */
    val adapter: EmojiPackAdapter
        get() = adapterLazy ?: createAdapter(this).also { adapterLazy = it }
}
