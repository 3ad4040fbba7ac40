/*
 * Wraps the chat list in a bottom sheet. create stores the forward flag in the sheet's arguments.
 * Once the sheet's view exists, the sheet puts a ChatListFragment built from that flag into its
 * own container.
 */
package chatlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.chat.list.ChatListFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.melvono.baham.R

/** Opens the user's chat list over another screen, in a bottom sheet. */
object ChatListDialogFactory {

    fun create(showAsForward: Boolean): DialogFragment =
        ChatListSheet().apply { arguments = bundleOf(SHOW_AS_FORWARD to showAsForward) }

    private const val SHOW_AS_FORWARD = "showAsForward"

    /** Hosts [ChatListFragment] as its only child. */
    class ChatListSheet : BottomSheetDialogFragment() {
        /**
         * The container gets R.id.container so the child transaction below can target it by
         * view.id.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.container }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // After recreation the child fragment manager restores the list itself, so replacing
            // it again would build a second, fresh list.
            if (savedInstanceState == null) {
                childFragmentManager.beginTransaction()
                    .replace(view.id, ChatListFragment.newInstance(requireArguments().getBoolean(SHOW_AS_FORWARD)))
                    .commit()
            }
        }
    }
}
