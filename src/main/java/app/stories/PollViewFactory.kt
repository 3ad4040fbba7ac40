package app.stories

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.InsightItemData
import ir.melvono.baham.model.Poll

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
}
