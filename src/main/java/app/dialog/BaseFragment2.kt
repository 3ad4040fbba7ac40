/*
 * Sets up a data-bound fragment on top of BaseFragment3, splitting setup across the lifecycle.
 * onCreate builds the presenter, onCreateView inflates layoutId, and onViewCreated hands the
 * presenter to the binding, so mViewModel and binding must both exist by the time onViewCreated
 * runs. A single LoadingDialog is created lazily by showLoading or onToggled, hidden by onReset
 * and released in onDestroy. showError turns request exceptions into toast text, and
 * handleBackPressed removes the fragment and may close or back out of the host activity.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.dialog.MessageDialog.OnButtonClickListener
import errors.ApiException2
import errors.CancelException
import errors.NetworkRequestException
import errors.ResponseException
import errors.TimeoutException
import errors.ValueException
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LoadingDialog
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import ir.melvono.baham.util.utils.AppUtils2

abstract  class BaseFragment2<T : ViewDataBinding, V : BaseListPresenter<*>> :BaseFragment3(){

    /**
     * Binding variable id the view model is set to
     */
    val viewModelId = 13
    /**
     * @return layout resource id
     */
    protected abstract val layoutId: Int
    /**
     * Holds the inflated root from onCreateView until onDestroy.
     */
    var rootView: View?=null
    lateinit var mViewModel: V
    lateinit var binding: T
    var progressDialog: LoadingDialog? = null
    /**
     * Set only when the attaching context is an Activity, and cleared in onDetach.
     */
    protected var hostActivity: Activity? = null
    abstract fun createViewModel(): V
    fun showLoading(enable: Boolean=false) {
        val activity: Activity? = activity
        activity?.runOnUiThread(Runnable {
            if (progressDialog == null) {
                progressDialog = LoadingDialog.create(this@BaseFragment2.activity)
            }
            if (progressDialog != null && !(progressDialog as Dialog).isShowing) {
                (progressDialog as Dialog).show()
            }
        })
    }

    /**
     * Does nothing unless the fragment is added and has an activity.
     */
    fun onDialogRequested(resId: Int, positiveListener: OnButtonClickListener?, showNegative: Boolean, negativeListener: OnButtonClickListener?, cancelable: Boolean) {
        if(isAdded){
            activity?.let {
                showMessage(it.getString(resId), positiveListener, showNegative, negativeListener, cancelable)
            }
    }
        }
    /**
     * The negative button appears only when showNegative is true, and the dialog uses the
     * activity's fragment manager.
     */
    fun showMessage(message: String, positiveListener: OnButtonClickListener?, showNegative: Boolean, negativeListener: OnButtonClickListener?, cancelable: Boolean) {
        if(isAdded){
            activity?.let{
                val myMessageDialog: MessageDialog = MessageDialog.newInstance()
                myMessageDialog.setMessage(message)
                myMessageDialog.setPositiveButton(it.getString(R.string.ok), positiveListener)
                myMessageDialog.setCancelableFlag(cancelable)
                if (showNegative) myMessageDialog.setNegativeButton(it.getString(R.string.Cancel), negativeListener)
                myMessageDialog.showDialog(it.supportFragmentManager)
            }
        }

    }

    open fun hideKeyboardFromView(v: View?) {
        var view = v
        // A null view falls back to the activity's decor root, which is how hideKeyboard2 calls
        // it.
        if (view == null) view = activity?.window?.decorView?.rootView
        if (view != null && activity != null) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }



    fun onRefresh() {
        activity?.runOnUiThread(Runnable {
            mToast.ShowHttpError(activity)
        })
    }

    fun showError(e: Throwable?) {
        activity?.runOnUiThread(Runnable {
            // A null e matches none of the is checks and ends in the else branch.
            when (e) {
                is CancelException -> {
                    mToast.ShowToastV2(requireActivity(), ToastType.Alert, getString(R.string.RequestCanceled), null)
                }
                is TimeoutException, is ValueException, is ApiException2, is NetworkRequestException -> {
                    // These exceptions show their own message, falling back to the resource text
                    // only when the message is null.
                    mToast.ShowToastV2(requireActivity(), ToastType.Alert, e.message ?: getString(2131954314), null)
                }
                is ResponseException -> {
                    // ResponseException always shows the generic unknowwerror text and ignores its
                    // own message.
                    mToast.ShowToastV2(requireActivity(), ToastType.Alert, getString(R.string.unknowwerror), null)
                }
                else -> {
                    mToast.ShowHttpError(activity)
                }
            }
        })
    }

    /** The busy indicator that presenters ask for through ChatActionListener. */
    open fun onToggled(isLongClick: Boolean) = showLoading(isLongClick)

    /** Shows a failure's text to the user. */
    open fun onError(message: String?) {
        activity?.runOnUiThread(Runnable {
            mToast.ShowToastV2(requireActivity(), ToastType.Alert, message ?: getString(R.string.unknowwerror), null)
        })
    }

    /**
     * Dismisses only a visible dialog and keeps the instance for reuse by showLoading.
     */
    fun onReset() {
        val activity: Activity? = activity
        activity?.runOnUiThread(Runnable {
            if (progressDialog != null && (progressDialog as Dialog).isShowing) {
                (progressDialog as Dialog).dismiss()
            }
        })
    }



    fun showToast(messageId: Int, toastType: ToastType) {
        val activity: Activity? = activity
        activity?.runOnUiThread(Runnable { mToast.ShowToast(this@BaseFragment2.activity, toastType, messageId) })
    }

    open fun hideKeyboard2() {
        hideKeyboardFromView(null)
    }

    fun isActive(): Boolean {
        return AppUtils2.instance.isOnline(activity)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            hostActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, which reads the lateinit mViewModel.
        mViewModel = createViewModel()

        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        this.rootView = null
        // On the UI thread, onReset's runOnUiThread runs at once, so the dialog is dismissed
        // before progressDialog is nulled.
        onReset()
        progressDialog = null
        super.onDestroy()
    }

    override fun onDetach() {
        hostActivity = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setVariable(viewModelId, mViewModel)
        // Binding expressions observe LiveData with this fragment's lifecycle.
        binding.lifecycleOwner = this
        binding.executePendingBindings()
    }
    /**
     * When true, Back finishes the host activity; when false, it forwards Back to the activity.
     */
    var closeOnBack=true
    open fun handleBackPressed(): Boolean {
        // Captured before the removal is queued; commit is asynchronous, so the fragment is still
        // attached when the check below runs.
        var current = activity
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        // For any other host activity, the fragment is only removed.
        if (current is ActivityWithFragment || current is ProfileActivity) {
            if(closeOnBack)activity?.finish()
            else activity?.onBackPressed()
        }
// Always reports Back as handled.
return true
    }


}
