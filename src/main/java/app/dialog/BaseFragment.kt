/*
 * Hosts a data-bound layout in a bottom sheet dialog. onCreateDialog inflates layoutId, binds it,
 * builds the presenter with createViewModel and sets it as the binding variable. The fragment
 * calls onCreateDialog before onCreateView, so the lateinit binding and presenter are ready when
 * onCreateView re-applies them and calls initViews. When sheetContentId names a view, a
 * BottomSheetStateListener relays sheet states to onSheetExpanded, onSheetCollapsed or dismiss.
 * One lazily created LoadingDialog is shared by showLoading, hideLoading and onDestroy, and all of
 * them do their UI work through the host activity's UI thread.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.dialog.MessageDialog.OnButtonClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.utils.AppUtils2
import ir.melvono.baham.tools.LoadingDialog

/**
 * T is the generated binding for layoutId, and V is the presenter type that createViewModel
 * returns and the binding receives.
 */
abstract class BaseFragment<T : ViewDataBinding, V : BaseListPresenter<*>> : BottomSheetDialogFragment() {
    /**
     * Binding variable id the view model is set to
     */
    val viewModelId = 13

    /**
     * @return layout resource id
     */
    protected abstract val layoutId: Int
    /**
     * Stays null when sheetContentId is null, and then no sheet callback, peek height or minimum
     * height is set.
     */
    var sheetContent: View? = null
    protected abstract val sheetContentId: Int?

