package app.paging.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.dialog.MessageDialog
import app.helpers.AppHelper
import app.ui.viewext.getStringRes
import errors.ApiException2
import errors.CancelException
import errors.NetworkRequestException
import errors.ResponseException
import errors.TimeoutException
import errors.ValueException
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.util.utils.AppUtils2
import ui.menu.DialogMenuItem
import ui.menu.MenuItem2

/**
 * A generic base Fragment that works with any ViewModel extending BaseViewModel.
 */
abstract class BaseViewModelFragment<VM : BaseViewModel>(val layoutResId: Int) : Fragment(layoutResId) {

    /** Instance of the ViewModel */
    lateinit var viewModel: VM

    /** Data binding of the inflated layout */
    lateinit var binding: ViewDataBinding

    /**
     * Specifies the class type of the ViewModel used in this Fragment.
     * This is required to create a ViewModel instance compatible with the View Model Store owner.
     */
    abstract fun getViewModelClass(): Class<VM>

    /** Specifies how the ViewModel can be instantiated or shared. Returns `this` by default. */
    open fun getViewModelStoreOwner(): ViewModelStoreOwner {
        return this
    }

    /** Specifies the expected Parcelable data class type to be extracted from fragment arguments. */
    abstract fun getDataClass(): Class<*>

    /** Returns the Parcelable result data that should be returned to the launching parent activity. */
    abstract fun getResultData(): Parcelable

    /** Returns the screen title. */
    abstract fun getScreenTitle(): String

    /**
     * Called when the UI state changes from the ViewModel.
     *
     * @param state Current UI state.
     * @param activity The context activity.
     */
    abstract fun handleViewModelEvent(state: UiState, activity: FragmentActivity)

    /** Called when the fragment view is ready. Can be used for additional UI initialization. */
    abstract fun onViewReady(activity: FragmentActivity)

    /**
     * Handles one-time UI events such as toasts, dialogs, navigation, etc.
     *
     * @param event A [UIEvent] to be handled.
     */
    open fun handleUiEvent(event: UIEvent) {
        when (event) {

            is UIEvent.RunAction -> {
                if (event.action is DialogMenuItem) {
                    (event.action as DialogMenuItem).show(childFragmentManager)
                } else {
                    event.action.perform()
                }
            }

            is UIEvent.Toast -> {
                val msg = event.message
                when (msg) {
                    is Int -> {
                        mToast.ShowToastV2(
                            requireActivity(),
                            event.toastType,
                            getString(msg),
                            null
                        )
                    }

                    is String -> {
                        mToast.ShowToastV2(requireActivity(), event.toastType, msg, null)
                    }

                    else -> {}

                }
            }

            is UIEvent.Dialog -> {
                MessageDialog.newInstance().apply {
                    setTitle(event.title)
                    setMessage(event.message)
                    setCancelable(event.cancelable)
                    event.cancelButton?.let { setNegativeText(it) }
                    event.confirmButton?.let { setPositiveText(it) }
                    setPositiveListener { onDialogSuccess(event, it) }
                    setNegativeListener { onDialogCancel(event, it) }
                }.showDialog(childFragmentManager)
            }

            is UIEvent.ItemDialog -> {
                MessageDialog.newInstance().apply {
                    setTitle(event.title)
                    setMessage(event.message)
                    setCancelable(event.cancelable)
                    setItems(event.items) { _, pos -> onItemDialogClick(event, pos) }
                }.showDialog(childFragmentManager)
            }

            is UIEvent.JsonDialog -> {
                showErrorDialog(
                    response = event.response,
                    successListener = event.successListener,
                    errorListener = event.errorListener
                )
            }

            is UIEvent.LoadingDialog -> {
                if (event.show) {
                    // A null message falls back to a default string resource.
                    progressDialog.setMessage(event.message ?: getStringRes(2131952352))
                    progressDialog.show()
                } else {
                    progressDialog.dismiss()
                }
            }

            is UIEvent.OpenLink -> startActivity(Intent(requireContext(), LinkActivity::class.java).setData(Uri.parse(event.link)))
            is UIEvent.DismissSwipeRefresh -> {
                swipeRefresh?.isRefreshing = false
            }

            is UIEvent.ErrorHandle -> {
                // Any error stops the refresh spinner before showing feedback, so the indicator
                // never stays on after a failed load.
                swipeRefresh?.isRefreshing = false
                when (event.exception) {
                    is CancelException -> {
                        // This dialog is shown on the activity's fragment manager, unlike the
                        // other error dialogs, so it is not tied to this fragment's child manager.
                        MessageDialog.newInstance().apply {
                            messageRes = 2131952878
                            setNegativeButton(2131952759) { onRefreshDialogDismiss() }
                            setCancelableFlag(false)
                            setPositiveButton(2131954299) {
                                onErrorRetryConfirm(
                                    event,
                                    this
                                )
                            }
                        }.showDialog(requireActivity().supportFragmentManager)
                    }

                    is TimeoutException -> {
                        MessageDialog.newInstance().apply {
                            setCancelableFlag(false)
                            messageRes = 2131954314
                            setPositiveButton(2131954299) {
                                onErrorReloadConfirm(
                                    event,
                                    this
                                )
                            }
                        }.showDialog(childFragmentManager)
                    }

                    is ValueException -> {
                        // A ValueException with a null message shows nothing.
                        event.exception.message?.let {
                            mToast.ShowToastV2(
                                requireActivity(),
                                ToastType.Alert,
                                it, null
                            )
                        }
                    }

                    is ApiException2 -> {
                        // ApiException2 messages are passed as the response text; a null message
                        // shows no dialog.
                        showErrorDialog(event.exception.message, null, null)
                    }


                    is NetworkRequestException -> {
                        MessageDialog.newInstance().apply {
                            setCancelableFlag(false)
                            messageRes = 2131954314
                            setPositiveButton(2131954299) {
                                onErrorCloseConfirm(
                                    event,
                                    this
                                )
                            }
                        }.showDialog(childFragmentManager)
                    }

                    is ResponseException -> {
                        mToast.ShowToastV2(
                            requireActivity(),
                            ToastType.Alert,
                            getString(2131954373),
                            null
                        )
                    }
                }
            }

            is UIEvent.Finish -> {
                // On success the result data is attached under the "data" key before finishing;
                // otherwise the activity finishes with RESULT_CANCELED and no data.
                if (event.isOk) {
                    activity?.apply {
                        setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("data", getResultData())
                        })
                    }
                    activity?.finish()
                } else {
                    activity?.setResult(Activity.RESULT_CANCELED)
                    activity?.finish()
                }
            }

