package poll

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BaseViewHolder
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx
import app.ui.viewext.limitEditTextLines
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.PollOption
import ir.melvono.baham.tools.EmojiconEditText
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.util.utils.AppUtils2

class PollOptionsAdapter(
    ctx: Context,
    val poll: Poll
) : RecyclerView.Adapter<BaseViewHolder>() {

    val context = ctx
    var options = ArrayList<PollOption>()
    /**
     * This defaults to a simple poll when the model carries no type, so quiz-only behaviour stays
     * off.
     */
    private var type = poll.type ?: StoryObjectType.simplePoll
    // View type constants
    val viewTypeOption = 10
    val viewTypeAdd = 11
    val maxOptions = 10
    val iconSize = 40
    val rowHeight = iconSize.intDpToPx()
    // Use the device width for layout
    val rowWidth = AppUtils2.instance.displaySize.x - 8.intDpToPx() * 2

    // Colors for the option text, the divider line, icon tints and the correct answer.
    val colors = arrayOf(
        ctx.getColorCompat(R.color.colorTextBlack),
        ctx.getColorCompat(R.color.red),
        ctx.getColorCompat(R.color.colorTextGray),
        ctx.getColorCompat(R.color.colorGreen),
    )

    // Prepare drawable icons using the getDrawableCompat helper (optional image size and tint color).
    val drawables = arrayOf(
        // 0. Drag indicator tinted with secondary text color.
        ctx.getDrawableCompat(R.drawable.list_drag_indicator, tintColor = colors[2]),
        // 1. Remove icon.
        ctx.getDrawableCompat(R.drawable.ic_clear_text),
        // 2. Add icon.
        ctx.getDrawableCompat(R.drawable.ic_outline_add_circle_outline_24, tintColor = colors[2]),
        // 3. Correct answer option with a given image size.
        ctx.getDrawableCompat(
            R.drawable.ic_1001660,
            size = 15.intDpToPx(),
            tintColor = colors[3]
        ),
        // 4. Background of the correct-answer toggle in quiz mode, tinted with secondary text color.
        ctx.getDrawableCompat(2131231066, tintColor = colors[2]),

    )

    // Padding for icons (converted to pixels)
    val iconPadding = 8.intDpToPx()

    // Payload flag for partial updates
    val changePayload = 100

    // Lazily create and bind the ItemTouchHelper to this adapter
    private val dragHelper = lazy {
        ItemTouchHelper(PollDragCallback(this))
    }

    /**
     * The cap hides the trailing add entry once the list holds 11 entries, so no add row is shown
     * when the poll is full.
     */
    override fun getItemCount(): Int {
        // Show at most maxOptions rows.
        return if (options.size > maxOptions) maxOptions else options.size
    }

    override fun getItemViewType(position: Int): Int {
        // The last entry of the list is shown as the add row.
        return if (position == options.lastIndex) {
            viewTypeAdd
        } else viewTypeOption
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == viewTypeOption) {
            createOptionViewHolder()
        } else {
            createAddViewHolder()
        }
    }


    inner class AddOptionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int, item: Any) {
            bind(position, item as PollOption)
        }

        fun bind(position: Int, item: PollOption) {
            bindWithPayloads(position, item, null)
        }

        fun bindWithPayloads(position: Int, item: PollOption, payloads: List<Any>?) {
            // Handle click action on add button
            itemView.setOnClickListener {
                // Only add new option if current count isn't at the limit.
                if (options.size < maxOptions + 1) {
                    val newOption = PollOption()
                    options.add(newOption)
                    // After adding, update the IDs of all options
                    renumber()
                    // Check if the newly added item should inform the add button update.
                    if (options.lastIndex - 1 == maxOptions - 1) {
                        notifyItemChanged(options.lastIndex - 1)
                    } else {
                        // Below the cap, the new entry sits just before the add row and shifts the
                        // add row down by one.
                        notifyItemInserted(options.lastIndex - 1)
                    }
                    // If the add row was at position 1, refresh the first row.
                    if (position - 1 == 0) {
                        notifyItemChanged(0)
                    }
                }
            }
        }
    }


    inner class OptionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        lateinit var line: View
        lateinit var editText: EmojiconEditText
        lateinit var removeIcon: View
        lateinit var dragIcon: ImageView

        override fun bind(position: Int, item: Any) {
            bind(position, item as PollOption)
        }

        fun bind(position: Int, item: PollOption) {
            bindWithPayloads(position, item, null)
        }

        fun bindWithPayloads(position: Int, item: PollOption, payloads: List<Any>?) {
            if (!payloads.isNullOrEmpty() && payloads[0] == changePayload) {
                // For payload updates, only refresh the drag icon appearance.
                val selectedOptionId = poll.answer.selectedOptionId
                dragIcon.setImageDrawable(
                    if (type != StoryObjectType.quiz)
                        drawables[0]
                    else if (selectedOptionId != null && selectedOptionId == item.id)
                        drawables[3]
                    else
                        null
                )
                dragIcon.background = if (type == StoryObjectType.quiz) drawables[4] else null
                val iconPad = if (type == StoryObjectType.quiz) 6.intDpToPx() else iconPadding / 6
                dragIcon.setPadding(iconPad, iconPad, iconPad, iconPad)
                return
            }
            // Hide the divider on the last possible row.
            line.visibility = if (position == maxOptions - 1) View.INVISIBLE else View.VISIBLE
            // Only show the remove icon if there are more than 2 options.
            removeIcon.isVisible = options.size > 2
            // Show the option text.
            editText.setText(item.text ?: "")

            // Handle removal of the option and renumber the remaining options.
            removeIcon.setOnClickListener {
                val position = absoluteAdapterPosition
                if (options.size > 2 && position != RecyclerView.NO_POSITION) {
                    // The position is read at click time, and later rows are refreshed by the
                    // range update below.
                    options.removeAt(position)
                    // Update IDs after removal.
                    renumber()
                    notifyItemRemoved(position)
                    if (options.size == maxOptions)
                        notifyItemInserted(options.lastIndex)
                    if (options.size == 2) {
                        // When only two entries remain, every row must be rebound so all remove
                        // icons hide together.
                        notifyDataSetChanged()
                    } else {
                        // Later rows shift up, and their captured positions and ids must be
                        // rebound.
                        notifyItemRangeChanged(position, options.size - position)
                    }

                    // If the second row was removed, refresh the first row too.
                    if (position - 1 == 0)
                        notifyItemChanged(0)
                }
            }



            // Set the drag icon based on the adapter type.
            if (type == StoryObjectType.quiz ) {
                dragIcon.background = drawables[4]
                val selectedOptionId = poll.answer.selectedOptionId
                dragIcon.setImageDrawable(
                    if (selectedOptionId != null && selectedOptionId == item.id)
                        drawables[3]
                    else
                        null
                )
                // The extra padding in quiz mode shrinks the check image inside its circular
                // background.
                val quizPadding = 6.intDpToPx()
                dragIcon.setPadding(quizPadding, quizPadding, quizPadding, quizPadding)

            } else {
                dragIcon.background = null
                dragIcon.setImageDrawable(drawables[0])
                dragIcon.setPadding(
                    iconPadding / 6, iconPadding / 6, iconPadding / 6, iconPadding / 6
                )
            }


            // In non-quiz mode the touch is consumed, so pressing starts a drag and the click
            // listener never runs. In quiz mode it returns false, so the click listener can toggle
            // the correct answer.
            dragIcon.setOnTouchListener { _, event ->
                if (type != StoryObjectType.quiz &&
                    event.actionMasked == MotionEvent.ACTION_DOWN
                ) {
                    // start drag
                    getDragHelper().startDrag(this@OptionViewHolder)
                }

                // consume if NOT quiz
                type != StoryObjectType.quiz
            }


            // Update the correct answer if this option is selected.
            dragIcon.setOnClickListener {
                if (type == StoryObjectType.quiz ) {
                    val lastCorrect = poll.answer.selectedOptionId
                    val thisCorrect = item.id == lastCorrect
                    // Tapping the already-correct option clears the answer. Tapping any other
                    // option moves the answer to it.
                    poll.answer.selectedOptionId = if (thisCorrect) null else item.id
                    notifyItemChanged(position, changePayload)


                    // The previously correct row must also be redrawn to drop its mark. Nothing
                    // needs redrawing if there was no earlier answer or it was this same row.
                    if (!thisCorrect && lastCorrect != null) {
                        var lastCorrectIndex = -1
                        options.forEachIndexed { index, pollOption ->
                            if (pollOption.id == lastCorrect)
                                lastCorrectIndex = index
                        }
                        // The matching index can lie beyond the displayed rows when the list is
                        // capped, so it is checked against itemCount before notifying.
                        if (lastCorrectIndex > -1 && lastCorrectIndex < itemCount)
                            notifyItemChanged(lastCorrectIndex, changePayload)
                    }

                }
            }

        }
    }

    // Handles drag-to-reorder through ItemTouchHelper.
    class PollDragCallback(private val adapter: PollOptionsAdapter) :
        ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder?.itemView?.alpha = 0.5f
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.alpha = 1.0f
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPos = viewHolder.absoluteAdapterPosition
            val toPos = target.absoluteAdapterPosition
            // Only targets above the trailing add entry are accepted, so the add row always stays
            // last. Returning true even when the move is skipped keeps the drag going without a
            // jump.
            if (toPos < adapter.options.lastIndex) {
                adapter.moveOption(fromPos, toPos)
                adapter.notifyItemMoved(fromPos, toPos)
            }
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // No action needed for swipe.
        }
    }

    // Change the poll type and update the UI (notifies all items for payload update except the add row)
     fun changeType(type: StoryObjectType) {
        poll.type = type
        updateType(type)

    }
    fun updateType(type1: StoryObjectType) {
        if (type != type1)
            // The type is compared before it is assigned, so only a real change refreshes. The
            // range excludes the trailing add row, which has no drag icon.
            notifyItemRangeChanged(0, options.size - 1, changePayload)
        type = type1
    }
    // Renumber every option to guarantee unique IDs
    private fun renumber() {
        // ---------------------------------------
        // Renumber options and keep selection
        // ---------------------------------------
        var selectionUpdated = false
        val selectedId = poll.answer.selectedOptionId

        options.forEachIndexed { index, pollOption ->
            val newId = index + 1
            val oldId = pollOption.id
            pollOption.id = newId

            // The answer follows the option itself, not its position. It is matched by old id and
            // given that option's new id.
            if (selectedId != null && oldId == selectedId) {
                poll.answer.selectedOptionId = newId
                selectionUpdated = true
            }
        }

        // If the previously selected option disappeared, clear the answer
        if (!selectionUpdated) {
            poll.answer.selectedOptionId = null
        }

    }

    // Return the dragHelper for use in view holders.
    fun getDragHelper() = dragHelper.value

    // Handle movement in the backing list.
    fun moveOption(from: Int, to: Int) {
        // This removes at the old index and inserts at the new one, so a single swap step of an
        // adjacent drag moves the item by one position.
        val item = options.removeAt(from)
        options.add(to, item)
        // After reordering, update IDs so that they reflect new order.
        renumber()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position, options[position])
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (holder is OptionViewHolder)
            holder.bindWithPayloads(position, options[position], payloads)
        else
            holder.bind(position, options[position])
    }
    // ---------------------------------------------------------------------
    // View Creation Methods
    // ---------------------------------------------------------------------

    fun createOptionViewHolder(): OptionViewHolder {
        // Build the row container.
        val container = RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // ---------------------------------------
        // 1) Drag and Correct Indicator
        //    - Shows the drag-drop indicator.
        //    - Clicking toggles correct option in quiz mode.
        // ---------------------------------------

        val dragIndicator = ImageView(context).apply {
            // The indicator is 26dp square, 14dp smaller than the other icons, so it fits inside
            // the quiz toggle background.
            val layoutParams = LayoutFactory.createRelative(iconSize - 14, iconSize - 14, RelativeLayout.CENTER_VERTICAL).apply {
                val margin = 7.intDpToPx()
                setMargins(margin, margin, 0, 0)
            }

            this.layoutParams = layoutParams


            setPadding(
                iconPadding / 6, iconPadding / 6, iconPadding / 6, iconPadding / 6
            )
            isClickable = true
            setImageDrawable(drawables[0])
        }

        container.addView(dragIndicator)


        // ---------------------------------------
        // 2) EditText for Option Text
        //    - Text inside EditText is limited to 2 lines.
        // ---------------------------------------


        val optionText = EmojiconEditText(context).apply {
            id = R.id.option_text
            // Set layout parameters. We give the EditText a width of (total visible width minus space for the compound buttons).
            val w = rowWidth - rowHeight * 2 // approximate available width
            layoutParams = RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                setMargins(rowHeight, 0, 0, 0)
            }
            setBackgroundColor(Color.TRANSPARENT)

            setTextColor(colors[0])
            textSize = 15f
            hint = this@PollOptionsAdapter.context.getString(R.string.type_an_option)
            setLines(2)
            this.maxLines = 2
            // Text is capped at 100 characters as well as two lines.
            filters = arrayOf(InputFilter.LengthFilter(100))

            // Limit the text to two lines.
            limitEditTextLines(2)
        }
        container.addView(optionText)




        // ---------------------------------------
        // 3) Removal Button.
        //    - Only allows removal if more than 2 options exist.
        // ---------------------------------------
        val removeButton = ImageView(context).apply {
            val layoutParams = LayoutFactory.createRelative(iconSize, iconSize, RelativeLayout.ALIGN_PARENT_RIGHT)


            this.layoutParams = layoutParams
            setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
            setImageDrawable(drawables[1])
        }
        dragIndicator.isClickable = true



        container.addView(removeButton)



        // ---------------------------------------
        // 5) Bottom Line Divider.
        // ---------------------------------------
        val line = View(context).apply {
            // The divider starts after the drag icon column and runs to the row's right edge.
            val lp = RelativeLayout.LayoutParams(rowWidth - rowHeight, 1.intDpToPx()).apply {
                addRule(RelativeLayout.BELOW, optionText.id)
                setMargins(rowHeight, 0, 0, 0)
            }
            layoutParams = lp
            setBackgroundColor(colors[1])
        }
        container.addView(line)


        // Return a new OptionViewHolder using the created container.
        return OptionViewHolder(container).apply {
            // Capture the created views for later binding.
            dragIcon = dragIndicator
            editText = optionText
            removeIcon = removeButton
            this.line = line
            // Store the trimmed text in the option as it changes.

            editText.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    try {
                    // absoluteAdapterPosition can be NO_POSITION while the row is detached or
                    // being rebound, and that throws here. The exception is caught so typing never
                    // crashes the list.
                    options[absoluteAdapterPosition].text = editable?.toString()?.trim()
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            })


        }
    }

    fun createAddViewHolder(): AddOptionViewHolder {
        val addItemPadding = 8.intDpToPx()
        // Create a container for the add option row.
        val container = RelativeLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                rowHeight
            )
        }

        // ---------------------------------------
        // 1) Add Icon - positioned on the left.
        // ---------------------------------------
        val addIcon = ImageView(context).apply {
            val layoutParams = LayoutFactory.createRelative(iconSize, iconSize, RelativeLayout.ALIGN_PARENT_LEFT)

            this.layoutParams = layoutParams
            setPadding(addItemPadding, addItemPadding, addItemPadding, addItemPadding)
            setImageDrawable(drawables[2])
        }
        container.addView(addIcon)

        // ---------------------------------------
        // 2) Add Label - positioned on the right.
        // ---------------------------------------

        val addLabel = LayoutFactory.createTextView(context, RelativeLayout.LayoutParams(rowWidth - rowHeight * 2, rowHeight).apply {
            setMargins(0, 0, rowHeight, 0)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        }).apply {
            setPadding(0, addItemPadding / 4, 0, 0)
            setTypeface(typeface, Typeface.BOLD)
            text = this@PollOptionsAdapter.context.getString(R.string.add_option)


        }

        container.addView(addLabel)

        // Return a new AddOptionViewHolder containing the add button row.
        return AddOptionViewHolder(container)
    }


}