    lateinit var mViewModel: V
    lateinit var viewDataBinding: T
    var progressDialog: LoadingDialog? = null
    /**
     * Set in onCreateDialog from the sheet container; it is null before that.
     */
    protected var behavior: BottomSheetBehavior<*>? = null
     /**
      * Called once per onCreateDialog, after the binding exists and before it receives the
      * presenter.
      */
     abstract fun createViewModel():V
    /**
     * Runs from onCreateView, after viewDataBinding and mViewModel have been set.
     */
    protected abstract fun initViews()
    private class BottomSheetStateListener(private val sheetContent: View, private val fragment: BaseFragment<*, *>) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                if (sheetContent.height >= Resources.getSystem().displayMetrics.heightPixels / 1.5) {
                    fragment.onSheetExpanded()
                }
            }
            if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                fragment.onSheetCollapsed()
            }
            // Swiping the sheet away ends the fragment, not just the sheet.
            if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                fragment.dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    open fun onSheetExpanded() {

    }

    open fun onSheetCollapsed() {

    }

    /**
     * Safe to call from any thread, because the toast is posted to the UI thread. It does nothing
     * when the fragment has no activity.
     */
    fun showToast(messageId: Int, toastType: ToastType) {
        val activity: Activity? = activity
        activity?.runOnUiThread(Runnable { mToast.ShowToast(this@BaseFragment.activity, toastType, messageId) })
    }

    /**
     * getString resolves through the fragment, so this needs the fragment to be attached;
     * onDialogRequested checks isAdded first.
     */
    fun showMessageRes(resId: Int, positiveListener: OnButtonClickListener?, showNegative: Boolean, negativeListener: OnButtonClickListener?, cancelable: Boolean) {
        showMessage(getString(resId), positiveListener, showNegative, negativeListener, cancelable)
    }

    fun showLoading(enable: Boolean) {
        val activity: Activity? = activity
        activity?.runOnUiThread(Runnable {
            if (progressDialog == null) {
                progressDialog = LoadingDialog.create(this@BaseFragment.activity)
            }
            // Repeated calls reuse one dialog and never stack a second show on top of a visible
            // one.
            if (progressDialog != null && !(progressDialog as Dialog).isShowing) {
                (progressDialog as Dialog).show()
            }
        })
    }

    fun hideLoading() {
        val activity: Activity? = activity
        activity?.runOnUiThread(Runnable {
            // Dismisses only a visible dialog and keeps the instance so a later showLoading can
            // reuse it.
            if (progressDialog != null && (progressDialog as Dialog).isShowing) {
                (progressDialog as Dialog).dismiss()
            }
        })
    }

    /** The busy indicator that presenters ask for through ChatActionListener. */
    open fun onToggled(isLongClick: Boolean) = showLoading(isLongClick)

    /**
     * The counterpart of onToggled, which hides the indicator it showed.
     */
    open fun onReset() = hideLoading()

    /** Shows a failure's text to the user. */
    open fun onError(message: String?) {
        activity?.runOnUiThread(Runnable {
            // A null message falls back to R.string.unknowwerror.
            mToast.ShowToastV2(requireActivity(), ToastType.Alert, message ?: getString(R.string.unknowwerror), null)
        })
    }

    open fun onRefresh() {
        activity?.runOnUiThread(Runnable {
            mToast.ShowHttpError(activity)
        })
    }

    open fun onDialogRequested(resId: Int, positiveListener: OnButtonClickListener?, showNegative: Boolean, negativeListener: OnButtonClickListener?, cancelable: Boolean) {
        if (isAdded) showMessageRes(resId, positiveListener, showNegative, negativeListener, cancelable)
    }

    /**
     * Returns AppUtils2's online check for the host activity; it says nothing about the fragment's
     * lifecycle state.
     */
    open fun isActive(): Boolean = AppUtils2.instance.isOnline(activity)

    fun showMessage(message: String, positiveListener: OnButtonClickListener?, showNegative: Boolean, negativeListener: OnButtonClickListener?, cancelable: Boolean) {
        val activity: FragmentActivity? = activity
        // With no activity attached, the message is silently dropped.
        if (activity != null) {
            val myMessageDialog: MessageDialog = MessageDialog.newInstance()
            myMessageDialog.setMessage(message)
            myMessageDialog.setPositiveButton(activity.getString(R.string.ok), positiveListener)
            myMessageDialog.setCancelableFlag(cancelable)
            if (showNegative) myMessageDialog.setNegativeButton(activity.getString(R.string.Cancel), negativeListener)
            // Shown through the activity's fragment manager rather than this fragment's child
            // manager.
            myMessageDialog.showDialog(activity.supportFragmentManager)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val view = View.inflate(context, layoutId, null)
        if (sheetContentId != null) {
            sheetContent = view.findViewById(sheetContentId!!)
        }
        // layoutId must be a data binding layout for bind to return the binding used below.
        viewDataBinding = DataBindingUtil.bind(view)!!
        mViewModel = createViewModel()
        viewDataBinding.setVariable(viewModelId, mViewModel)
        viewDataBinding.lifecycleOwner = this
        viewDataBinding.executePendingBindings()
        view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        // BottomSheetDialog.setContentView wraps the view, so its parent is the sheet container
        // that carries the BottomSheetBehavior.
        val parent = view.parent as View
        behavior = BottomSheetBehavior.from(parent)
        if (sheetContent != null) {
            behavior!!.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            // Half the screen height, for example 960 px on a 1920 px screen.
            sheetContent!!.minimumHeight = (Resources.getSystem().displayMetrics.heightPixels / 2)
            behavior!!.addBottomSheetCallback(BottomSheetStateListener(sheetContent!!, this))
            // Called once up front, so a subclass sets its collapsed state before any callback
            // arrives.
            onSheetCollapsed()
        }
        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Height wraps the sheet rather than filling the screen.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialogWindow?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // These are the binding and presenter that onCreateDialog created just before, for the
        // same dialog instance.
        viewDataBinding.setVariable(viewModelId, mViewModel)
        viewDataBinding.lifecycleOwner = this
        viewDataBinding.executePendingBindings()
        initViews()
        // The content view was already placed in onCreateDialog through setContentView.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Shows the dialog after removing any fragment with the same tag
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        val transaction = fragmentManager.beginTransaction()
        val prev = fragmentManager.findFragmentByTag(tag)
        // Removal and re-adding share one transaction. Calling show twice with "sheet" leaves only
        // the second instance.
        if (prev != null) transaction.remove(prev)
        // Puts the show on the back stack, so Back pops it.
        transaction.addToBackStack(null)
        show(transaction, tag)
    }

    override fun onDestroy() {
        // onDestroy runs on the UI thread, where runOnUiThread executes immediately, so the
        // dismissal happens before progressDialog is nulled on the next line.
        hideLoading()
        progressDialog = null
        super.onDestroy()
    }

    protected open fun hideKeyboard() {
        val activity: Activity? = activity
        activity?.let {
            val view = it.window?.decorView?.rootView
            if (view != null && this.activity != null) {
                val manager = this.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The decor root's window token targets whatever window currently has input, so no
                // specific focused view is needed.
                manager.hideSoftInputFromWindow(view.windowToken, 0)


            }
        }
    }


}
