/*
 * Binds the chat screen's views by id: the message list and its empty text, the input row with
 * attach and send, the ready-answer and close-ticket buttons, and the media preview views.
 * progressBar is not a stored view. It is a ViewBinding lambda, so each getRoot call on it runs
 * findViewById on the root again and returns whatever view has that id at that moment.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.SurfaceView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ir.shahab_zarrin.support.R

/** The views of layout/support_fragment_chat. */
class FragmentChatBinding private constructor(
    private val rootView: View,
    val imageView: ImageView,
    val readyAnswersButton: ImageView,
    val closeTicketButton: ImageView,
    val chatList: RecyclerView,
    val emptyView: TextView,
    val progressBar: ViewBinding,
    val bottomSheetBackground: View,
    val attachButton: ImageView,
    val messageInput: EditText,
    val sendButton: ImageView,
    val surfaceViewChat: SurfaceView,
    val imgMediaChat: ImageView,
    val videoView: ImageView,
    val progressMedia: View,
    val progressImage: ProgressBar,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentChatBinding {
            val root = inflater.inflate(R.layout.support_fragment_chat, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments follow the constructor's order, so a new view goes in at the same place in
         * both. Unlike the other wrapped views in these bindings, progressBar is looked up inside
         * the lambda, so the lookup repeats on each use rather than once here.
         */
        @JvmStatic
        fun bind(view: View): FragmentChatBinding = FragmentChatBinding(view, view.findViewById(R.id.imageView), view.findViewById(R.id.readyAnswersButton), view.findViewById(R.id.closeTicketButton), view.findViewById(R.id.chatList), view.findViewById(R.id.emptyView), ViewBinding { view.findViewById<View>(R.id.progressBar) }, view.findViewById(R.id.bottomSheetBackground), view.findViewById(R.id.attachButton), view.findViewById(R.id.messageInput), view.findViewById(R.id.sendButton), view.findViewById(R.id.surfaceViewChat), view.findViewById(R.id.imgMediaChat), view.findViewById(R.id.videoView), view.findViewById(R.id.progressMedia), view.findViewById(R.id.progressImage))
    }
}
