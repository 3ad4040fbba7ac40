/*
 * Lays out a message's reactions as rounded buttons in a grid of up to five per row, draws them,
 * and turns taps into choose or unchoose toggles. bindMessage sorts message.reactions.results, and
 * rebuildButtons makes one ReactionButton per enabled result with a positive count. Taps and
 * selectReaction go through pressButton, which updates counts, colours and animation. syncUserIds
 * then updates each reaction's userIds, sortAndReindex re-sorts by count and moves the buttons,
 * and OnReactionListener is notified. The companion caches emoji ImageLocations and per-area
 * allowed reaction names.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.animation.ViewAnimations
import app.chat.ApiServices
import app.helpers.Logger
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.BaseMessage
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.ImageReceiver
import ir.melvono.baham.util.utils.AppUtils2
import media.ImageLocation
import reactions.ReactionPayload
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import app.ui.viewext.getColorCompat
import app.ui.viewext.intDpToPx

/**
 * The view is single-choice: choosing a button unchooses every other chosen one. The buttons list
 * must mirror the enabled, positive-count entries of message.reactions.results, because onMeasure
 * counts the results and not the buttons.
 */
class ReactionGroupHolder(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var listener: OnReactionListener? = null
    var message: BaseMessage? = null
    /**
     * The usable row width is the display width less a fixed 73dp margin.
     */
    var maxWidth = AppUtils2.instance.displaySize.x - intDpToPx(73)
    var isLeft = false
    val space = intDpToPx(4)
    val maxRowCount = 5
    val buttonHeightMax = intDpToPx(28)
    val buttonWidthMax = intDpToPx(55)
    /**
     * Five buttons and six gaps must fit in maxWidth, capped at buttonWidthMax. For example, with
     * maxWidth 400px and space 8px, (400 - 48) / 5 = 70px, unless 55dp is smaller.
     */
    var buttonWidth = ((maxWidth - (maxRowCount + 1) * space) / maxRowCount).coerceAtMost(buttonWidthMax)
    /**
     * The height keeps the 28:55 shape of the max sizes. For example, width 110 with
     * buttonWidthMax 110 gives height buttonHeightMax.
     */
    var buttonHeight = buttonWidth * buttonHeightMax / buttonWidthMax
    var emojiSize = buttonHeight * 0.8f
    /**
     * Reactions with non-empty flags get a narrow button that holds only the emoji, with no count
     * area.
     */
    var buttonWidthSmall = emojiSize + space
    /**
     * Owned by this view and rebuilt from message on bind. Indices match list positions only after
     * rebuildButtons or sortAndReindex.
     */
    private val buttons = ArrayList<ReactionButton>()
    /**
     * Creates, positions and registers a button at the given grid index. reaction.flags must be
     * non-null, because !! throws. The text argument is only logged.
     */
    fun addButton(index: Int, reaction: Reaction, text: Boolean): ReactionButton {
        Logger.log("addButton", reaction.reaction, text)
        val getw = if (reaction.flags!!.length > 0) buttonWidthSmall.toInt() else buttonWidth
        val pos = computeButtonPosition(index, getw)
        val button = ReactionButton(pos.first, pos.second, getw, buttonHeight, index, reaction)
        button.setProgress(emojiSize, emojiSize)
        Logger.log("addefbergwv", reaction.imageLocation)
        // Without a stored imageLocation, the emoji is looked up in the companion cache and shown
        // at its first frame. A stored location plays fully when the reaction is already chosen.
        if (reaction.imageLocation == null) {
            button.imageReceiver.setAutoRepeat(3)
            val animatedEmoji = getReactionImage(reaction.reaction!!)
            animatedEmoji?.let { button.imageReceiver.setImage(it, "40_40_firstframe", null, null, null, 0, null, button, 0) }
        } else {
            button.imageReceiver.setAutoRepeat(2)
            button.imageReceiver.setImage(reaction.imageLocation, if (button.reaction.chosen) "40_40_nolimit" else "40_40_firstframe", null, null, null, 0, null, button, 0)
        }
        buttons.add(button)
        return button
    }

    /**
     * Animates only the first button whose flags belong to another user, stores its image
     * location, then stops. Any exception is printed rather than thrown.
     */
    fun animatePendingButton() {
        try {
            for (i in buttons) {
                if (i.reaction.flags!!.length > 0 && i.reaction.flags != UserSession.userId) {
                    i.imageReceiver.setAutoRepeat(2)
                    val animatedEmoji = getReactionImage(i.reaction.reaction!!)
                    animatedEmoji?.let {
                        // The tag mixes this view's hash with the current time.
                        it.tag = (hashCode() + System.currentTimeMillis() % 100000).toInt()
                        i.imageReceiver.setImage(it, "40_40_nolimit", null, null, null, 0, null, i, 0)
                        i.reaction.imageLocation = it
                    }
                    i.imageReceiver.startAnimation()
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Indices are assigned only to kept entries, so a disabled or zero-count result leaves no gap
     * in the grid. The buttons are not sorted here; they follow the order of results.
     */
    fun rebuildButtons() {
        buttons.clear()
        message?.reactions?.results?.let { lst ->
            var tmpIndex = 0
            for (r in lst) {
                if (r.enable != false && r.count > 0) {
                    addButton(tmpIndex, r, true)
                    tmpIndex++
                }
            }
        }
    }

    fun createReaction(reaction: String, areaType: AreaType): Reaction {
        val newReaction = Reaction()
        newReaction.reaction = reaction
        // Only private areas tag the reaction with the current user's id. Tagged reactions get the
        // narrow button and no count badge.
        if (areaType == AreaType.Private) newReaction.flags = UserSession.userId
        return newReaction
    }

    /**
     * preChosen true means reaction.chosen and count already hold the target state. The button is
     * then not toggled and its count is not changed, as selectReaction does for a new reaction.
     * With false, chosen flips and the count moves by one.
     */
    fun pressButton(button: ReactionButton, preChosen: Boolean) {
        var choose = button.reaction.chosen
        if (!preChosen) choose = !choose
        Logger.log("didPressReaction", "index: " + button.index + " ,choose:" + choose)
        if (choose) {
            button.imageReceiver.setAutoRepeat(2)
            val animatedEmoji = getReactionImage(button.reaction.reaction!!)
            animatedEmoji?.let {
                it.tag = (hashCode() + System.currentTimeMillis() % 100000).toInt()
                button.imageReceiver.setImage(it, "40_40_nolimit", null, null, null, 0, null, button, 0)
                button.imageReceiver.setAllowStartAnimation(true)
                button.imageReceiver.startAnimation()
                button.reaction.imageLocation = it
            }
            button.updateColors(choose)
            // The count rises only for untagged reactions on a real toggle. For example, 3 becomes
            // 4.
            if ((button.reaction.flags == null || button.reaction.flags!!.length == 0) && !preChosen) button.setCount(button.reaction.count + 1)
            button.imageReceiver.startAnimation()
            try {
                // Enforces single choice: each other chosen button is pressed with preChosen
                // false, which unchooses it and lowers its count. Exceptions from these nested
                // calls are printed rather than thrown.
                for (i in buttons) {
                    if (i != button && i.reaction.chosen) pressButton(i, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            button.imageReceiver.stopAnimation()
            button.imageReceiver.setAutoRepeat(3)
            val animatedEmoji = getReactionImage(button.reaction.reaction!!)
            animatedEmoji?.let { button.imageReceiver.setImage(it, "40_40_firstframe", null, null, null, 0, null, button, 0) }
            (parent as? ViewGroup)?.let { ViewAnimations.beginAutoTransition(it) }
            var count = button.reaction.count
            // Example: count 1 becomes 0, which removes the reaction from results and buttons. A
            // preChosen press keeps the stored count.
            if (!preChosen) count = (count - 1).coerceAtLeast(0)
            button.updateColors(choose)
            button.setCount(count)
            if (count == 0) {
                message?.reactions?.results?.remove(button.reaction)
                buttons.remove(button)
                // Rebuilding reassigns indices and positions so the grid closes the gap, and
                // requestLayout lets onMeasure shrink the view.
                rebuildButtons()
                requestLayout()
            }
        }
    }

    /**
     * Image receivers follow the view's window attachment, so animations start and stop with it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            for (i in buttons) {
                i.attachImage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            for (i in buttons) {
                i.detachImage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Buttons are painted before super.onDraw.
        for (i in buttons) i.draw(canvas)
        super.onDraw(canvas)
    }

    /**
     * Size comes from the same filter rebuildButtons uses, applied to message results. If it
     * throws, the count made so far is used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var w = 0
        var h = 0
        var size = 0
        try {
            message?.reactions?.results?.let { lst ->
                for (r in lst) {
                    if (r.enable != false && r.count > 0) size++
                }
            }
        } catch (e: Exception) {
        }
        if (size > 0) {
            val rowHeight = buttonHeight + space
            // Row count is the ceiling of size / 5. For example, 7 reactions give 1 + 1 = 2 rows,
            // so h = 2 * (buttonHeight + space) + space.
            h = ((size / maxRowCount) + if (size % maxRowCount > 0) 1 else 0) * rowHeight + space
            if (size >= maxRowCount) {
                // Five or more reactions always take a full row at the normal width.
                w = buttonWidth * maxRowCount + space * (maxRowCount + 1)
            } else {
                // The first result, the highest count after sorting, decides whether the narrow
                // width applies. The inner size > 0 test always holds here.
                val getw = if (size > 0) if ((message?.reactions?.results?.get(0)?.flags?.length
                                ?: 0) > 0) buttonWidthSmall.toInt() else buttonWidth else buttonWidth
                // Because size < 5 here, this equals size * getw + (size + 1) * space. For
                // example, 3 buttons of 100px with 10px spacing give 300 + 40 = 340.
                w = getw + (size - 1) % maxRowCount * getw + ((size - 1) % maxRowCount + 1) * space + space
            }
        }
        setMeasuredDimension(resolveMeasureSpec(w, widthMeasureSpec), resolveMeasureSpec(h, heightMeasureSpec))
    }

    /**
     * Acts only on ACTION_UP. The first hit button that is untagged or tagged with the current
     * user's id is pressed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            for (b in buttons) {
                if (b.contains(event.x, event.y) && (b.reaction.flags!!.length == 0 || b.reaction.flags == UserSession.userId)) {
                    // Offline taps show an error and are consumed without changing any state.
                    if (!AppUtils2.instance.isOnline(context)) {
                        mToast.ShowHttpError(context)
                        return true
                    }
                    pressButton(b, false)
                    // Order matters here: userIds follow the new chosen state before the sort, and
                    // the listener sees the final order and flag.
                    syncUserIds()
                    sortAndReindex()
                    // The flag passed is the chosen state after the press.
                    listener?.onReactionChanged(message, b.reaction, b.reaction.chosen, this)
                    return true
                }
            }
        }
        // Consuming every event inside a button, including ACTION_DOWN, is what makes Android
        // deliver the later ACTION_UP to this view.
        for (i in buttons) {
            if (i.contains(event.x, event.y)) return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Keeps each reaction's userIds in step with its chosen flag. A chosen reaction gains one
     * "userId-now-1" entry if it has none; an unchosen one loses the first matching entry.
     */
    fun syncUserIds() {
        try {
            for (b in buttons) {
                val reaction = b.reaction
                var currentUserId: String? = null
                reaction.userIds?.let { list ->
                    for (id in list) {
                        // Entries have the form userId-time-1. The trailing dash stops an id
                        // of 12 from matching an entry for 123.
                        if (id.startsWith("${UserSession.userId}-")) {
                            currentUserId = id
                            break
                        }
                    }
                }
                if (reaction.chosen) {
                    if (currentUserId == null) {
                        if (reaction.userIds == null) {
                            reaction.userIds = ArrayList()
                        }
                        reaction.userIds?.add(UserSession.userId + "-" + AppUtils2.instance.now() + "-1")
                    }
                } else {
                    currentUserId?.let { reaction.userIds?.remove(it) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * row and rowSpaceFactor are both the column index, and rows is index / 5. For example, index
     * 7, getw 100, space 10 and buttonHeight 50 give column 2 and row 1: x = 30 + 200 = 230 and y
     * = 60. Earlier columns are assumed to share getw.
     */
    fun computeButtonPosition(index: Int, getw: Int): Pair<Int, Int> {
        val rows = if (index == 0) 0 else index / maxRowCount
        val row = index % maxRowCount
        val rowSpaceFactor = index % maxRowCount
        val x = (rowSpaceFactor + 1) * space + row * getw
        val y = rows * (buttonHeight + space)
        return Pair(x, y)
    }

    /**
     * EXACTLY forces the parent's size, AT_MOST caps the desired size, and UNSPECIFIED keeps it.
     */
    fun resolveMeasureSpec(desired: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> desired.coerceAtMost(size)
            else -> desired
        }
    }

    /**
     * Toggles a reaction by its string. An existing usable button is pressed. A result without a
     * button is edited directly, with no online check or listener call. An unknown reaction is
     * created as chosen with count 1. With backServer true, userIds are not synced here and the
     * listener is not called.
     */
    fun selectReaction(reaction: String, areaType: AreaType, backServer: Boolean) {
        Logger.log("selectReaction", "------------------------------")
        val buttonFind = buttons.lastOrNull { it.reaction.reaction == reaction && (it.reaction.flags!!.length == 0 || it.reaction.flags == UserSession.userId) }
        val size = buttons.size
        Logger.log("selectReaction", "1", reaction, "buttonFind:$buttonFind , size:$size")
        if (buttonFind == null) {
            // Matches results hidden from the grid, such as those disabled or at count zero.
            val reactionFind = message?.reactions?.results?.lastOrNull { it.reaction == reaction && (it.flags!!.length == 0 || it.flags == UserSession.userId) }
            Logger.log("selectReaction", "2", "reactionFind(from message?.reactions):$reactionFind")
            if (reactionFind == null) {
                Logger.log("selectReaction", "2.1", "create new Reaction Object")
                if (!AppUtils2.instance.isOnline(context)) {
                    mToast.ShowHttpError(context)
                    return
                }
                val newReaction = createReaction(reaction, areaType)
                newReaction.chosen = true
                // Starts from the count that Reaction() begins with, plus this user's vote.
                newReaction.count = newReaction.count + 1
                if (newReaction.userIds == null) newReaction.userIds = ArrayList()
                val serverTime = AppUtils2.instance.now()
                newReaction.userIds?.add(UserSession.userId + "-" + serverTime + "-1")

                message?.reactions?.results?.add(newReaction)
                // The new reaction goes to the end of the grid. The pressButton call with
                // preChosen true below plays its animation and unchooses the others without
                // counting again.
                val button = addButton(buttons.size, newReaction, false)
                requestLayout()
                pressButton(button, true)
                if (backServer.not()) {
                    syncUserIds()
                    listener?.onReactionChanged(message, button.reaction, true, this)
                }
            } else {
                Logger.log("selectReaction", "2.2", "add count")
                // Here the toggle edits the model only. The rebuild below decides whether a button
                // appears.
                reactionFind.chosen = !reactionFind.chosen
                if (reactionFind.chosen) {
                    reactionFind.count = reactionFind.count + 1
                } else {
                    reactionFind.count = (reactionFind.count - 1).coerceAtLeast(0)
                }
                if (reactionFind.count == 0) {
                    message?.reactions?.results?.remove(reactionFind)
                }
                rebuildButtons()
            }
        } else {
            if (!AppUtils2.instance.isOnline(context)) {
                mToast.ShowHttpError(context)
                return
            }
            Logger.log("selectReaction", "3", "")
            pressButton(buttonFind, false)
            if (backServer.not()) {
                syncUserIds()
                listener?.onReactionChanged(message, buttonFind.reaction, buttonFind.reaction.chosen, this)
            }
        }
        sortAndReindex()
        // Hides the whole view when no reaction remains.
        visibility = if (buttons.isEmpty()) GONE else VISIBLE
    }

    /**
     * isLeft must be set before rebuildButtons, because each ReactionButton's init calls
     * updateColors, which reads isLeft. Sorting first creates the buttons in count order.
     */
    fun bindMessage(msg: BaseMessage, left: Boolean, listener: OnReactionListener?) {
        this.listener = listener
        this.message = msg
        sortResults()
        this.isLeft = left
        rebuildButtons()
        requestLayout()
        visibility = if (buttons.isEmpty()) GONE else VISIBLE
    }

    /**
     * Holds one button's geometry in this view's pixels, its image receiver bound to the parent
     * view, and its count badge. Properties initialize in declaration order, so the first init
     * block runs before the paints, and the last init block runs after all of them.
     */
    inner class ReactionButton(var x: Int, var y: Int, val width: Int, val height: Int, var index: Int, val reaction: Reaction) {
        var imageReceiver: ImageReceiver

        init {
            imageReceiver = ImageReceiver(this@ReactionGroupHolder)
            imageReceiver.setParentView(this@ReactionGroupHolder)
        }

        var progressWidth = -1f
        var progressHeight = -1f
        var countDrawer = AnimatedBadge(this@ReactionGroupHolder, false)
        var color = 0
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fun attachImage() {
            imageReceiver.onAttachedToWindow()
        }

        fun detachImage() {
            imageReceiver.onDetachedFromWindow()
        }

        fun contains(px: Float, py: Float): Boolean {
            // The bounds are inclusive on all four edges.
            return px >= x && px <= x + width && py >= y && py <= y + height
        }

        fun draw(canvas: Canvas) {
            // rectTmp is a shared scratch rect. It is filled and used right away.
            val rectF = AppUtils2.instance.rectTmp
            rectF[x.toFloat(), y.toFloat(), (x + width).toFloat()] = (y + height).toFloat()
            // A radius of half the height gives pill-shaped ends.
            val r = height / 2f
            fillPaint.color = color
            canvas.drawRoundRect(AppUtils2.instance.rectTmp, r, r, fillPaint)
            if (progressWidth != -1f && progressHeight != -1f) {
                // The emoji sits 8% of its width from the left edge and is centred vertically.
                // Without a progress size it fills the button.
                imageReceiver.setImageCoords(x + progressWidth * (0.08f), y + (height - progressHeight) / 2f, progressWidth, progressHeight)
            } else {
                imageReceiver.setImageCoords(x.toFloat(), y.toFloat(), width.toFloat(), height.toFloat())
            }
            imageReceiver.draw(canvas)
            if (reaction.flags!!.length == 0) {
                // Tagged reactions never show a count. A zero count is skipped once the badge's
                // progress has reached 1.
                if (reaction.count == 0 && countDrawer.progress == 1f) return
                canvas.save()
                // The badge offset scales with width / buttonWidthMax, so narrower buttons keep
                // their proportions.
                val p = width.toFloat() / buttonWidthMax
                canvas.translate(x + p * ((AppUtils2.instance.dp(5f) + AppUtils2.instance.dp(20f)).toFloat() + AppUtils2.instance.dp(2f)), y.toFloat())
                countDrawer.draw(canvas)
                canvas.restore()
            }
        }

        /**
         * Also writes reaction.chosen, so calling it changes the model as well as the paint.
         * Colours depend on both bubble side and chosen state.
         */
        fun updateColors(choose: Boolean) {
            reaction.chosen = choose
            color = if (!isLeft && choose) {
                textPaint.color = Color.WHITE
                getColorCompat(context, R.color.popup_first_color)
            } else if (!isLeft && !choose) {
                textPaint.color = Color.WHITE
                getColorCompat(context, R.color.popup_background_color)
            } else if (isLeft && choose) {
                textPaint.color = Color.WHITE
                getColorCompat(context, R.color.colorBorderRight)
            } else {
                textPaint.color = getColorCompat(context, R.color.messageBallonMine)
                getColorCompat(context, R.color.colorBackgroundRight)
            }
        }

        fun setProgress(w: Float, h: Float) {
            progressWidth = w
            progressHeight = h
            invalidate()
        }

        /**
         * Writes the count into the shared Reaction and animates the badge to it.
         */
        fun setCount(count: Int) {
            reaction.count = count
            countDrawer.setValue(count, true)
        }

        init {
            // Text size scales with the button width, the same factor the badge offset uses.
            textPaint.textSize = AppUtils2.instance.dp(12f) * (buttonWidth.toFloat() / buttonWidthMax)
            textPaint.typeface = AppUtils2.instance.getTypeface("font.ttf")
            countDrawer.hideWhenZero = false
            countDrawer.useLocalizedDigits = true
            countDrawer.setSize(height - AppUtils2.instance.dp(1f), width)
            countDrawer.textPaint = textPaint
            // The initial value is set without animation. attachImage runs at creation, so buttons
            // made while the view is attached start loading at once.
            countDrawer.setValue(reaction.count, false)
            countDrawer.setMode(2)
            countDrawer.gravity = Gravity.LEFT
            updateColors(reaction.chosen)
            attachImage()
        }
    }

    interface OnReactionListener {
        /**
         * chosen is the reaction's state after the change.
         */
        fun onReactionChanged(message: BaseMessage?, reaction: Reaction, chosen: Boolean, reactionHolder: ReactionGroupHolder)
    }

    /**
     * Buttons are sorted by count, highest first. Sorting is stable, so equal counts keep their
     * order. Only buttons whose index changed are moved, and the view is redrawn only then. Widths
     * do not change, so no new layout is requested.
     */
    fun sortAndReindex() {
        sortResults()
        try {
            if (buttons.size > 1) {
                buttons.sortWith(ButtonCountComparator())
            }
            var dirty = false
            buttons.forEachIndexed { i, b ->
                if (b.index != i) {
                    b.index = i
                    val pos = computeButtonPosition(i, b.width)
                    b.x = pos.first
                    b.y = pos.second
                    dirty = true
                }
            }
            if (dirty) {
                invalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sorts the model list in place, highest count first, so later rebuilds and onMeasure's
     * first-entry width check follow that order.
     */
    fun sortResults() {
        try {
            message?.reactions?.results?.let { lst ->
                if (lst.size > 1) {
                    lst.sortWith(ReactionCountComparator())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        val defaultCount = 8
        /**
         * cacheLoaded and lock guard the one-time build of reactionMap.
         */
        private var cacheLoaded = false
        /**
         * nextId is the starting id for generated ImageLocations, and it is incremented once per
         * emoji.
         */
        var nextId: Long = 70144541
        private val lock = Any()
        private var reactionMap = HashMap<String?, ImageLocation>()


        /**
         * reactionNames and areaReactions are declared above the init block, so they are set
         * before loadAreaReactions runs in it.
         */
        var reactionNames = ArrayList<String>()
        var areaReactions = HashMap<String, ArrayList<String>>()

        // loads the general reaction list once; reactionsByKey is then reset by its own initializer below
        init {
            loadAreaReactions(null, null)
        }

        var reactionsByKey = HashMap<String, ImageLocation?>()
        /**
         * Builds reactionMap once, after MessageTextChecker.emojiMap has entries. While that map
         * is null or empty, cacheLoaded stays false and later calls try again. Each entry gets a
         * new id, a URL from buildEmojiUrl and type 1.
         */
        fun getReactionMap(): HashMap<String?, ImageLocation> {
            if (!cacheLoaded) {
                synchronized(lock) {
                    if (reactionMap.isEmpty()) {
                        val rMap = MessageTextChecker.emojiMap
                        if (rMap == null || rMap.isEmpty()) return@synchronized
                        cacheLoaded = true
                        val rMap1 = MessageTextChecker.emojiMap
                        rMap1?.let {
                            for ((key, _) in it) {
                                reactionMap[key] = ImageLocation().apply {
                                    id = nextId++
                                    path = MessageTextChecker.buildEmojiUrl(key)
                                    type = 1
                                }
                            }
                        }
                    }
                }
            }
            return reactionMap
        }

        @JvmStatic
        fun loadReactions(areaType: AreaType?, areaId: String?): List<ReactionPayload> {
            val list = ArrayList<ReactionPayload>()

            if (areaId == null || areaType == null) {
                for (p in reactionNames) {
                    list.add(ReactionPayload().apply { reaction = p })
                }
            } else {
                var res = areaReactions["$areaType-$areaId"]
                if (res == null || res.isEmpty()) {
                    loadAreaReactions(areaType, areaId)
                    res = areaReactions["$areaType-$areaId"]
                }
                res?.let {
                    for (p in res) {
                        list.add(ReactionPayload().apply { reaction = p })
                    }
                }
            }
            return list
        }

        @JvmStatic
        fun getReactionImage(reaction: String): ImageLocation? {
            if (reaction.isEmpty()) return null
            return getReactionMap()[reaction]
        }

        /**
         * The global branch refreshes reactionNames from preferences, drops nulls, and maps each
         * name to its cached image. The area branch stores that area's filtered list under its key
         * and replaces reactionsByKey with an empty map.
         */
        fun loadAreaReactions(areaType: AreaType?, areaId: String?) {
            if (areaId == null || areaType == null) {
                val items = HashMap<String, ImageLocation?>()
                reactionNames = ArrayList(AppPreferences.getInstance().getAllowedReactions(null, null).filterNotNull())
                for (p in reactionNames) {
                    items[p] = getReactionMap()[p]
                }
                reactionsByKey = items
            } else {
                val items = HashMap<String, ImageLocation?>()
                areaReactions["$areaType-$areaId"] = ArrayList(AppPreferences.getInstance().getAllowedReactions(areaType, areaId).filterNotNull())
                reactionsByKey = items
            }
        }
    }
}
