package ir.melvono.baham.tools

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import ir.melvono.baham.util.utils.AppUtils2
import reactions.ReactionPayload

/**
 * A row of reactions to pick from, each shown as its emoji, scrolling sideways when it does not
 * fit; a tap tells the delegate which reaction was picked. [type] 0 is the picker the menus show.
 */
class ReactionView(context: Context, val type: Int) : HorizontalScrollView(context) {

    interface Delegate {
        fun onReactionClicked(view: View, reaction: ReactionPayload, needRemove: Boolean)
    }

    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var delegate: Delegate? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    fun setDelegate(delegate: Delegate?) {
        this.delegate = delegate
    }

    /** The reactions to offer, given as their names or as payloads; replaces any shown before. */
    fun setMessage(reactions: List<*>?) {
        row.removeAllViews()
        reactions?.forEach { item ->
            val payload = item as? ReactionPayload ?: ReactionPayload().apply { reaction = item?.toString() }
            if (payload.reaction.isNullOrEmpty()) return@forEach
            val cell = TextView(context).apply {
                text = payload.reaction
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
                val pad = AppUtils2.dp(6f)
                setPadding(pad, 0, pad, 0)
                setOnClickListener { delegate?.onReactionClicked(it, payload, false) }
            }
            row.addView(cell, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }
}
