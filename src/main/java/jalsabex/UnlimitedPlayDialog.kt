/*
 * A dialog that shows a message with a confirm button and a back control. It is built through
 * create, which sets the listener and message as properties; setupViews later copies the message
 * into the view. onCreateView sets a titleless, transparent window before inflating, and onStart
 * widens it to the screen. setupViews hides the free-play button and re-anchors the confirm
 * button. Confirm calls the listener and then dismisses; back only dismisses.
 */
package jalsabex

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import app.dialog.BaseDialogFragment
import ir.melvono.baham.R

class UnlimitedPlayDialog() : BaseDialogFragment() {
    /**
     * Used only by the confirm click; when null, confirm just closes the dialog.
     */
    var listener: ConfirmListener? = null
    /**
     * Read once in setupViews, so it must be set before the view is created.
     */
    var message: String = ""

    private lateinit var btnUnlimitedPlay: View
    private lateinit var imgHelpBack: View
    private lateinit var btnPlayFree: View

    private var messageView: TextView? = null

    companion object DialogFactory {
        private const val hiddenVisibility = View.GONE

        fun create(callback: ConfirmListener, message: String): UnlimitedPlayDialog =
            UnlimitedPlayDialog().apply {
                this.listener = callback
                this.message = message
            }
    }

    /**
     * The same tag is passed to both show paths in showDialog.
     */
    private val tag: String = UnlimitedPlayDialog::class.java.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window is set to no title with a transparent background here, before the inflate:
        // requestFeature has to run before the dialog's content view is set.
        dialog?.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return inflater.inflate(R.layout.dialog_unlimited_play, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Width matches parent, height wraps content
        if (dialog != null) {
            // Runs in onStart, after the dialog's window exists, so the width can be set to match
            // the parent.
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    private fun setupViews() {
        btnUnlimitedPlay = requireView().findViewById(R.id.btnUnlimitedPlay)
        imgHelpBack = requireView().findViewById(R.id.imgHelpBack)
        btnPlayFree = requireView().findViewById(R.id.btnPlayFree)
        messageView = requireView().findViewById(R.id.txtMessage)

        messageView?.text = message

        // The free-play button is gone, so the next step pins the confirm button's start edge to
        // the parent's start with zero margin.
        btnPlayFree.visibility = hiddenVisibility

        val binding = requireView().findViewById<ConstraintLayout>(R.id.constraint)
        val layoutParams = ConstraintSet().apply {
            clone(binding)
            connect(R.id.btnUnlimitedPlay, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,0)
        }
        // Writes the cloned and edited constraints back onto the same layout.
        layoutParams.applyTo(binding)

        btnUnlimitedPlay.setOnClickListener {
            // The listener runs before dismiss, while the fragment is still attached.
            listener?.onConfirm()
            dismiss()
        }

        imgHelpBack.setOnClickListener {
            dismiss()
        }

    }




    /**
     * If show throws, the dialog is added through a plain transaction instead. If that commit also
     * throws IllegalStateException, for example after state is saved, the dialog is not shown and
     * no error is raised.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        try {
            super.show(fragmentManager, tag)
        } catch (e: Exception) {
            try {
                val ft = fragmentManager.beginTransaction()
                ft.add(this, tag)
                ft.commit()
            } catch (ex: IllegalStateException) {
                // ignored
            }
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
