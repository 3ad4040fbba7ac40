/*
 * Builds a poll editor screen entirely in code, plus a static builder for a read-only poll preview
 * card. newInstance packs an optional poll and an area type into the arguments. onViewCreated then
 * calls loadArguments, which calls addPollViews to stack the header, question, options,
 * explanation and duration sections, each anchored below the one before. Text watchers, switches
 * and the duration pickers write straight into the shared poll object, and the options adapter
 * keeps its own list. buildValidPoll copies the adapter's options into the poll, checks the result
 * and returns it. The poll then leaves through chatActivity.sendPoll on the done button, or
 * through the callback passed to requestPoll.
 */
package poll

import android.app.Activity
import android.content.Context
import android.graphics.Color.TRANSPARENT
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_LEFT
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import android.widget.RelativeLayout.BELOW
import android.widget.RelativeLayout.CENTER_HORIZONTAL
import android.widget.RelativeLayout.CENTER_VERTICAL
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.R as MaterialR
import com.google.android.material.button.MaterialButton

import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.PollOption
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.EmojiconEditText
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.ui.conversation.chatActivity
import ir.melvono.baham.tools.EmojiconTextView

import java.util.concurrent.TimeUnit

import app.databinding.NestedScrollBinding
import app.dialog.BaseFragment2
import app.dialog.MessageDialog
import app.animation.ViewAnimations
import app.helpers.UserSession
import app.ui.viewext.intDpToPx
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.getColorStateListSafe
import app.ui.viewext.limitEditTextLines

import app.callbacks.LikerClickListener

class PollEditFragment : BaseFragment2<NestedScrollBinding, DefaultOptions>() {
    /**
     * Horizontal and vertical spacing unit used by every section; most margins below are half of
     * it.
     */
    private val padding = 8.intDpToPx()
    private val iconSize = 24.intDpToPx()
    /**
     * Resolved lazily on first use; if the fragment has no activity at that moment the colour
     * stays 0 for the life of the fragment.
     */
    val accentColor by lazy { activity?.let { it.getColorCompat(R.color.colorAccent) } ?: 0 }
    val dividerColor by lazy { activity?.let { it.getColorCompat(R.color.divider) } ?: 0 }
    val textColor by lazy { activity?.let { it.getColorCompat(R.color.black) } ?: 0 }
    /**
     * Sixty seconds; the smallest duration the editor lets a poll keep once the picker dialog is
     * opened or confirmed.
     */
    private val minDurationSeconds = TimeUnit.MINUTES.toSeconds(1)

    /**
     * Kept as fields so validatePoll can shake the list and read the adapter's options after the
     * views are built.
     */
    private var recycler: RecyclerView? = null
    private var adapter: PollOptionsAdapter? = null

    /**
     * Set while the duration section is built; updateDurationText writes to it and does nothing
     * while it is still null.
     */
    private var durationText: TextView? = null
    private var questionInput: EmojiconEditText? = null
    private var explanationInput: EmojiconEditText? = null

    /**
     * The live poll being edited; watchers, switches and pickers mutate this instance in place,
     * and getPoll and buildValidPoll return it.
     */
    private var poll = Poll(UserSession.userId)
    /**
     * Non-null only when a poll came in through the arguments, which requestPoll treats as editing
     * an existing poll that needs a discard prompt.
     */
    private var savedPoll: Poll? = null
    private var areaType = AreaType.Posts
    private var optionList = ArrayList<PollOption>()

