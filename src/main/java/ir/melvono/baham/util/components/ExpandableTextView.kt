package ir.melvono.baham.util.components

import android.content.Context
import android.util.AttributeSet

/** The expandable caption view. */
open class ExpandableTextView(context: Context, attrs: AttributeSet) : ExpandableTextViewOld(context, attrs) {
    /** Told when the caption is expanded or collapsed. */
    interface ExpandCallback {
        fun onExpandToggled()
    }
}
