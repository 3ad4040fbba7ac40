/*
 * Shows a bottom sheet of actions for one post, set up from fragment arguments. onCreate copies
 * the position, ids, flags and labels from the arguments into fields. onCreateView inflates the
 * layout, looks up its views and calls bindOptions, which greys out, hides or relabels items from
 * those fields and wires their click handlers. Each tap dismisses the sheet and forwards the post
 * position to the OptionsListener given through setOptionsListener. Most taps also log an
 * analytics event.
 */
package app.post.sheet

import ir.melvono.baham.R

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.melvono.baham.enums.AppEvents

import app.helpers.AnalyticsLogger
import app.helpers.AppHelper
import app.helpers.DebugFlags
import app.helpers.UserSession

import androidx.core.content.ContextCompat

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

class PostOptionsSheet : BottomSheetDialogFragment() {

    /**
     * The listener is a plain field and is not part of the arguments bundle, so any new instance
     * of the sheet has no listener until this is called again. Click handlers read it at tap time
     * with a safe call, so without a listener a tap only dismisses the sheet and logs its event.
     */
    fun setOptionsListener(listener: OptionsListener) {
        this.listener = listener
    }

    /**
     * These initial values hold only when the fragment has no arguments. With arguments present,
     * every field below is overwritten, including by the Bundle getters' own defaults.
     */
    private var postId: String = ""
    private var postOwnerId: Long = 0L
    /**
     * A missing "position" key becomes 0 from getInt, not -1, whenever arguments exist.
     */
    private var position: Int = -1
    private var linkFlag: Boolean = true
    private var downloadFlag: Boolean = true
    private var saveFlag: Boolean = true
    private var reportFlag: Boolean = true
    private var deletePostFlag: Boolean = true
    private var muteFlag: Boolean = true
    private var fallowFlag: Boolean = true
    private var commentingFlag: Boolean = true
    private var privatePostFlag: Boolean = true

    private var muteText: String = ""
    private var fallowText: String = ""
    private var commentingText: String = ""

    private var listener: OptionsListener? = null
    /**
     * This is replaced by the gray3 colour in onCreateView before bindOptions uses it to tint
     * disabled items.
     */
    private var itemColor: Int = Color.WHITE

