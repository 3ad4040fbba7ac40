/*
 * Shows a bottom sheet that inflates a data-binding layout and binds it to a view model looked up
 * by class. It also turns the view model's streamed states and one-off events into UI actions.
 * onCreate gets the view model from viewModelStoreOwner and onCreateView inflates the binding.
 * onViewCreated then seeds the request, binds the view model, lets the subclass hook into the
 * activity and starts loading. Both observers are attached in onResume and removed in onPause, so
 * pendingEvents and uiEvents are handled only while the sheet is resumed.
 */
package app.paging.adapter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.dialog.MessageDialog
import app.helpers.AppHelper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.BR
import ir.melvono.baham.R
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.model.mToast
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.util.utils.AppUtils2
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BaseStateFragment(
    @LayoutRes private val layoutRes: Int
) : BottomSheetDialogFragment() {
    lateinit var viewModel: BaseViewModel
    lateinit var binding: ViewDataBinding

    /**
     * Defaults to the fragment itself, so each sheet gets its own view model. An override
     * returning the activity would make sheets share one instance of viewModelClass.
     */
    open val viewModelStoreOwner: ViewModelStoreOwner
        get() = this

    protected abstract val viewModelClass: Class<out BaseViewModel>
    /**
     * Used as the expected type when reading the "data" argument in onViewCreated.
     */
    protected abstract val dataClass: Class<*>
    abstract fun setupWithActivity(activity: FragmentActivity)
    abstract fun handleSharedEvent(uiState: UiState, activity: FragmentActivity)
    /**
     * Dismiss-refresh, error, keyboard, loading-dialog and toast-error events do nothing here, so
     * a subclass must override this method to react to them.
     */
    protected open fun handleSharedEvent(uiEvent: UIEvent) {
        when (uiEvent) {
            is UIEvent.DismissSwipeRefresh -> null
            is UIEvent.ErrorHandle -> null
            is UIEvent.HideKeyboard -> null
            is UIEvent.LoadingDialog -> null
            is UIEvent.ToastErrorHandle->null
            is UIEvent.RunAction -> {
                uiEvent.action.perform()
            }
            is UIEvent.Toast -> {
                // An Int is treated as a string resource id. A message that is neither Int nor
                // String shows no toast.
                if (uiEvent.message is Int) {
                    mToast.ShowToastV2(
                        requireActivity(),
                        uiEvent.toastType,
                        getString(uiEvent.message),
                        null
                    )
                } else if (uiEvent.message is String)
                    mToast.ShowToastV2(
                        requireActivity(),
                        uiEvent.toastType,
                        uiEvent.message,
                        null
                    )
            }
            is UIEvent.Dialog -> {
                MessageDialog.newInstance().apply {
                    setTitle(uiEvent.title)
                    setMessage(uiEvent.message)
                    setCancelable(uiEvent.cancelable)
                    // Button texts are replaced only when given, so missing ones keep the dialog's
                    // own defaults.
                    uiEvent.cancelButton?.let {
                        negativeText = it
                    }
                    uiEvent.confirmButton?.let {
                        positiveText = it
                    }
                    positiveListener = MessageDialog.OnButtonClickListener {
                        uiEvent.successClickListener?.invoke()
                    }
                    negativeListener = MessageDialog.OnButtonClickListener {
                        uiEvent.cancelClickListener?.invoke()
                    }

                    // Uses the activity's fragment manager, while the item dialog below uses this
                    // fragment's child fragment manager.
                    showDialog(requireActivity().supportFragmentManager)
                }
            }
            is UIEvent.ItemDialog->{
                MessageDialog.newInstance().apply {
                    setTitle(uiEvent.title)
                    setMessage(uiEvent.message)
                    setCancelable(uiEvent.cancelable)
                    // which is the index of the tapped item, passed straight to the event's
                    // listener.
                    setItems(uiEvent.items) { _, which ->
                        uiEvent.itemClickListener?.invoke(which)

                    }
                    showDialog(childFragmentManager)
                }
            }
            is UIEvent.OpenLink-> {
                // The link is not opened directly: it goes to LinkActivity as the intent data.
                startActivity(
                    Intent(
                        requireContext(),
                        LinkActivity::class.java
                    )
                        .setData(Uri.parse((uiEvent.link)))
                )
            }
            is UIEvent.Finish->{
                finishWithResult(uiEvent.isOk)
            }
            is UIEvent.JsonDialog-> {
                showJsonDialog(uiEvent.response, uiEvent.errorListener, uiEvent.successListener)

            }
        }
    }

    abstract fun finishWithResult(isOk:Boolean)

    open fun showJsonDialog(
        response: String?,
        errorListener: MessageDialog.OnButtonClickListener?,
        successListener: MessageDialog.OnButtonClickListener?
    ) {
        // A null response shows nothing, and neither listener runs.
        response?.let {
            AppHelper.showJsonResultDialog(
                requireActivity(),
                response,
                successListener,
                errorListener
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the bottom sheet theme here, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        viewModel = ViewModelProvider(viewModelStoreOwner).get(viewModelClass)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, layoutRes, container, false)
        return binding.root
    }

    /**
     * Skipped while the fragment has no activity, since the state handler needs one.
     */
    private val sharedEventObserver = Observer<UiState> { uiState ->
        activity?.let {
            handleSharedEvent(uiState, it)
        }
    }

    override fun onPause() {
        // Pairs with the observe calls in onResume, so neither handler runs while the sheet is
        // paused.
        viewModel.pendingEvents.removeObserver(sharedEventObserver)
        viewModel.uiEvents.removeObserver(uiEventObserver)
        super.onPause()
    }
    private val uiEventObserver = Observer<UIEvent> {
        handleSharedEvent(it)
    }


    override fun onResume() {
        super.onResume()
        viewModel.pendingEvents.observe(
            viewLifecycleOwner,
            sharedEventObserver

        )
        viewModel.uiEvents.observe(viewLifecycleOwner, uiEventObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData used in the layout's expressions update with this fragment's lifecycle.
        binding.setLifecycleOwner(this)
        // A view model that is not set up yet gets its request from the "data" argument
        if (!viewModel.setupFinished) {
            // Throws when the argument is missing, so callers must put a parcelable of dataClass
            // under "data".
            val data =
                AppUtils2.messageHelper.getParcelableCompat(arguments, "data", dataClass) as Parcelable?
            viewModel.request = data!!
        }
        // executePendingBindings applies the binding immediately, so the views already show view
        // model values before setupWithActivity runs.
        binding.setVariable(BR.viewModel, viewModel)
        binding.executePendingBindings()
        activity?.let {
            setupWithActivity(it)
        }
        // When setupFinished is already true, as for a view model kept in its store, the request
        // is not replaced and loadData is not called again.
        if (!viewModel.setupFinished) {
            viewModel.loadData()
        }
        // Runs on every view creation, whether or not loading was started.
        viewModel.onReady()
    }
}
