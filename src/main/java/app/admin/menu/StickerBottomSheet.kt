/*
 * Shows a bottom sheet for one sticker, fetched by id. onCreateView binds the views and hides all
 * but the loading indicator, onStart stretches the sheet to full height and opens it half
 * expanded, and onViewCreated starts the request. On success StickerLoadCallback reveals the
 * content, fills the list with the sticker and wires the add button to a detail screen. On failure
 * StickerErrorCallback closes the sheet. Both callbacks are inner classes that write to the
 * lateinit view fields, so they rely on onCreateView having run first.
 */
package app.admin.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.api.ErrorCallback
import app.api.ResponseCallback
import app.api.TextHolder
import app.sticker.StickerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.mToast
import ir.melvono.baham.navigation.ComposeScreen
import ir.melvono.baham.ui.compose.ComposeHostActivity

/**
 * The sticker id is taken as a constructor argument and used once, in onViewCreated, to request
 * the sticker.
 */
class StickerBottomSheet(private val stickerId: String) : BottomSheetDialogFragment() {

    lateinit var mCard: View
    lateinit var space: View
    lateinit var addSticker: View
    lateinit var imgClose: View
    lateinit var imgLoading: View
    lateinit var recyclerView: RecyclerView

    /**
     * Both callbacks are created once per fragment and passed to enqueue, so they work on this
     * instance's views.
     */
    private val loadCallback = StickerLoadCallback()
    private val errorCallback = StickerErrorCallback()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.sticker_bottom_sheet_fragment_layout,
            container,
            false
        )

        mCard = view.findViewById(R.id.mCard)
        space = view.findViewById(R.id.space)
        addSticker = view.findViewById(R.id.addSticker)
        imgClose = view.findViewById(R.id.imgClose)
        imgLoading = view.findViewById(R.id.img_loading)
        recyclerView = view.findViewById(R.id.recycler_view)

        // Content is made INVISIBLE rather than GONE, so it keeps its layout space while only the
        // loading indicator shows.
        mCard.visibility = View.INVISIBLE
        space.visibility = View.INVISIBLE
        addSticker.visibility = View.INVISIBLE
        imgClose.visibility = View.INVISIBLE
        imgLoading.visibility = View.VISIBLE

        imgClose.setOnClickListener { dismiss() }

        return view
    }

    override fun onStart() {
        super.onStart()

        // The dialog and its design_bottom_sheet container exist by onStart; if the dialog is not
        // a BottomSheetDialog, nothing is changed.
        val sheet = dialog as? BottomSheetDialog
        val bottomSheet = sheet?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )

        bottomSheet?.let {
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from(it)
            // The sheet opens half expanded at full height; with skipCollapsed false, dragging
            // down passes through the collapsed state before hiding.
            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            behavior.skipCollapsed = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request starts here rather than in onCreateView, so every lateinit view is set
        // before a callback can touch it.
        ApiService.getStickerById(stickerId)
            .enqueue(this, loadCallback, errorCallback)
    }

    private inner class StickerLoadCallback : ResponseCallback {
        override fun onResponse(o: Any?) {
            // Assumes the response is a TextHolder; any other type throws ClassCastException here,
            // outside the try in showSticker.
            showSticker(o as TextHolder)
        }

        private fun showSticker(textHolder: TextHolder) {
            try {
                // A null value leaves the sheet in its loading state, with only the spinner
                // visible.
                val sticker = textHolder.value as Sticker?

                sticker?.let {
                    mCard.visibility = View.VISIBLE
                    space.visibility = View.VISIBLE
                    addSticker.visibility = View.VISIBLE
                    imgClose.visibility = View.VISIBLE
                    imgLoading.visibility = View.GONE

                    recyclerView.adapter = StickerAdapter(requireContext(), it, true)

                    addSticker.setOnClickListener { view ->
                        openStickerDetail(it, view)
                    }
                }
            } catch (e: Exception) {
                // Any failure while showing the sticker, including a cast error, is reported as a
                // toast with the exception message, and the sheet stays open.
                mToast.ShowToast(requireContext(), ToastType.Success, e.message)
            }
        }

        private fun openStickerDetail(sticker: Sticker, view: View) {
            ComposeHostActivity.launch(
                requireContext(),
                ComposeScreen.StickerDetail(sticker = sticker)
            )
        }
    }

    private inner class StickerErrorCallback : ErrorCallback {
        override fun onError(e: Throwable) {
            // A failed request closes the sheet instead of showing an error.
            e.printStackTrace()
            dismiss()
        }
    }

}
