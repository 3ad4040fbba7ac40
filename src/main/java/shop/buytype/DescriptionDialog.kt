/*
 * Shows a DescriptionDialogData as a bottom sheet. newInstance stores the data under "data",
 * onCreateView reads it back, binds it to the layout and picks the big icon from either a URL or a
 * drawable resource. The optional tints are then applied and the close button dismisses the sheet.
 * The fragment should be created through newInstance, since the argument is read with a non-null
 * assertion.
 */
package shop.buytype

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.DialogDataBinding
import compat.ColorResolver
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.R
import com.bumptech.glide.Glide
import ir.melvono.baham.ui.chatting.shop.buyTypeDescription.model.DescriptionDialogData
import ir.melvono.baham.util.utils.AppUtils2

class DescriptionDialog : BottomSheetDialogFragment() {

    lateinit var binding: DialogDataBinding
    lateinit var dialogData: DescriptionDialogData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applying the style in onCreate, before the dialog is built, is what lets
        // bottom_dialog_style take effect.
        setStyle(STYLE_NORMAL, R.style.bottom_dialog_style)
    }

    // --- DATA BINDING LOGIC ---
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate using standard binding inflater
        binding = DataBindingUtil.inflate(inflater, R.layout.buy_type_description_layout, container, false)
        // Setting the lifecycle owner lets LiveData bound in the layout update while the sheet is
        // shown.
        binding.lifecycleOwner = this

        dialogData = AppUtils2.messageHelper.getParcelableCompat(arguments, "data", DescriptionDialogData::class.java)!!

        binding.setData(dialogData)

        // A non-empty URL wins over bigIcon; a resource id of 0 or null leaves the layout's own
        // image in place.
        if (!dialogData.bigIconUrl.isNullOrEmpty()) {
            Glide.with(binding.bigIcon).load(dialogData.bigIconUrl).into(binding.bigIcon)
        } else if (dialogData.bigIcon != null && dialogData.bigIcon != 0) {
            val resId = dialogData.bigIcon!!
            binding.bigIcon.setImageDrawable(
                ColorResolver.getDrawable(requireActivity(), resId)
            )
        }

        // Each tint is applied only when present. When null, the icon keeps its layout tint.
        dialogData.smallIconTint?.let {
            binding.headerIcon.imageTintList = ColorStateList.valueOf(it)
        }

        dialogData.bigIconIconTint?.let {
            binding.bigIcon.imageTintList = ColorStateList.valueOf(it)
        }

        binding.closeButton.setOnClickListener(::onCloseClick)

        return binding.root
    }

    private fun onCloseClick(view: View) {
        dismiss() // Close the dialog
    }

    companion object {
        fun newInstance(dialogData: DescriptionDialogData): DescriptionDialog {
            return DescriptionDialog().apply {
                arguments = Bundle().apply {
                    // The data must be Parcelable, since it is read back with getParcelableCompat
                    // under the same key.
                    putParcelable("data", dialogData)
                }
            }
        }
    }
}