    /**
     * This is assigned only in onCreateView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentView: View
    private lateinit var itemLayout1: LinearLayout
    private lateinit var itemLayout2: LinearLayout
    private lateinit var itemLayout3: LinearLayout
    private lateinit var itemLayout4: LinearLayout
    private lateinit var deletePostLayout: FrameLayout
    private lateinit var muteLayout: FrameLayout
    private lateinit var fallowLayout: FrameLayout
    private lateinit var commentingLayout: FrameLayout
    private lateinit var privatePostLayout: FrameLayout

    private lateinit var imageItem1: AppCompatImageView
    private lateinit var imageItem2: AppCompatImageView
    private lateinit var imageItem3: AppCompatImageView
    private lateinit var imageItem4: AppCompatImageView
    private lateinit var textItem1: TextView
    private lateinit var textItem2: TextView
    private lateinit var textItem3: TextView
    private lateinit var textItem4: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set in onCreate, because the dialog that uses it is created after
        // onCreate and before the view.
        setStyle(
            STYLE_NORMAL,
            ir.melvono.baham.R.style.AppRoundedBottomSheetDialogTheme
        )
        // Get the arguments passed to the fragment
        arguments?.run {
            postId = getString("post_id", "")
            postOwnerId = getLong("post_owner_user_Id", 0)
            position = getInt("position")
            // getBoolean without a default returns false for a missing key. So a flag left out of
            // a non-null bundle disables or hides its item even though the field starts as true.
            linkFlag = getBoolean("link_flag")
            downloadFlag = getBoolean("download_flag")
            saveFlag = getBoolean("save_flag")
            reportFlag = getBoolean("report_flag")
            deletePostFlag = getBoolean("delete_post_flag")
            muteFlag = getBoolean("mute_flag")
            fallowFlag = getBoolean("fallow_flag")
            commentingFlag = getBoolean("commenting_flag")
            privatePostFlag = getBoolean("private_post_flag")
            // An empty label, whether missing or explicitly blank, keeps the layout's own text;
            // see the isNotEmpty checks in bindOptions.
            muteText = getString("mute_text", "")
            fallowText = getString("fallow_text", "")
            commentingText = getString("commenting_text", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentView = inflater.inflate(R.layout.option_sheet_dialog, container, false)

        // Color used for disabled items
        itemColor = ContextCompat.getColor(requireContext(), R.color.gray3)

        itemLayout1 = parentView.findViewById(R.id.itemLayout1)
        itemLayout2 = parentView.findViewById(R.id.itemLayout2)
        itemLayout3 = parentView.findViewById(R.id.itemLayout3)
        itemLayout4 = parentView.findViewById(R.id.itemLayout4)
        deletePostLayout = parentView.findViewById(R.id.deletePostLayout)
        muteLayout = parentView.findViewById(R.id.muteLayout)
        fallowLayout = parentView.findViewById(R.id.fallowLayout)
        commentingLayout = parentView.findViewById(R.id.commentingLayout)
        privatePostLayout = parentView.findViewById(R.id.privateFrameLayout)
        imageItem1 = parentView.findViewById(R.id.imageItem1)
        imageItem2 = parentView.findViewById(R.id.imageItem2)
        imageItem3 = parentView.findViewById(R.id.imageItem3)
        imageItem4 = parentView.findViewById(R.id.imageItem4)
        textItem1 = parentView.findViewById(R.id.textItem1)
        textItem2 = parentView.findViewById(R.id.textItem2)
        textItem3 = parentView.findViewById(R.id.textItem3)
        textItem4 = parentView.findViewById(R.id.textItem4)

        // This must run after every lookup above, because bindOptions touches all the lateinit
        // views.
        bindOptions(arguments)
        return parentView
    }

    private fun bindOptions(argument: Bundle?) {
        if (muteText.isNotEmpty()) {
            parentView.findViewById<TextView>(R.id.muteTV).text = muteText
        }
        if (fallowText.isNotEmpty()) {
            parentView.findViewById<TextView>(R.id.fallowTV).text = fallowText
        }
        if (commentingText.isNotEmpty()) {
            parentView.findViewById<TextView>(R.id.commentingTV).text = commentingText
        }

        // A single flag controls both the share row and the link row.
        if (!linkFlag) {
            imageItem1.setColorFilter(itemColor, PorterDuff.Mode.SRC_IN)
            textItem1.setTextColor(itemColor)
            itemLayout1.isEnabled = false
            imageItem2.setColorFilter(itemColor, PorterDuff.Mode.SRC_IN)
            textItem2.setTextColor(itemColor)
            itemLayout2.isEnabled = false
        }
        // When the download row is enabled and saveFlag is true, it shows the animated manage icon
        // with the Save label. AnimatedVectorDrawableCompat.create can return null, hence the
        // safe-call start.
        if (!downloadFlag) {
            imageItem3.setColorFilter(itemColor, PorterDuff.Mode.SRC_IN)
            textItem3.setTextColor(itemColor)
            itemLayout3.isEnabled = false
        } else {
            if (saveFlag) {
                val drawable = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.ic_manage_aniamtedicon)
                imageItem3.setImageDrawable(drawable)
                drawable?.start()
                textItem3.text = getString(R.string.Save)
            }
        }
        if (!reportFlag) {
            imageItem4.setColorFilter(itemColor, PorterDuff.Mode.SRC_IN)
            textItem4.setTextColor(itemColor)
            itemLayout4.isEnabled = false
        }
        // flag becomes true if any of the five optional rows stays visible. Only when all five are
        // hidden is the separator line hidden too. For example, if only muteFlag is true, flag
        // ends true and the line stays.
        var flag = false
        if (!deletePostFlag) {
            deletePostLayout.visibility = View.GONE
        } else flag = true
        if (!muteFlag) {
            muteLayout.visibility = View.GONE
        } else flag = true
        if (!fallowFlag) {
            fallowLayout.visibility = View.GONE
        } else flag = true
        if (!commentingFlag) {
            commentingLayout.visibility = View.GONE
        } else flag = true
        if (!privatePostFlag) {
            privatePostLayout.visibility = View.GONE
        } else flag = true
        if (flag.not()) {
            parentView.findViewById<View>(R.id.line).visibility = View.GONE
        }
        // Handlers dismiss first and then call the listener, so the sheet is already closing when
        // the listener runs.
        itemLayout1.setOnClickListener {
            dismiss()
            listener?.onShare(position)
            trackEvent("Share")
        }
        itemLayout2.setOnClickListener {
            dismiss()
            listener?.onLink(position)
            trackEvent("Link")
        }
        // This handler removes itself, so repeated taps during the delay cannot queue extra
        // downloads. Unlike the other rows, it logs no analytics event.
        itemLayout3.setOnClickListener {
            // Only the first tap schedules the download
            it.setOnClickListener(null)
            // Let the download animation play before dismissing
            val drawable = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.ic_downloaded_aniamtedicon)
            imageItem3.setImageDrawable(drawable)
            drawable?.start()
            // The callback runs on the main thread 500 ms later, after the downloaded animation
            // has had time to play. It then dismisses the sheet and passes postId along with the
            // position.
            android.os.Handler(Looper.getMainLooper()).postDelayed({
                dismiss()
                listener?.onDownload(position, postId)
            }, 500)
        }
        itemLayout4.setOnClickListener {
            dismiss()
            listener?.onReport(position)
            trackEvent("Report")
        }
        // Deleting the post logs no analytics event.
        deletePostLayout.setOnClickListener {
            dismiss()
            listener?.onDeletePost(position)
        }
        muteLayout.setOnClickListener {
            dismiss()
            listener?.onMute(position)
            trackEvent("Mute")

        }
        // This row forwards to onUnmute and logs "Unmute", not a separate callback of its own.
        fallowLayout.setOnClickListener {
            dismiss()
            listener?.onUnmute(position)
            trackEvent("Unmute")

        }
        commentingLayout.setOnClickListener {
            dismiss()
            listener?.onCommenting(position)
            trackEvent("Commenting")

        }
        privatePostLayout.setOnClickListener {
            dismiss()
            listener?.onPrivate(position)
            trackEvent("Private")

        }
        // This row appears only when DebugFlags.DEBUG is set and the session user is not the post
        // owner. Tapping it opens the report dialog with both ids as strings, true, and an empty
        // completion callback.
        if (DebugFlags.DEBUG && UserSession.userIdValue != postOwnerId) {
            parentView.findViewById<FrameLayout>(R.id.ownerInfoLayout).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    AppHelper.showReportDialogForFragment(
                        activity,
                        postId.toString(),
                        postOwnerId.toString(),
                        true
                    ) {
                    }
                }
            }

        }

    }

    /**
     * All events share the Post_BottomSheet event, and the argument distinguishes which action was
     * tapped, e.g. "Mute".
     */
    private fun trackEvent(shareSource: String) {
        AnalyticsLogger.logEventWithKey(AppEvents.Post_BottomSheet, shareSource)
    }

    /**
     * Callers use this to show the Save state after the sheet is up. The isAdded guard keeps
     * requireContext and getString from throwing once the fragment is detached. It acts only when
     * saveFlag is false, applying the same icon and label that bindOptions sets when saveFlag is
     * true.
     */
    fun refreshSaveItem() {
        if (isAdded && saveFlag == false) {
            val drawable = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.ic_manage_aniamtedicon)
            imageItem3.setImageDrawable(drawable)
            drawable?.start()
            textItem3.text = getString(R.string.Save)
        }
    }

    /**
     * Every callback receives the position read from the arguments (-1 if there were none).
     * onDownload also receives the post id.
     */
    interface OptionsListener {
        fun onShare(position: Int)
        fun onLink(position: Int)
        fun onDownload(position: Int, postId: String)
        fun onReport(position: Int)
        fun onDeletePost(position: Int)
        fun onMute(position: Int)
        fun onUnmute(position: Int)
        fun onCommenting(position: Int)
        fun onPrivate(position: Int)
    }

    companion object {
        /**
         * simpleName is nullable, so TAG is a String? holding the class's simple name.
         */
        val TAG = PostOptionsSheet::class.simpleName
    }
}