            is UIEvent.ToastErrorHandle -> {
                swipeRefresh?.isRefreshing = false
                when (event.exception) {
                    is CancelException -> mToast.ShowToastV2(
                        requireActivity(),
                        ToastType.Alert,
                        getString(2131952878),
                        null
                    )

                    is TimeoutException,
                    is ValueException,
                    is ApiException2,
                    is NetworkRequestException -> {
                        // Without a message the generic error string is shown.
                        mToast.ShowToastV2(
                            requireActivity(),
                            ToastType.Alert,
                            event.exception.message ?: getString(2131954314),
                            null
                        )
                    }

                    is ResponseException -> {
                        mToast.ShowToastV2(
                            requireActivity(),
                            ToastType.Alert,
                            getString(2131954373),
                            null
                        )
                    }
                }
            }

            UIEvent.HideKeyboard -> {
                hideKeyboard()
            }
        }
    }

    /** Hides the keyboard from the screen */
    open fun hideKeyboard() {
        hideKeyboardFrom(null)
    }

    /**
     * Hides the keyboard from the specified view.
     *
     * @param v The view from which the keyboard should be hidden. If null, uses the root view of the window.
     */
    open fun hideKeyboardFrom(v: View?) {
        // A null view falls back to the window root, whose token is enough to close the keyboard
        // for the whole window.
        val v1 = v ?: activity?.window?.decorView?.rootView
        // Detached fragments have no activity or window, so nothing is done.
        if (v1 == null || activity == null) {
            return
        }
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v1.windowToken, 0)
    }

    /**
     * Executes a [MenuItem2] action. If it is a [DialogMenuItem], it will show it as a dialog.
     *
     * @param action The menu item to trigger.
     */
    open fun runAction(action: MenuItem2) {
        // Dialog items need this fragment's child manager to be shown; every other item runs
        // directly.
        if (action is DialogMenuItem) {
            action.show(childFragmentManager)
        } else {
            action.perform()
        }
    }

    /**
     * Launcher to start activity for result.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result itself is ignored; only the stored pendingResult is forwarded, once, and
            // then cleared so a later result does not repeat it.
            pendingResult?.let {
                viewModel.handleState(it)
                pendingResult = null
            }
        }

    /**
     * LiveData observers
     */
    val messageObserver = Observer<UiState> { onViewModelEvent(it) }
    val uiEventObserver = Observer<UIEvent> { onUiEvent(it) }

    /** Back press handler */
    val backPressCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val fragmentManager = activity?.supportFragmentManager
            // Back presses after state has been saved are dropped, since a fragment transaction or
            // finish started then would fail. A fragment put over the screen on the back stack
            // (a profile's story viewer) closes first.
            if (fragmentManager != null && !fragmentManager.isStateSaved) {
                if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStack() else viewModel.finishScreen()
            }
        }
    }

    var swipeRefresh: LottieSwipeRefreshLayout? = null

    /** Lazy progress dialog */
    val progressDialog: LoadingDialog by lazy {
        // Created on first use, so the activity must be attached by then; later uses reuse the
        // same dialog.
        LoadingDialog.create(activity)
    }

    /** Intent sent to the ViewModel once a launched activity returns */
    var pendingResult: UiEvent? = null

    /**
     * Called when fragment is created. Initializes the ViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The owner decides the scope: returning the host activity instead shares one instance
        // across fragments, and the instance survives configuration changes either way.
        viewModel = ViewModelProvider(getViewModelStoreOwner())[getViewModelClass()]
    }

    /**
     * Inflates the layout and returns the root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated layout's root becomes the fragment view, so binding must be assigned before
        // onViewCreated reads it.
        binding = DataBindingUtil.inflate(inflater, layoutResId, container, false)
        return binding.root
    }

    /**
     * Observes ViewModel events when resumed.
     */
    override fun onResume() {
        super.onResume()
        // Observers are attached only between resume and pause, so events posted while paused are
        // delivered on the next resume rather than acted on in the background.
        viewModel.pendingEvents.observe(viewLifecycleOwner, messageObserver)
        viewModel.uiEvents.observe(viewLifecycleOwner, uiEventObserver)
    }

    /**
     * Removes ViewModel observers when paused.
     */
    override fun onPause() {
        // Removal happens before the superclass call so no event reaches the fragment during the
        // pause transition.
        viewModel.pendingEvents.removeObserver(messageObserver)
        viewModel.uiEvents.removeObserver(uiEventObserver)
        super.onPause()
    }

    /**
     * Sets up data binding and initial data load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read only on first creation; after a configuration change the retained
        // view model already holds its data and is not reset.
        if (!viewModel.setupFinished) {
            val data = AppUtils2.messageHelper.getParcelableCompat(arguments, "data", getDataClass())
            if (data != null) {
                viewModel.request = data as Parcelable
            } else {
                // Without the expected argument the screen cannot work, so the host activity is
                // closed and no binding or loading happens.
                activity?.finish()
                return
            }
        }
        // 13 is the binding variable id of the view model
        binding.setVariable(13, viewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        // This check runs again because setData alone does not mark the view model initialized;
        // loadData runs only once per view model instance.
        if (!viewModel.setupFinished) {
            viewModel.loadData()
        }
        binding.executePendingBindings()
        // Subclass setup runs only while attached to an activity, after bindings have been
        // executed.
        activity?.let { onViewReady(it) }
        viewModel.onReady()
    }

    /** Handles ViewModel state updates */
    private fun onViewModelEvent(uiState: UiState) {
        activity?.let { handleViewModelEvent(uiState, it) }
    }

    /** Handles generic UI one-time events */
    private fun onUiEvent(uiEvent: UIEvent) {
        handleUiEvent(uiEvent)
    }

    /** Shows generic error dialog */
    open fun showErrorDialog(
        response: String?,
        errorListener: MessageDialog.OnButtonClickListener?,
        successListener: MessageDialog.OnButtonClickListener?
    ) {
        // A null response shows no dialog.
        if (response != null) {
            AppHelper.showJsonDialog(requireActivity(), response, successListener, errorListener)
        }
    }

    /** Called after dialog confirmation */
    private fun onDialogSuccess(event: UIEvent, messageDialog: MessageDialog) {
        (event as UIEvent.Dialog).successClickListener?.invoke()
    }

    /** Called after dialog cancel */
    private fun onDialogCancel(event: UIEvent, messageDialog: MessageDialog) {
        (event as UIEvent.Dialog).cancelClickListener?.invoke()
    }

    /** Called when an item is clicked in an item dialog */
    private fun onItemDialogClick(event: UIEvent, position: Int) {
        (event as UIEvent.ItemDialog).itemClickListener?.invoke(position)
    }

    /** Retry from dialog */
    private fun MessageDialog.onErrorRetryConfirm(event: UIEvent, messageDialog: MessageDialog) {
        // Retrying replays the intent stored with the error event, then closes the dialog.
        viewModel.handleState((event as UIEvent.ErrorHandle).intent)
        dismiss()
    }

    /** Close from dialog */
    private fun MessageDialog.onRefreshDialogDismiss() {
        dismiss()
        swipeRefresh?.isRefreshing = false
    }

    /** Retry from dialog */
    private fun MessageDialog.onErrorCloseConfirm(event: UIEvent, messageDialog: MessageDialog) {
        viewModel.handleState((event as UIEvent.ErrorHandle).intent)
        dismiss()
    }

    /** Retry from dialog */
    private fun MessageDialog.onErrorReloadConfirm(event: UIEvent, messageDialog: MessageDialog) {
        viewModel.handleState((event as UIEvent.ErrorHandle).intent)
        dismiss()
    }
}
