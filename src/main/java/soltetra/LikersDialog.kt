/*
 * Connects LikerSelectViewModel to a RecyclerView backed by LikerListAdapter. The view model is
 * attached to this dialog in onCreateView, and initData resets paging and requests the first page.
 * PagingScrollListener asks for the next page once the last row is visible. Results come back
 * through the SelectionCallback methods, taps toggle rows, and the caller gets the outcome through
 * LikersCallback.
 */
package soltetra

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SectionBinding
import app.dialog.BaseDialogFragment
import app.dialog.LikerListAdapter
import app.dialog.MessageDialog
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.utils.AppUtils2
import ir.melvono.baham.R
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.tools.RecyclerClickSupport

/**
 * Dialog that pages through the user's followers or following and lets items be toggled; closing
 * through onSelectionDone delivers only the selected items, or onCancel when none are selected.
 */
class LikersDialog : BaseDialogFragment(),
    SelectionCallback , RecyclerClickSupport.OnItemClickListener {

    /**
     * lateinit and assigned in onCreateView; every method that touches the views relies on
     * onCreateView having run first.
     */
    private lateinit var binding: SectionBinding
    private lateinit var mViewModel: LikerSelectViewModel
    /**
     * Null until setupRecyclerView runs with an attached activity. Callers use ?., so calls made
     * before that do nothing.
     */
    private var adapter: LikerListAdapter? = null
    /**
     * Set by newInstance and cleared in onSelectionDone. It is held only in this field, not in the
     * arguments.
     */
    private var callback: LikersCallback? = null
    private fun setupRecyclerView() {
        activity?.let {
            val layoutManager = LinearLayoutManager(it)
            binding.recyclerView.layoutManager = layoutManager
            adapter = LikerListAdapter(it, ArrayList()).apply {
                readOnly = true
            }
            RecyclerClickSupport.addTo(binding.recyclerView).setOnItemClickListener(this)
            binding.recyclerView.adapter = adapter
            binding.recyclerView.addOnScrollListener(
                PagingScrollListener(
                    layoutManager
                )
            )
        }
    }

    private fun initData() {
        val bundle = arguments
        if (bundle != null) {
            // The flag chooses "follower" or "following" in the request, so it is set before
            // loadLikers runs.
            val follower = bundle.getBoolean("EXTRA_FOLLOWER")
            mViewModel.isFollower=follower
        }
        setupRecyclerView()
        // The list starts empty, also when the dialog is made again (a rotation) beside a kept view
        // model, so paging starts again from the first page.
        mViewModel.offset = 0
        mViewModel.hasMore = true
        mViewModel.loadLikers(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_select_user, container, false)
        val view = binding.root
        // ViewModelProvider(this) scopes the view model to this dialog, so it can outlive a
        // recreation of the fragment. attachView must come before initData so that the first
        // results have a view to reach.
        mViewModel = ViewModelProvider(this).get(LikerSelectViewModel::class.java)
        binding.viewModel=mViewModel
        mViewModel.attachView(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onPositionChanged(state: Int) {
        // The visibility value from the view model is applied to dividerView as given.
        binding.dividerView.visibility = state
    }

    override fun onPageChanged(state: Int) {
        binding.titleView.visibility = state
    }

    override fun onItemsLoaded(items: ArrayList<LikerList>) {
        adapter?.addLikers(items)
    }

    override fun onSelectionDone() {
        val list= arrayListOf<LikerList>()
        adapter?.items?.forEach {
            if(it.isSelected)
                list.add(it)
        }
        // An empty selection is reported as a cancel, not as an empty list.
        if(list.isNotEmpty())
            callback?.onLoaded(list)
        else callback?.onCancel()
        // Cleared before dismissing, so the caller gets no further call from this dialog.
        callback=null
        dismiss()
    }

    inner class PagingScrollListener(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            try {
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // threshold is always 1 here, so a load fires only when the last visible position
                // is itemCount - 1: with 25 rows, position 24 gives 25 == 25. hasMore is false
                // while a request is pending, so repeated scroll events do not repeat the request.
                var threshold = 0
                if (mViewModel.hasMore) {
                    threshold++
                    val nextPosition = lastVisiblePosition + threshold
                    if (nextPosition == adapter!!.itemCount) {
                        mViewModel.loadLikers(activity)
                    }
                }
            } catch (e: Exception) {
            }
        }

    }

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
        // A tap toggles the item; only toggled items are returned by onSelectionDone.
        adapter?.items?.get(position)?.apply {
            Selected=!Selected
            adapter?.notifyItemChanged(position)
        }
    }
    /**
     * Reports whether the device is online, not any state of the fragment.
     */
    override fun isActive(): Boolean = AppUtils2.instance.isOnline(activity)

    override fun onError(message: String?) {
        activity?.let { mToast.ShowToastV2(it, ToastType.Alert, message ?: getString(R.string.unknowwerror), null) }
    }

    override fun showToast(resId: Int, toastType: ToastType) = mToast.ShowToast(activity, toastType, resId)

    override fun onDialogRequested(requestCode: Int, listener: MessageDialog.OnButtonClickListener?, dismissOnButton1: Boolean, cancelListener: MessageDialog.OnButtonClickListener?, dismissOnCancel: Boolean) {
        activity?.let {
            val dialog = MessageDialog.newInstance()
            // requestCode is used as a string resource id for the message.
            dialog.setMessage(it.getString(requestCode))
            dialog.setPositiveButton(it.getString(R.string.ok), listener)
            dialog.setCancelableFlag(dismissOnCancel)
            // The Cancel button is added only when dismissOnButton1 is true.
            if (dismissOnButton1) dialog.setNegativeButton(it.getString(R.string.Cancel), cancelListener)
            dialog.showDialog(it.supportFragmentManager)
        }
    }

    override fun onReset() {
        progressDialog?.dismiss()
    }

    fun setCallback(d:LikersCallback){
        callback=d
    }
    override fun onCancel(dialog: DialogInterface) {
        // The caller is told before the base class handles the cancel. After onSelectionDone the
        // callback is null, so nothing is sent.
        callback?.onCancel()
        super.onCancel(dialog)
    }

    fun showDialog(fragmentManager: FragmentManager?) {
        // A null manager shows nothing; TAG is used as the fragment tag.
        fragmentManager?.let {
            super.show(it, TAG)
        }
    }

    companion object {
        val TAG = LikersDialog::class.java.simpleName
        fun newInstance(
            selectUserCallback: LikersCallback,
            isFollower:Boolean
        ): LikersDialog {
            val likersDialog = LikersDialog()
            //setArguments
            val arguments = Bundle()
            // The flag goes into the arguments so that initData can read it again if the dialog is
            // recreated. The callback is set directly on the instance.
            arguments.putBoolean("EXTRA_FOLLOWER",isFollower)
            likersDialog.arguments = arguments
            likersDialog.setCallback(selectUserCallback)

            return likersDialog
        }
    }
}
