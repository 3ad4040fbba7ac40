/*
 * Holds typed references to the support screens' main views, each found by id under the root in
 * bind. inflate builds the layout with no parent and passes its root to bind. The root must be a
 * LinearLayout, or the cast in bind fails.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ir.shahab_zarrin.support.R

/** The views of layout/support_activity_main: the support screens' toolbar, their navigation host and footer. */
class ActivityMainBinding private constructor(
    private val rootView: LinearLayout,
    val toolbar: LinearLayout,
    val backLayout: FrameLayout,
    val backButton: ImageView,
    val titleText: TextView,
    val supportLayout: FrameLayout,
    val supportButton: ImageView,
    val footer: View,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * With a null parent the inflater creates no layout params for the root, so whoever
         * attaches it sets its size and place.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            bind(inflater.inflate(R.layout.support_activity_main, null, false))

        /**
         * Each lookup runs once, here, so later code reads the stored views. The arguments follow
         * the constructor's order, so a new view goes in at the same place in both lists.
         */
        @JvmStatic
        fun bind(view: View) = ActivityMainBinding(
            view as LinearLayout,
            view.findViewById(R.id.toolbar),
            view.findViewById(R.id.backLayout),
            view.findViewById(R.id.backButton),
            view.findViewById(R.id.titleText),
            view.findViewById(R.id.supportLayout),
            view.findViewById(R.id.supportButton),
            view.findViewById(R.id.footer),
        )
    }
}