    companion object {
        val extraPollKey = "EXTRA_POLL"
        val extraAreaTypeKey = "EXTRA_AREA_TYPE"
        const val spacing = 8
        const val maxLines = 2
        const val maxQuestionLength = 50
        val defaultTag = "Jesus-1"

        /**
         * Builds a read-only preview view of the given poll, or null if it could not be built.
         */
        fun createPollPreview(
            ctx: Context,
            poll: Poll,
        ): RelativeLayout? {
            // Any exception while building the card makes the function return null instead of a
            // partial layout.
            try {
                val pd8 = 10.intDpToPx()
                val layout =
                    RelativeLayout(ctx)
                        .apply {
                            layoutParams =
                                ViewGroup.LayoutParams(
                                    MATCH_PARENT,
                                    WRAP_CONTENT,
                                )
                            background =
                                ctx.getDrawableCompat(
                                    R.drawable.round_8,
                                )
                        }

                val lblTitle =
                    TextView(ctx)
                        .apply {
                            id = R.id.lblTitle
                            layoutParams =
                                LayoutFactory.createRelative(
                                    MATCH_PARENT,
                                    WRAP_CONTENT,
                                ).apply {
                                    setMargins(pd8, pd8, pd8, pd8)
                                }
                            gravity = Gravity.CENTER

                            // Quiz polls get the quiz heading; every other type, including
                            // multiple-answer, gets the plain poll heading.
                            this.text =
                                if (poll.type == StoryObjectType.quiz) {
                                    ctx.getString(R.string.quiz)
                                } else {
                                    ctx.getString(R.string.poll)
                                }
                            this.setTypeface(
                                typeface,
                                Typeface.BOLD,
                            )
                            textSize = 14f
                            setTextColor(ctx.getColorCompat(R.color.iosblue))
                        }
                layout.addView(lblTitle)

                val lblQuestion =
                    EmojiconTextView(ctx)
                        .apply {
                            id = R.id.lblQuestion

                            layoutParams =
                                LayoutFactory
                                    .createRelative(
                                        MATCH_PARENT.toFloat(),
                                        WRAP_CONTENT.toFloat(),
                                        0, 0, 0, 0, BELOW,
                                        lblTitle.id,
                                    ).apply {
                                        setMargins(pd8, pd8 / 4, pd8, pd8 / 3)
                                    }
                            this.text = poll.question.text
                            this.textSize = 15f
                            this.setTextColor(ctx.getColorCompat(R.color.black))
                            this.setTypeface(
                                typeface,
                                Typeface.BOLD,
                            )
                        }
                layout.addView(lblQuestion)

                // Each option row is pushed down from the question by index times this height, so
                // row 0 sits right under the question, row 1 one row lower, and so on.
                val pd = 42.intDpToPx()
                var lblOption: View
                // The last option row carries a fixed id so the views below can anchor to it
                var lastID: Int = R.id.lblOporation
                // One drawable instance is shared by every option icon in this card.
                val defIcon =
                    ctx.getDrawableCompat(
                        R.drawable.poll_option,
                    )
                for (index in poll.options.indices) {
                    val option = poll.options[index]
                    lblOption =
                        LinearLayout(ctx)
                            .apply {
                                // Only the final option takes the fixed id, so a BELOW rule on
                                // that id lands under the whole option stack.
                                if (index == poll.options.lastIndex) {
                                    id = R.id.lblOporation
                                }
                                orientation = LinearLayout.HORIZONTAL
                                layoutParams =
                                    LayoutFactory
                                        .createRelative(
                                            MATCH_PARENT.toFloat(),
                                            42f,
                                            0, 0, 0, 0, BELOW,
                                            lblQuestion.id,
                                        ).apply {
                                            setMargins(pd8, index * pd, pd8, 0)
                                        }
                                isClickable = true
                                addView(
                                    ImageView(ctx)
                                        .apply {
                                            layoutParams =
                                                LayoutFactory
                                                    .createLinear(
                                                        24,
                                                        24,
                                                        Gravity.CENTER_VERTICAL,
                                                        8,
                                                        0,
                                                        0,
                                                        0,
                                                    )
                                            this.setImageDrawable(defIcon)
                                        },
                                )

                                addView(
                                    EmojiconTextView(ctx)
                                        .apply {
                                            layoutParams =
                                                LayoutFactory
                                                    .createLinear(
                                                        MATCH_PARENT,
                                                        42,
                                                        Gravity.CENTER_VERTICAL,
                                                        8,
                                                        0,
                                                        8,
                                                        0,
                                                    )
                                            textSize = 14f
                                            setTextColor(
                                                ctx.getColorCompat(
                                                    R.color.dim_foreground_material_dark,
                                                ),
                                            )
                                            this.text = option.text
                                            gravity = Gravity.CENTER_VERTICAL
                                        },
                                )
                            }
                    layout.addView(lblOption)
                }

                // A vote button appears only for multiple-answer polls, where the user must
                // confirm several choices; it then becomes the anchor for the tag line.
                if (poll.type == StoryObjectType.multipleAnswerPoll) {
                    val btnVote =
                        MaterialButton(
                            ContextThemeWrapper(ctx, MaterialR.style.Theme_MaterialComponents_DayNight),
                        ).apply {
                            layoutParams =
                                LayoutFactory
                                    .createRelative(
                                        MATCH_PARENT.toFloat(),
                                        WRAP_CONTENT.toFloat(),
                                        0, 0, 0, 0, BELOW,
                                        lastID,
                                    ).apply { addRule(CENTER_HORIZONTAL) }
                            id = R.id.btnVote
                            // From here on, views added below anchor to the button instead of to
                            // the last option row.
                            lastID = this.id
                            this.text = ctx.getString(R.string.vote)
                            setTextColor(ctx.getColorCompat(R.color.colorAccent))
                            // Because apply is inline, this return leaves createPollPreview itself
                            // with null, not just the lambda.
                            try {
                                stateListAnimator = null
                            } catch (_: Exception) {
                                return null
                            }
                            backgroundTintList =
                                getColorStateListSafe(
                                    R.color.iosgray2,
                                    ctx,
                                )
                            rippleColor = getColorStateListSafe(R.color.colorAccent, ctx)
                            cornerRadius = 20.intDpToPx()
                            setOnClickListener { }
                        }
                    layout.addView(btnVote)
                }

                // The tag line goes under whatever lastID ends up as: the vote button for
                // multiple-answer polls, otherwise the last option row.
                val lblTag =
                    LayoutFactory
                        .createTextView(
                            ctx,
                            LayoutFactory
                                .createRelative(
                                    WRAP_CONTENT.toFloat(),
                                    WRAP_CONTENT.toFloat(),
                                    0, 0, 0, 0, BELOW,
                                    lastID,
                                ).apply {
                                    addRule(ALIGN_PARENT_LEFT)
                                    setMargins(pd8, pd8 / 4, pd8, pd8 / 2)
                                },
                            11,
                            ctx.getColorCompat(
                                R.color.blackColor87,
                            ),
                            0,
                        ).apply {
                            id = R.id.lblTag
                            text = ctx.getString(R.string.jesusVerse)
                        }
                layout.addView(lblTag)
                // the votes' progress, which the post composer's preview hides (SendMediaFragment.showPoll)
                layout.addView(android.widget.ProgressBar(ctx).apply { id = R.id.pbVotes })
                return layout
            } catch (_: Exception) {
            }
            return null
        }

        // Creates the editor fragment with its arguments; a null poll means a new poll starts from
        // the default Poll instance.
        fun newInstance(
            poll: Poll?,
            areaType: AreaType,
        ): PollEditFragment {
            val bundle = Bundle()
            if (poll != null) {
                bundle.putParcelable(extraPollKey, poll)
            }
            // The area type travels as its string form and is read back with valueOf in
            // loadArguments. That only round-trips while toString yields the constant name.
            bundle.putString(extraAreaTypeKey, areaType.toString())
            val fragment = PollEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Pan mode keeps the focused input visible without resizing the window under the built layout.
     * onDetach and onSaveClicked switch back to resize for the chat screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel.attachView(this)
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
        )
    }

