package app.stories

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.ui.viewext.intDpToPx
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.enums.StoryShowing
import ir.melvono.baham.model.StoryLink
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.model.StoryText
import ir.melvono.baham.tools.EmojiconTextView
import ir.melvono.baham.util.utils.AppUtils2
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.InsightItemData
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.PollOption

/**
 * The story settings the server's story config hands out (available objects, gradient
 * backgrounds), the measured story height, and the drawables that story views share.
 */
object PollViewFactory {
    /** What the object views of a story ask of the screen that shows them. */
    interface StoryViewListener {
        fun getFocusListener(): View.OnFocusChangeListener?
        fun toggleEmojiPopup()
        fun initStoryViews()
        fun setPaused(paused: Boolean)
        fun setStoryPaused(pause: Boolean)
        fun updateInsight(type: String?, objects: ArrayList<*>?)
        fun setLocked(lock: Boolean)
        fun showServerMessage(response: String?)
        fun toggleFloatingView(showVisible: Boolean)
    }

    /** Object types the story config makes available; unknown names stand as unSupported. */
    val pendingViews = ArrayList<StoryObjectType>()

    /** Gradient backgrounds of the story config, each two or more colour strings. */
    val gradientColors = ArrayList<Array<String>>()

    /** Set when the story config is requested; cleared only when that request fails. */
    var isPreviewing = false

    /** Most objects one story may hold. */
    const val maxObjectCount = 5

    private var storyHeight = 0

    fun getStoryHeight(): Int = storyHeight

    fun setStoryHeight(height: Int) {
        storyHeight = height
    }

    /** Objects that take answers and so have insights: polls, quizzes and the emoji slider. */
    fun isPollType(type: StoryObjectType?): Boolean = when (type) {
        StoryObjectType.simplePoll, StoryObjectType.multipleAnswerPoll,
        StoryObjectType.quiz, StoryObjectType.seekbar -> true
        else -> false
    }

    /** Puts one poll's results, the user's answer and its finished state on the poll. */
    fun bindInsights(
        poll: Poll,
        insights: ArrayList<InsightItemData>?,
        answer: ArrayList<InsightItemData>?,
        finished: Boolean
    ) {
        poll.insightData = InsightData().apply {
            data = insights
            myAnswer = answer
        }
        poll.finished = finished
    }

    /**
     * The colours of a story background: its own comma-separated [bgColors] when set, else the
     * config gradient at index [bgColor]. A bad colour string throws.
     */
    fun gradientColors(bgColors: String?, bgColor: Int?): IntArray {
        val parts = if (!bgColors.isNullOrEmpty()) bgColors.split(",").toTypedArray()
        else gradientColors[bgColor ?: 0]
        return parts.map { Color.parseColor(it.trim()) }.toIntArray()
    }

    fun createRoundedBackground(color: Int, radius: Int): GradientDrawable =
        GradientDrawable().apply {
            setColor(color)
            cornerRadius = radius.toFloat()
        }

    fun createGradient(
        colors: IntArray,
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
    ): GradientDrawable = GradientDrawable(orientation, colors).apply {
        cornerRadii = floatArrayOf(
            topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft
        )
    }

    /** A gradient of [color] with only its top-left corner rounded by [cornerRadiusLeftTop]. */
    fun createGradientDrawable(
        color: IntArray,
        cornerRadiusLeftTop: Float,
        orientation: GradientDrawable.Orientation
    ): GradientDrawable = createGradient(color, cornerRadiusLeftTop, 0f, 0f, 0f, orientation)

    fun buildBackground(fillColor: Int, radius: Int, borderColor: Int, borderWidth: Int): GradientDrawable =
        createRoundedBackground(fillColor, radius).apply { setStroke(borderWidth, borderColor) }

    /**
     * The view that shows one story object: text objects as an emoji text view in their colour,
     * size and gravity, links as their title, polls, quizzes and sliders as their poll view.
     */
    fun createObjectView(
        context: Context,
        model: StoryObjectModel,
        showing: StoryShowing,
        listener: StoryViewListener?
    ): View? = when (model.type) {
        StoryObjectType.text -> {
            val text = model.getConfigModel(StoryText::class.java)
            text?.let {
                EmojiconTextView(context).apply {
                    setText(it.text)
                    setTextColor(it.textColor)
                    gravity = it.gravity ?: Gravity.CENTER
                    // the saved size is the on-screen size over the story's area (see
                    // ObjectDraggableLayout), so it is scaled back by that area
                    val area = getStoryHeight().toFloat() * AppUtils2.displaySize.x
                    if (it.textSize > 0 && area > 0)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize * area)
                    if (showing == StoryShowing.EditMode) padTextViewLayout(this)
                }
            }
        }

