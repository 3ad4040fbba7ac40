/*
 * Shows each reaction as a row with a switch and an animated emoji, and sends each switch change
 * to the view model. A row keeps its new state only when the server accepts the change. The
 * adapter holds the list the fragment passes in through setReactions. Rows read and write the
 * chosen flag on those same Reaction objects, which the view model also reads when it builds what
 * to store. A tap on the row or on the switch goes through onSwitchClick to saveReaction, whose
 * callback either keeps the new state or flips the switch back, and setAllChosen lets the fragment
 * copy its main toggle onto every row.
 */
package app.callback

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.dialog.BaseViewHolder
import app.ui.viewext.floatDpToPx
import app.ui.viewext.intDpToPx
import ir.melvono.baham.R
import ir.melvono.baham.enums.ReactionEdit
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.tools.MessageTextChecker
import ir.melvono.baham.util.lottie.BahamAnimationView

/**
 * Keeps the fragment so rows can reach its view model and its binding, whose list and toggle
 * change when the last reaction is turned off.
 */
class ReactionAdapter(
        private val fragment: ReactionSettingsFragment
) : androidx.recyclerview.widget.RecyclerView.Adapter<ReactionAdapter.ReactionViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setReactions hands in a list.
     */
    private var reactions: ArrayList<Reaction> = arrayListOf()

    /**
     * Returns the adapter's own list, not a copy, so rows see chosen flags as soon as they are
     * set.
     */
    fun getReactions(): ArrayList<Reaction> {
        return reactions
    }

    inner class ReactionViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * These two fields are set by onCreateViewHolder right after construction, and bind uses
         * both, so a holder created any other way would fail on its first bind.
         */
        lateinit var emojiView: BahamAnimationView
        lateinit var switch: SwitchCompat

        override fun bind(pos: Int, item: Any) {
            // The item must be a Reaction, or this cast throws.
            bind(pos, item as Reaction)
        }

        /**
         * Listeners are set again on each bind, so a recycled row always reports the item and
         * position of its latest bind.
         */
        fun bind(pos: Int, item: Reaction) {
            emojiView.setAnimationFromUrl(MessageTextChecker.buildEmojiUrl(item.reaction))
            switch.isChecked = item.chosen
            this.itemView.setOnClickListener(this::onRowClick)
            switch.setOnClickListener { view ->
                onSwitchClick(item, pos, view)
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onRowClick(view: View) {
            // A tap anywhere on the row goes through the switch, which flips and runs the same
            // handler as a direct tap.
            switch.performClick()
        }

        @Suppress("UNUSED_PARAMETER")
        private fun onSwitchClick(item: Reaction, pos: Int, view: View) {
            // SwitchCompat has already flipped isChecked before its click listener runs, so this
            // reads the new state: checked sends enable and unchecked sends disable.
            val r = if (switch.isChecked) {
                ReactionEdit.enable
            } else {
                ReactionEdit.disable
            }
            // The item's flags hold the emoji id. It is passed with the position so the view model
            // can tell which row changed.
            fragment
                    .createViewModel()
                    .saveReaction(r, item.flags, pos) { saved ->
                        onSwitchChanged(item, saved)
                    }
        }

        private fun onSwitchChanged(item: Reaction, saved: Boolean) {
            // The item takes the switch's new state only on success, so a failed save never
            // changes the model.
            if (saved) {
                item.chosen = switch.isChecked
                // With no reaction left enabled, the list is hidden and the main switch turned off
                if (getReactions().find { it.chosen } == null) {
                    fragment
                            .binding
                            .list
                            .visibility = View.GONE
                    fragment
                            .binding
                            .toggle
                            .isChecked = false
                }
            } else {
                // On failure the switch is flipped back to match the unchanged chosen flag.
                switch.isChecked = !switch.isChecked
            }
        }
    }

    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        holder.bind(
                position,
                reactions[position]
        )
    }

    /**
     * Builds the row in code: the emoji view is aligned right and the switch left, both centered
     * vertically, over a thin divider at the bottom. The two child views are caught in local
     * lateinit variables inside also and then copied into the holder's fields, because the holder
     * exists only once the finished layout is passed to its constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
        val context: Context = parent.context
        lateinit var animationView: BahamAnimationView
        lateinit var switchCompat: SwitchCompat
        return ReactionViewHolder(
                RelativeLayout(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    background = ContextCompat.getDrawable(context, R.drawable.card_background)
                    this.addView(
                            BahamAnimationView(context).apply {
                                layoutParams = LayoutFactory.createRelative(
                                        32,
                                        32,
                                        8,
                                        8,
                                        8,
                                        8,
                                        RelativeLayout.ALIGN_PARENT_RIGHT
                                ).apply {
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                }
                            }.also {
                                animationView = it
                            }
                    )
                    this.addView(
                            SwitchCompat(context).apply {
                                layoutParams = LayoutFactory.createRelative(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        8,
                                        8,
                                        8,
                                        8,
                                        RelativeLayout.ALIGN_PARENT_LEFT
                                ).apply {
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                }
                            }.also {
                                switchCompat = it
                            }
                    )
                    this.addView(
                            View(context).apply {
                                layoutParams = RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        floatDpToPx(0.2f)
                                ).apply {
                                    // setMargins takes left, top, right, bottom, so the divider
                                    // gets a 4dp top margin and ends 48dp before the right edge,
                                    // the side where the emoji sits.
                                    setMargins(
                                            0,
                                            intDpToPx(4),
                                            intDpToPx(48),
                                            0
                                    )
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                }
                                setBackgroundColor(ContextCompat.getColor(context, R.color.divider2))
                            }
                    )
                }
        ).apply {
            emojiView = animationView
            switch = switchCompat
        }
    }

    /**
     * Used after the main toggle saves: every row takes the same chosen state, and all rows redraw
     * so their switches follow.
     */
    fun setAllChosen(chosen: Boolean) {
        if (chosen) {
            reactions.forEach { item ->
                item.chosen = true
            }
        } else {
            reactions.forEach { item ->
                item.chosen = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Stores the given list itself and does not notify, so the caller must call
     * notifyDataSetChanged, as onReactionsLoaded does for a non-empty list.
     */
    fun setReactions(reactions: ArrayList<Reaction>) {
        this.reactions = reactions
    }

    override fun getItemCount(): Int {
        return reactions.size
    }

}
