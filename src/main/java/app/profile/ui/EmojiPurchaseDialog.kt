/*
 * Shows a single emoji pack in a dialog-styled fragment and lets the user buy it. newInstance
 * stores the pack as JSON in the arguments, and initViews reads it back to fill the preview, the
 * labels and a title that doubles as the buy button. A buy click goes through
 * EmojiPurchaseViewModel.buyEmoji, and its result reaches onPurchaseResult, which on success calls
 * the callback given to setPurchaseCallback and then dismisses. The ImageCallback overrides are
 * how the view model reaches this UI for loading, errors, reset and confirmation dialogs.
 */
package app.profile.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.databinding.EmojiPackBinding
import app.dialog.BaseFragment
import app.api.GsonHolder
import app.ui.viewext.fromJsonSafe
import app.ui.viewext.translate
import ir.melvono.baham.model.CustomEmojiPack
import app.dialog.MessageDialog.OnButtonClickListener
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.R

class EmojiPurchaseDialog : BaseFragment<EmojiPackBinding, EmojiPurchaseViewModel>(),
    ImageCallback {

    companion object {
        val dialogTag: String = EmojiPurchaseDialog::class.java.simpleName
        val extraPackKey: String = "EXTRA_PACK"

        /**
         * The dialog works on a JSON copy of the pack, so it never sees later changes to the
         * caller's object; results go back only through the purchase callback.
         */
        fun newInstance(pack: CustomEmojiPack): EmojiPurchaseDialog {
            val args = Bundle()
            args.putString(extraPackKey, GsonHolder.gson.toJson(pack))
            val fragment = EmojiPurchaseDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * True only while the fragment is added to an activity.
     */
    override fun isActive(): Boolean = isAdded

    override fun onToggled(isLongClick: Boolean) = showLoading(isLongClick)

    override fun onError(message: String?) {
        // Posted to the UI thread and skipped once the fragment has no activity; a null message
        // falls back to a generic error string.
        activity?.runOnUiThread { mToast.ShowToastV2(requireActivity(), ToastType.Alert, message ?: getString(R.string.unknowwerror), null) }
    }

    override fun onRefresh() {
        activity?.runOnUiThread { mToast.ShowHttpError(activity) }
    }

    override fun onDialogRequested(requestCode: Int, listener: OnButtonClickListener?, dismissOnButton1: Boolean, cancelListener: OnButtonClickListener?, dismissOnCancel: Boolean) =
        showMessageRes(requestCode, listener, dismissOnButton1, cancelListener, dismissOnCancel)

    override fun onReset() = hideLoading()

    override val sheetContentId: Int? = null

    override val layoutId: Int = 2131558624

    override fun initViews() {
        val activity = activity ?: return

        try {
            val saved: CustomEmojiPack? =
                arguments?.getString(extraPackKey)?.let {
                    it.fromJsonSafe(CustomEmojiPack::class.java)
                }

            if (saved == null) {
                dismiss()
            }

            viewDataBinding.emojiPackView.loadPack(saved, true)

            if (saved!!.active != null) {
                viewDataBinding.titleText.setCompoundDrawables(null, null, null, null)
            }
            // Example: active null, golden false and price 200 give the translated 200 followed by
            // a unit label; a price of 0 or less gets the free label.
            viewDataBinding.titleText.text =
                if (saved.active != null)
                    getString(2131952023)
            else if (saved.golden)
                getString(2131953247)
            else if (saved.price > 0)
                "${saved.price.toString().translate()} ${getString(2131952826)}"
            else
                getString(2131953254)

            viewDataBinding.countText.text =
                "${(saved.emojies?.size?:0).toString().translate()} ${getString(2131953037)}"
            viewDataBinding.priceText.text = saved.name ?: "Emoji Pack"

            // Packs whose active is true or false get no click handler, so for them the dialog is
            // a preview only.
            if (saved.active == null) {
                viewDataBinding.titleText.setOnClickListener { v ->
                    onBuyClick(activity, saved, v)
                }
            }

        } catch (e: Exception) {
            // Any parse or binding failure closes the dialog instead of leaving it half-filled.
            e.printStackTrace()
            dismiss()
        }
    }

    private fun onBuyClick(activity: FragmentActivity, saved: CustomEmojiPack, v: View) {
        // ViewModelProvider(this) returns the same fragment-scoped instance on every call, so no
        // new view model is created per click.
        createViewModel().buyEmoji(activity, saved.id.toInt(), saved.name) { success ->
            onPurchaseResult(success)
        }
    }

    /**
     * A false result leaves the dialog open and never reaches the caller. Exceptions thrown by the
     * caller's callback are swallowed so that dismiss still runs.
     */
    private fun onPurchaseResult(success: Boolean) {
        if (success) {
            try {
                purchaseCallback?.invoke(true)
            } catch (ignored: Exception) {
            }
            dismiss()
        }
    }

    override fun createViewModel(): EmojiPurchaseViewModel =
        ViewModelProvider(this).get(EmojiPurchaseViewModel::class.java)

    private var purchaseCallback: ((Boolean) -> Unit)? = null
    private var dismissCallback: ((Boolean) -> Unit)? = null

    fun setPurchaseCallback(callback: ((Boolean) -> Unit)?) {
        purchaseCallback = callback
    }

    fun setDismissCallback(callback: ((Boolean) -> Unit)?) {
        dismissCallback = callback
    }

    override fun onAttach(context: Context) {
        // Keeps this instance, and with it the callbacks held in plain fields, across
        // configuration changes; a recreated dialog would have no callbacks.
        retainInstance = true
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, 2132017168)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewModel.attachView(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Always passes true, whether the dialog closed after a purchase or was cancelled.
        dismissCallback?.invoke(true)
        super.onDismiss(dialog)
    }

}