        StoryObjectType.link -> {
            val link = model.getConfigModel(StoryLink::class.java)
            link?.let {
                TextView(context).apply {
                    text = it.title ?: it.link
                    try {
                        if (!it.textColor.isNullOrEmpty()) setTextColor(Color.parseColor(it.textColor))
                        if (!it.bg.isNullOrEmpty()) background =
                            createRoundedBackground(Color.parseColor(it.bg), AppUtils2.dp(8))
                    } catch (e: IllegalArgumentException) {
                    }
                    val pad = AppUtils2.dp(8)
                    setPadding(pad, pad, pad, pad)
                }
            }
        }

        else -> if (isPollType(model.type)) model.getConfigModel(Poll::class.java).let { poll ->
            createPollView(context, poll, AreaType.Story, null, showing, null, null, listener?.let { storyVote(poll, it) })
        } else null
    }

    /**
     * A story poll's vote goes to the server as the other polls' votes go; the story keeps the
     * answer once the server takes it, and shows its refusal paused, the answer taken off the poll
     * (chosen is the poll's answer list).
     */
    private fun storyVote(poll: Poll?, listener: StoryViewListener) = object : PollEventListener {
        override fun getFocusChangeListener() = listener.getFocusListener()

        override fun onOptionsChosen(pollId: String?, chosen: ArrayList<String>) {
            ApiService.setPollVote(pollId, chosen.joinToString(","), AreaType.Story, poll?.type?.value).subscribe(listener, { result ->
                if (!result.isChecked) listener.updateInsight(pollId, chosen)
                else { chosen.clear(); listener.setStoryPaused(true); listener.showServerMessage(result.text) }
            })
        }

        override fun onStateChanged(active: Boolean) {}
    }

    /** What a poll view asks of the screen that shows it. */
    interface PollEventListener {
        fun getFocusChangeListener(): View.OnFocusChangeListener?

        /** The user voted: the poll's id and the ids of the options chosen. */
        fun onOptionsChosen(pollId: String?, chosen: ArrayList<String>)

        fun onStateChanged(active: Boolean)
    }

    /**
     * A poll as a column: its question, then one row per option, aligned by gravity. In the Final
     * showing, a poll that is neither finished nor answered takes a tap on an option as the vote
     * (one option per vote); the user's answer is marked on its row. Once the poll's results are
     * read (its insight data), each option shows its voters and the answer is the one they hold.
     * Null when there is no poll.
     */
    fun createPollView(
        context: Context,
        poll: Poll?,
        areaType: AreaType?,
        parent: Any?,
        showing: StoryShowing,
        gravity: Int?,
        messageId: String?,
        listener: PollEventListener?
    ): View? {
        poll ?: return null
        val results = poll.insightData
        results?.myAnswer?.takeIf { poll.answer.myAnswer.isEmpty() }?.mapNotNullTo(poll.answer.myAnswer) { it.item }
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val pad = AppUtils2.dp(8)
        column.setPadding(pad, pad, pad, pad)
        val question = TextView(context)
        question.text = poll.question.text.orEmpty()
        question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        if (gravity != null) question.gravity = gravity
        column.addView(question)
        val rows = ArrayList<Pair<PollOption, TextView>>()
        fun markAnswer() {
            for ((option, row) in rows) {
                val chosen = poll.answer.myAnswer.contains(option.id.toString())
                row.background = createRoundedBackground(if (chosen) Color.parseColor("#D0E8FF") else Color.parseColor("#EEEEEE"), pad)
            }
        }
        for (option in poll.options) {
            val row = TextView(context)
            row.text = option.text.orEmpty()
            results?.data?.let { votes ->
                val count = votes.firstOrNull { it.item == option.id.toString() }?.value ?: "0"
                row.text = "${option.text.orEmpty()}  ${AppUtils2.numberFormatter.localizeDigits(count)} ${context.getString(R.string.voters)}"
            }
            row.setPadding(pad, pad, pad, pad)
            if (gravity != null) row.gravity = gravity
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.topMargin = pad / 2
            row.setOnClickListener {
                if (showing != StoryShowing.Final || poll.finished || poll.answer.myAnswer.isNotEmpty()) return@setOnClickListener
                val chosen = arrayListOf(option.id.toString())
                poll.answer.myAnswer = chosen
                markAnswer()
                listener?.onOptionsChosen(poll.id, chosen)
            }
            rows.add(option to row)
            column.addView(row, params)
        }
        markAnswer()
        return column
    }

    /** Gives a text object room around its text so it can be picked and dragged while editing. */
    fun padTextViewLayout(view: EmojiconTextView) {
        val pad = AppUtils2.dp(8)
        view.setPadding(pad, pad, pad, pad)
    }

    /**
     * The picker tile of the story object type whose value is [viewType]: the type's name on a
     * rounded white card.
     */
    fun createObjectView(context: Context, viewType: Int): View {
        val type = StoryObjectType.values().firstOrNull { it.value == viewType } ?: StoryObjectType.unSupported
        val margin = 6.intDpToPx()
        return TextView(context).apply {
            text = type.name
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            background = createRoundedBackground(Color.WHITE, margin)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96.intDpToPx()).apply {
                setMargins(margin, margin, margin, margin)
            }
        }
    }
}