    override fun onDetach() {
        // Restores resize mode only when hosted by the chat screen; other hosts keep the pan mode
        // set in onCreate.
        if (activity is chatActivity) {
            activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
            )
        }
        super.onDetach()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The views are built only after the arguments are read, so sections see the incoming
        // poll's type, texts and options.
        loadArguments()
    }

    /**
     * Splits the poll duration in seconds into days, hours and minutes.
     * Durations below one minute are reported as one minute.
     */
    fun computeDurationParts(): Triple<Long, Long, Long> {
        // Any duration under a minute is reported as exactly one minute. The text and the picker
        // start from that, and opening the duration dialog raises the stored value to match.
        if (poll.duration < minDurationSeconds) {
            return Triple(0L, 0L, 1L)
        }

        // Worked example: 90061 seconds gives 1 day, leaving 3661 seconds. That gives 1 hour,
        // leaving 61 seconds, which gives 1 minute. The remaining second is dropped.
        val days =
            TimeUnit.SECONDS.toDays(poll.duration)
        val hours =
            TimeUnit.SECONDS.toHours(
                poll.duration -
                    TimeUnit.DAYS.toSeconds(
                        days,
                    ),
            )
        val mins =
            TimeUnit.SECONDS.toMinutes(
                poll.duration -
                    TimeUnit.DAYS.toSeconds(days) -
                    TimeUnit.HOURS.toSeconds(hours),
            )

        return Triple(days, hours, mins)
    }

    /**
     * Reads the optional poll and the area type from the arguments, then builds the views. Parsing
     * errors are only printed, and the views are still built with whatever state was set before
     * the error.
     */
    fun loadArguments() {
        try {
            arguments?.let { argument ->
                val poll = argument.getParcelable<Poll?>(extraPollKey)
                // A missing area type falls back to Posts. An unknown string throws from valueOf,
                // which is caught below, and areaType keeps its Posts default.
                areaType =
                    AreaType.valueOf(
                        argument.getString(
                            extraAreaTypeKey,
                            AreaType.Posts.toString(),
                        ),
                    )
                // Without an incoming poll the default new Poll stays in place and savedPoll stays
                // null.
                if (poll != null) {
                    this.poll = poll
                    savedPoll = poll.copyPoll()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Called outside the try so the editor appears even if reading the arguments failed.
        addPollViews()
    }

    private fun addPollViews() {
        val activity = activity ?: return
        val parent = binding.container
        // Only story and channel editors get the header row with done and back controls. Elsewhere
        // the question section anchors to the top of the parent.
        val headerId = if ((areaType == AreaType.Story || areaType == AreaType.Channels)) {
            val view = createAddOptionRow(activity)
            parent.addView(view)
            view.id
        } else {
            null
        }
        // Each section is attached BELOW the id of the previous one, so the order of these calls
        // is the vertical order on screen.
        val questionSection = createQuestionSection(activity, headerId)
        parent.addView(questionSection)
        val optionsSection = createOptionsSection(activity, questionSection.id)
        parent.addView(optionsSection)
        val explanationSection = createExplanationSection(activity, optionsSection.id)
        parent.addView(explanationSection)
        val durationSection = createDurationSection(activity, explanationSection.id)
        parent.addView(durationSection)
    }

    /**
     * Header row with a done button on the right, which validates and sends, and a back icon on
     * the left.
     */
    private fun createAddOptionRow(ctx: Context): View {
        val row = RelativeLayout(ctx)
        row.id = R.id.lblAddOption
        row.layoutParams =
            LayoutFactory.createRelative(
                MATCH_PARENT,
                WRAP_CONTENT,
                0,
                0,
                0,
                0,
            ).apply {
                addRule(ALIGN_PARENT_TOP)
            }
        row.background = ctx.getDrawableCompat(R.drawable.round_border_white_gray)
        val btnDone =
            MaterialButton(
                ContextThemeWrapper(ctx, MaterialR.style.Theme_MaterialComponents_DayNight),
            ).apply {
                layoutParams =
                    LayoutFactory
                        .createRelative(
                            WRAP_CONTENT,
                            WRAP_CONTENT,
                            8,
                            8,
                            8,
                            8,
                            CENTER_VERTICAL,
                        ).apply { addRule(ALIGN_PARENT_RIGHT) }
                text = getString(R.string.done)
                setTextColor(accentColor)
                stateListAnimator = null
                backgroundTintList = getColorStateListSafe(R.color.iosgray2, ctx)
                rippleColor = getColorStateListSafe(R.color.colorAccent, ctx)
                cornerRadius = 20.intDpToPx()
                // The done button is the only path to onSaveClicked, so the direct send to the
                // chat screen exists only in story and channel editors.
                setOnClickListener { onSaveClicked(it) }
            }
        row.addView(btnDone)
        val backIcon =
            ImageView(ctx).apply {
                layoutParams =
                    LayoutFactory.createRelative(
                        34,
                        34,
                        8,
                        8,
                        8,
                        8,
                        CENTER_VERTICAL,
                    )
                setImageDrawable(ctx.getDrawableCompat(R.drawable.ic_back))
                // Four dp of padding on every side shrinks the icon inside its touch area.
                4.intDpToPx().let { setPadding(it, it, it, it) }
                setOnClickListener { onBackClicked(it) }
            }
        row.addView(backIcon)
        return row
    }

    /**
     * Builds the card shared by all sections: a title with an accent-tinted icon on its end side,
     * and a one-pixel divider under it. Callers add their content BELOW R.id.divider. Every card
     * reuses the same title and divider ids, which is fine because RelativeLayout rules resolve
     * only among siblings of the same card.
     */
    private fun createQuestionRow(
        ctx: Context,
        rowId: Int,
        anchorId: Int?,
        titleRes: Int,
        iconRes: Int,
    ): RelativeLayout {
        val row = RelativeLayout(ctx)
        row.id = rowId
        row.layoutParams =
            LayoutFactory.createRelative(
                MATCH_PARENT,
                WRAP_CONTENT,
                padding / 2,
                padding / 2,
                padding / 2,
                0,
            ).apply {
                // With no anchor the card pins to the parent's top; otherwise it stacks under the
                // given section id.
                if (anchorId == null) {
                    addRule(ALIGN_PARENT_TOP)
                } else {
                    addRule(BELOW, anchorId)
                }
            }
        row.background = ctx.getDrawableCompat(R.drawable.round_8)
        val title =
            LayoutFactory.createTextView(
                ctx,
                LayoutFactory.createRelative(
                    MATCH_PARENT,
                    WRAP_CONTENT,
                    padding / 2,
                    padding / 2,
                    padding / 2,
                    0,
                    ALIGN_PARENT_TOP,
                ),
            ).apply {
                id = R.id.lblTitle
                text = getString(titleRes)
                setCompoundDrawables(
                    null,
                    null,
                    ctx.getDrawableCompat(
                        iconRes,
                        iconSize,
                        accentColor,
                    ),
                    null,
                )
                compoundDrawablePadding = padding / 2
            }
        row.addView(title)
        val divider =
            View(ctx).apply {
                layoutParams =
                    LayoutFactory.createRelative(
                        MATCH_PARENT.toFloat(),
                        1f,
                        0,
                        padding / 2,
                        0,
                        0,
                        BELOW,
                        R.id.lblTitle,
                    )
                id = R.id.divider
                setBackgroundColor(dividerColor)
            }
        row.addView(divider)
        return row
    }

    /**
     * Creates a borderless emoji-capable input. The length filter stops typing or pasting past
     * maxLength characters, and maxLines limits the visible lines.
     */
    private fun createEditText(
        ctx: Context,
        params: ViewGroup.LayoutParams,
        id: Int,
        textSize: Float,
        textColor: Int,
        style: Int,
        hint: String,
        maxLines: Int,
        maxLength: Int,
    ): EmojiconEditText =
        EmojiconEditText(ctx).apply {
            this.id = id
            layoutParams = params
            setBackgroundColor(TRANSPARENT)
            setTypeface(typeface, style)
            setTextColor(textColor)
            this.textSize = textSize
            this.hint = hint
            this.maxLines = maxLines
            filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }

    fun showError(
        viewToAnimate: View?,
        message: String?,
    ) {
        // Does nothing at all once the fragment has lost its activity.
        val activity: Activity = activity ?: return
        // A 400 ms shake draws the eye to the offending field or list; a null view skips the
        // animation but still shows the message.
        if (viewToAnimate != null) {
            YoYo
                .with(Techniques.Shake)
                .duration(400)
                .repeat(0)
                .playOn(viewToAnimate)
        }
        if (!message.isNullOrEmpty()) {
            mToast.ShowToast(activity, ToastType.Alert, message)
        }
    }

    /**
     * Opens a dialog with day (0–30), hour (0–23) and minute (0–59) wheels that edit poll.duration
     * live as they turn.
     */
    fun showDurationPicker() {
        val activity = activity ?: return

        val dialog = MessageDialog.newInstance()
        val customView =
            activity.layoutInflater.inflate(
                R.layout.number_picker_with_selector_wheel,
                null,
                false,
            )
        val daysPicker =
            customView.findViewById<NumberPicker>(
                R.id.day,
            )
        val hoursPicker =
            customView.findViewById<NumberPicker>(
                R.id.hour,
            )
        val minutesPicker =
            customView.findViewById<NumberPicker>(
                R.id.minute,
            )

        daysPicker.maxValue = 30
        daysPicker.minValue = 0
        hoursPicker.maxValue = 23
        hoursPicker.minValue = 0
        minutesPicker.maxValue = 59
        minutesPicker.minValue = 0

        // The parts are taken before the duration is raised. A stored value under a minute shows
        // as 0/0/1, which matches the 60 seconds set just below, so later picker deltas start from
        // a consistent total.
        val durationParts = computeDurationParts()
        if (poll.duration < minDurationSeconds) {
            poll.duration = minDurationSeconds
        }

        daysPicker.value = durationParts.first.toInt()
        hoursPicker.value = durationParts.second.toInt()
        minutesPicker.value = durationParts.third.toInt()
        // Each wheel adds the seconds of its own step to the duration instead of recomputing the
        // total, so the other wheels' contributions are left untouched.
        daysPicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
            this.onDaysChanged(
                picker,
                oldVal,
                newVal,
            )
        }
        hoursPicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
            this.onHoursChanged(
                picker,
                oldVal,
                newVal,
            )
        }
        minutesPicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
            this.onMinutesChanged(
                picker,
                oldVal,
                newVal,
            )
        }

        dialog.setCustomView(customView)
        // The dialog can only be closed through its buttons, and the positive one runs the
        // minimum-duration check.
        dialog.setCancelableFlag(false)
        dialog.setPositiveListener { positiveDialog ->
            onDurationDialogConfirmed(
                activity,
                positiveDialog,
            )
        }
        dialog.showDialog(activity.supportFragmentManager)
    }

    private fun onDaysChanged(
        picker: NumberPicker?,
        oldVal: Int,
        newVal: Int,
    ) {
        // Delta update, for example moving the day wheel from 2 to 5 adds 3 × 86400 = 259200
        // seconds. A wrap from 30 back to 0 gives a negative delta that subtracts the same amount.
        val diff = newVal - oldVal
        poll.duration +=
            TimeUnit.DAYS.toSeconds(
                diff.toLong(),
            )
        updateDurationText()
    }

    private fun onHoursChanged(
        picker: NumberPicker?,
        oldVal: Int,
        newVal: Int,
    ) {
        val diff = newVal - oldVal
        // Hour wheel from 3 to 5 adds 2 × 3600 = 7200 seconds.
        poll.duration += TimeUnit.HOURS.toSeconds(diff.toLong())
        updateDurationText()
    }

    private fun onMinutesChanged(
        picker: NumberPicker?,
        oldVal: Int,
        newVal: Int,
    ) {
        val diff = newVal - oldVal
        // Minute wheel wrapping from 59 to 0 subtracts 59 × 60 = 3540 seconds, matching the
        // wheel's new reading.
        poll.duration += TimeUnit.MINUTES.toSeconds(diff.toLong())
        updateDurationText()
    }

    /**
     * Multiple-answer and quiz modes exclude each other. The quiz switch is cleared first, which
     * makes onQuizChanged reset to a simple poll, and then this method sets the multiple-answer
     * type, so the final type is the right one.
     */
    private fun onMultipleAnswerChanged(
        quizSwitch: SwitchCompat?,
        checked: Boolean,
    ) {
        if (checked && quizSwitch?.isChecked == true) {
            quizSwitch.isChecked = false
        }
        // Turning the switch on selects multiple-answer. Turning it off returns to a simple poll
        // unless quiz mode is on.
        if (checked) {
            adapter?.changeType(StoryObjectType.multipleAnswerPoll)
        } else if (quizSwitch?.isChecked != true) {
            adapter?.changeType(StoryObjectType.simplePoll)
        }
    }

    /**
     * Shows or hides the explanation input and its hint with an animated layout change. Turning
     * quiz on clears the multiple switch; its listener sees quiz already on and leaves the type
     * alone, and the type becomes quiz here. Turning quiz off also erases the stored explanation
     * and the chosen correct option.
     */
    private fun onQuizChanged(
        explanationLabel: TextView?,
        multipleSwitch: SwitchCompat,
        checked: Boolean,
    ) {
        ViewAnimations.beginAutoTransition(binding.root as ViewGroup)
        if (checked) {
            explanationInput?.visibility = View.VISIBLE
            explanationLabel?.visibility = View.VISIBLE
            if (multipleSwitch.isChecked) {
                multipleSwitch.isChecked = false
            }
            adapter?.changeType(StoryObjectType.quiz)
        } else {
            poll.answer.explanation = null
            poll.answer.selectedOptionId = null
            explanationInput?.visibility = View.GONE
            explanationLabel?.visibility = View.GONE
            adapter?.changeType(StoryObjectType.simplePoll)
        }
    }

    private fun onSetDurationClicked(it: View) {
        showDurationPicker()
    }

    private fun onDurationRowClicked(it: View) {
        showDurationPicker()
    }

    /**
     * Runs when the dialog's positive button is pressed. A total under one minute is raised to one
     * minute and the user gets an info toast built from the current duration text.
     */
    private fun onDurationDialogConfirmed(
        activity: FragmentActivity,
        dialog: MessageDialog,
    ) {
        if (poll.duration < minDurationSeconds) {
            poll.duration = minDurationSeconds
            mToast.ShowToast(
                activity,
                ToastType.Info,
                getString(
                    R.string.pollMinTimeAlert,
                    durationText?.text?.toString() ?: "",
                ),
            )
        }
    }

    /**
     * Done button handler. It validates, returns the soft-input mode for the chat screen, hands
     * the poll to the chat screen if that is the host, and removes this fragment. Validation
     * failure returns early after buildValidPoll has shown its error, and the editor stays open.
     */
    private fun onSaveClicked(it: View) {
        try {
            hideKeyboard2()
            val validPoll = buildValidPoll() ?: return
            if (activity is chatActivity) {
                activity?.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                )
            }
            (activity as? chatActivity)?.sendPoll(validPoll)
            // The fragment is removed even when the host is not the chat screen and the cast above
            // yields null.
            parentFragmentManager.beginTransaction().remove(this).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onBackClicked(it: View) {
        (activity as? ComponentActivity)?.onBackPressed()
    }

    /**
     * Card holding the multiple-answer switch, the quiz switch, the explanation input and its
     * hint. The input and hint are visible only while quiz is on.
     */
    fun createExplanationSection(
        ctx: Context,
        anchorId: Int,
    ): View {
        val section =
            createQuestionRow(ctx, R.id.lblPollExplanation, anchorId, R.string.quizDescription, R.drawable.qna)

        // Declared before the multiple switch so its listener can read the quiz switch, which is
        // created later. The lambda captures the variable, so it sees the assigned switch by the
        // time the user toggles anything.
        var quizSwitch: SwitchCompat? = null
        val multipleRow =
            RelativeLayout(ctx).apply {
                id = R.id.lblMultipleAnswers
                layoutParams =
                    LayoutFactory.createRelative(
                        MATCH_PARENT.toFloat(),
                        WRAP_CONTENT.toFloat(),
                        padding / 2,
                        padding / 2,
                        padding / 2,
                        padding / 2,
                        BELOW,
                        R.id.divider,
                    )
                isClickable = true
            }
        val multipleSwitch =
            SwitchCompat(ctx)
                .apply {
                    layoutParams =
                        RelativeLayout
                            .LayoutParams(
                                MATCH_PARENT,
                                WRAP_CONTENT,
                            ).apply {
                                addRule(ALIGN_PARENT_TOP)
                                addRule(ALIGN_PARENT_RIGHT)
                            }
                    switchPadding = padding
                    // Initial states follow the incoming poll's type, so at most one of the two
                    // switches starts checked.
                    isChecked = poll.type == StoryObjectType.multipleAnswerPoll
                    text = getString(R.string.multiChoiceAddMessage)
                    setOnCheckedChangeListener { _, isChecked ->
                        this@PollEditFragment.onMultipleAnswerChanged(
                            quizSwitch,
                            isChecked,
                        )
                    }
                }
        multipleRow.addView(multipleSwitch)
        section.addView(multipleRow)

        val quizRow =
            RelativeLayout(ctx).apply {
                id = R.id.lblQuiz
                layoutParams =
                    LayoutFactory.createRelative(
                        MATCH_PARENT.toFloat(),
                        WRAP_CONTENT.toFloat(),
                        padding / 2,
                        padding / 2,
                        padding / 2,
                        padding / 2,
                        BELOW,
                        R.id.lblMultipleAnswers,
                    )
                isClickable = true
            }
        // Filled in only after the hint label is built further down; the quiz listener reads it
        // through the captured variable at toggle time.
        var explanationLabel: TextView? = null
        val quiz =
            SwitchCompat(ctx)
                .apply {
                    layoutParams =
                        RelativeLayout
                            .LayoutParams(
                                MATCH_PARENT,
                                WRAP_CONTENT,
                            ).apply {
                                addRule(ALIGN_PARENT_TOP)
                                addRule(ALIGN_PARENT_RIGHT)
                            }
                    switchPadding = padding
                    isChecked = poll.type == StoryObjectType.quiz
                }
        quizSwitch = quiz
        quiz.text = getString(R.string.quizAddMessage)
        quiz.setOnCheckedChangeListener { _, isChecked ->
            this@PollEditFragment.onQuizChanged(
                explanationLabel,
                multipleSwitch,
                isChecked,
            )
        }
        quizRow.addView(quiz)
        section.addView(quizRow)

        explanationInput =
            createEditText(
                ctx,
                LayoutFactory.createRelative(
                    MATCH_PARENT.toFloat(),
                    WRAP_CONTENT.toFloat(),
                    padding,
                    padding / 2,
                    padding,
                    padding / 2,
                    BELOW,
                    R.id.lblQuiz,
                ),
                R.id.txtQuestion,
                15f,
                textColor,
                Typeface.NORMAL,
                getString(R.string.sendExplanationHint),
                maxLines,
                maxQuestionLength,
            )
        explanationInput?.background = ctx.getDrawableCompat(R.drawable.rectangle_gray)
        // The id is replaced so the hint label below can anchor BELOW txtExplanation without
        // clashing with the question input's id.
        explanationInput?.id = R.id.txtExplanation
        explanationInput?.visibility = if (quiz.isChecked) View.VISIBLE else View.GONE
        if (!poll.answer.explanation.isNullOrEmpty()) {
            explanationInput?.setText(poll.answer.explanation)
        }
        explanationInput?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Stores the trimmed text on every edit, so the poll always carries the
                    // current explanation without a separate save step.
                    poll.answer.explanation = s?.toString()?.trim()
                }
            },
        )
        section.addView(explanationInput)

        val label =
            LayoutFactory
                .createTextView(
                    ctx,
                    LayoutFactory
                        .createRelative(
                            MATCH_PARENT.toFloat(),
                            WRAP_CONTENT.toFloat(),
                            padding,
                            0,
                            padding,
                            padding / 2,
                            BELOW,
                            R.id.txtExplanation,
                        ),
                    13,
                    ctx.getColorCompat(R.color.blackColor87),
                    0,
                )
        explanationLabel = label
        label.text = getString(R.string.quizDescription2)
        explanationLabel?.visibility = if (!quiz.isChecked) View.GONE else View.VISIBLE
        section.addView(explanationLabel)
        return section
    }

    /**
     * Duration card: a row with a set-time button and the readable duration text. Tapping the row
     * or the button opens the picker dialog.
     */
    fun createDurationSection(
        ctx: Context,
        anchorId: Int,
    ): View {
        val section =
            createQuestionRow(
                ctx,
                R.id.lblDuration,
                anchorId,
                R.string.pollTimeInfo,
                R.drawable.num,
            )

        LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams =
                LayoutFactory.createRelative(
                    MATCH_PARENT.toFloat(),
                    WRAP_CONTENT.toFloat(),
                    padding / 2,
                    padding / 2,
                    padding / 2,
                    padding / 2,
                    BELOW,
                    R.id.divider,
                )
            isClickable = true
            durationText =
                LayoutFactory
                    .createTextView(
                        ctx,
                        LayoutFactory.createLinear(
                            MATCH_PARENT,
                            WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL,
                            padding / 2,
                            0,
                            padding / 2,
                            0,
                        ),
                    ).apply {
                        setTextColor(accentColor)
                        isClickable = true
                    }
            // Must run after durationText is assigned just above, otherwise the first label would
            // stay empty.
            updateDurationText()
            val setTimeButton =
                MaterialButton(
                    ContextThemeWrapper(ctx, MaterialR.style.Theme_MaterialComponents_DayNight),
                ).apply {
                    LayoutFactory.createLinear(
                        MATCH_PARENT,
                        40,
                        Gravity.CENTER_VERTICAL,
                        padding / 2,
                        padding / 2,
                        padding / 2,
                        padding / 2,
                    )
                    text = getString(R.string.setTime)
                    setTextColor(accentColor)
                    stateListAnimator = null
                    backgroundTintList = getColorStateListSafe(R.color.iosgray2, ctx)
                    rippleColor = getColorStateListSafe(R.color.colorAccent, ctx)
                    cornerRadius = 20.intDpToPx()
                    setOnClickListener { onSetDurationClicked(it) }
                }
            // The whole row is clickable too, so a tap beside the button also opens the picker.
            setOnClickListener { onDurationRowClicked(it) }
            addView(setTimeButton)
            addView(durationText)
        }.let(section::addView)
        return section
    }

    /**
     * Options card with a draggable list. The adapter receives the live poll, and the list always
     * ends with one empty row for adding a new option.
     */
    fun createOptionsSection(
        context: Context,
        anchorId: Int,
    ): View {
        val layout = createQuestionRow(context, R.id.lblOptions, anchorId, R.string.options, R.drawable.poll_options)
        recycler =
            RecyclerView(context)
                .apply {
                    layoutParams =
                        LayoutFactory
                            .createRelative(
                                MATCH_PARENT.toFloat(),
                                WRAP_CONTENT.toFloat(),
                                0,
                                padding / 2,
                                0,
                                padding / 2,
                                BELOW,
                                R.id.divider,
                            )
                    layoutManager = LinearLayoutManager(context)
                }
        adapter = PollOptionsAdapter(context, poll)
        // A new poll starts with one blank option; after the trailing blank is added below, the
        // user sees two empty rows.
        var options = arrayListOf(PollOption())
        if (poll.options.isNotEmpty()) {
            // This is the poll's own list object, so the trailing blank added next is also
            // appended to poll.options. validatePoll later replaces that list and drops blank
            // entries.
            options = poll.options
        }
        // A trailing empty option lets the user type a new one
        options.add(PollOption())
        adapter!!.options = options
        recycler!!.adapter = adapter
        // The drag helper supplied by the adapter enables reordering rows by drag on this list.
        adapter!!.getDragHelper().attachToRecyclerView(
            recycler!!,
        )
        layout.addView(recycler!!)
        return layout
    }

    /**
     * The single entry point for validation used by the done button and by requestPoll.
     */
    fun buildValidPoll(): Poll? = validatePoll(poll)

    /**
     * Validates the edited poll; shows an error and returns null when it is not valid.
     */
    fun validatePoll(poll: Poll): Poll? {
        // Checks are made in order and stop at the first failure, each with its own shake target
        // and message: question, option count, blank options, duplicate options, then the quiz
        // answer.
        if (this.poll.type == StoryObjectType.unSupported) {
            this.poll.type = StoryObjectType.simplePoll
        }
        // The question is stored trimmed by its watcher, so text of only spaces is empty here. The
        // length check runs only after the null check has passed, so the non-null assertion holds.
        if (this.poll.question.text?.trim().isNullOrEmpty() ||
            this.poll.question.text!!.length >
            maxQuestionLength
        ) {
            showError(questionInput, getString(R.string.questionError))
            return null
        }
        // Takes a fresh copy of the adapter's rows, including the trailing blank row, as the
        // poll's option list.
        this.poll.options =
            arrayListOf<PollOption>().apply {
                addAll(adapter?.options.orEmpty())
            }
        val emptyOptions = arrayListOf<PollOption>()
        // Empty entries, such as the trailing blank row, are collected first and removed
        // afterwards, so the list is never changed while it is being iterated.
        emptyOptions.addAll(this.poll.options.filter { it.text.isNullOrEmpty() })
        emptyOptions.forEach { this.poll.options.remove(it) }
        // Multiple-answer polls need at least three filled options and every other type needs two.
        // For example, two filled options plus the blank row pass for a simple poll but fail for
        // multiple-answer.
        val minOptions =
            if (this.poll.type ==
                StoryObjectType.multipleAnswerPoll
            ) {
                3
            } else {
                2
            }
        if (this.poll.options.size < minOptions) {
            showError(recycler, getString(R.string.errorMinimum))
            return null
        }
        // Whitespace-only options survive the empty filter above and are caught here. The nested
        // pass compares trimmed texts of every pair with different ids, so "Yes" and " Yes " count
        // as duplicates.
        this.poll.options.forEach { option ->
            if (option.text.isNullOrBlank()) {
                showError(recycler, getString(R.string.optionError))
                return null
            }
            this.poll.options.forEach other@{
                if (it.id == option.id) {
                    return@other
                }
                if (it.text?.trim() == option.text?.trim()) {
                    showError(recycler, getString(R.string.error_optionsUnique))
                    return null
                }
            }
        }
        // A quiz is accepted only once a correct option has been chosen.
        if (this.poll.type == StoryObjectType.quiz && this.poll.answer.selectedOptionId == null) {
            showError(recycler, getString(R.string.quiz_SelectCorrect))
            return null
        }
        poll.ownerId = UserSession.userId
        return this.poll
    }

    /**
     * Question card with a bold, two-line, length-capped input that mirrors its trimmed text into
     * poll.question.text.
     */
    fun createQuestionSection(
        context: Context,
        anchorId: Int?,
    ): View {
        val layout = createQuestionRow(context, R.id.lblQuestion, anchorId, R.string.question, R.drawable.ic_edit_green)
        val questionInput =
            createEditText(
                context,
                LayoutFactory
                    .createRelative(
                        MATCH_PARENT.toFloat(),
                        WRAP_CONTENT.toFloat(),
                        padding,
                        padding / 2,
                        padding,
                        padding / 2,
                        BELOW,
                        R.id.divider,
                    ),
                R.id.txtQuestion,
                16f,
                textColor,
                Typeface.BOLD,
                getString(R.string.typeYouQuestion),
                maxLines,
                maxQuestionLength,
            )
        // Extra cap on the number of lines the text may contain, in addition to maxLines on the
        // view.
        questionInput.limitEditTextLines(2)
        this@PollEditFragment.questionInput =
            questionInput
        // Pre-fills the text for an edited poll; this runs before the watcher is attached, so it
        // does not write back into the poll.
        if (!poll.question.text.isNullOrEmpty()) {
            questionInput.setText(poll.question.text)
        }
        questionInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    poll.question.text = s?.toString()?.trim()
                }
            },
        )
        layout.addView(questionInput)
        return layout
    }

    /**
     * Formats the duration as days, hours and minutes with their unit words, leaving out zero
     * parts. A joining word is put before hours only when days are also shown, and before minutes
     * when days or hours are shown. For example (0, 2, 30) gives the hours part with no joiner and
     * the minutes part with one.
     */
    fun updateDurationText() {
        val parts = computeDurationParts()
        val days = if (parts.first > 0) "${parts.first} روز " else ""
        var hours = if (parts.second > 0) "${parts.second} ساعت " else ""
        var minutes = if (parts.third > 0) "${parts.third} دقیقه " else ""
        if (parts.second > 0 && parts.first > 0) {
            hours = "و $hours"
        }
        if ((parts.first > 0 || parts.second > 0) && parts.third > 0) {
            minutes = "و $minutes"
        }
        durationText?.text = days + hours + minutes
    }

    /**
     * Returns the live, unvalidated poll instance, not a copy.
     */
    fun getPoll(): Poll = poll

    override val layoutId: Int get() = R.layout.fragment_poll_create

    override fun createViewModel(): DefaultOptions = ViewModelProvider(this).get(DefaultOptions::class.java)

    /**
     * Asks for the edited poll through a callback. When editing an existing poll without saving, a
     * dialog asks what to do. "No" hands back savedPoll and "yes" validates and hands back the
     * edits. With save set, only a valid poll is delivered and nothing is delivered when
     * validation fails. Otherwise the callback gets null.
     */
    fun requestPoll(
        save: Boolean,
        result: LikerClickListener,
    ) {
        hideKeyboard2()
        if (savedPoll != null && !save) {
            MessageDialog
                .newInstance()
                .setTitle(getString(R.string.leavingEdit))
                .setMessage(getString(R.string.discardChanges))
                .setNegativeButton(getString(R.string.no)) { dialog ->
                    this.onDiscardConfirmed(
                        result,
                        dialog,
                    )
                }.setPositiveButton(getString(R.string.yes)) { dialog ->
                    this.onSaveConfirmed(
                        result,
                        dialog,
                    )
                }.showDialog(requireActivity().supportFragmentManager)
        } else {
            if (save) {
                buildValidPoll()?.let { result.onResult(it) }
                return
            }
            result.onResult(null)
        }
    }

    private fun onDiscardConfirmed(
        result: LikerClickListener,
        dialog: MessageDialog,
    ) {
        // Hands back the poll as it was when the editor opened; the dialog argument is not used
        // here.
        savedPoll?.also {
            result.onResult(it)
        }
    }

    private fun onSaveConfirmed(
        result: LikerClickListener,
        dialog: MessageDialog,
    ) {
        // An invalid poll leaves the callback uncalled; buildValidPoll has already shown the
        // error.
        val validPoll = buildValidPoll() ?: return
        result.onResult(validPoll)
    }
}
