/*
 * Draws a horizontal strip of emoji category tabs and lets the user pick one. setPack builds the
 * items in a fixed order: a first action tab, a second action tab that expands into a row of
 * category frames, one tab per custom emoji pack, and a final checkable action tab, with each
 * item's kind equal to its slot in that order. onDraw walks the items left to right and hands each
 * one the running x shift returned by the items before it, while a shared countdown drives the
 * slide of the selection highlight. Taps go through hitTest and selectItem, which update the
 * selection and report it to the SelectionListener.
 */
package ir.melvono.baham.util.emoji.popup

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cache.AnimationCache
import ir.melvono.baham.R
import data.SvgThumbs
import emoji.EmojiDocuments
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.CustomEmojiPack
import ir.melvono.baham.util.ImageReceiver
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.svg.SvgDrawable
import ir.melvono.baham.util.utils.AppUtils2
import media.AnimationSource
import events.EventBus
import media.PhotoSizes
import res.Placeholders
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx
import app.preferences.AppPreferences

class EmojiPackCatView(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), EventBus.EventListener {
    /**
     * Receives the result of taps: onCatSelected(0) for the first tab, onCatSelected(n) with n
     * from 1 to the frame count for the expanded category row, onPackSelected with a pack or null,
     * and onOtherSelected for the checkable tab.
     */
    interface SelectionListener {
        fun onCatSelected(i: Int)
        fun onPackSelected(customEmojiPack: CustomEmojiPack?)
        fun onOtherSelected()
    }

    /**
     * Fill color of the expanded category pill, applied through catPaint.
     */
    private val catColor = context.getColorCompat(2131101074)
    val paint: Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    val catPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = catColor
    }
    /**
     * Tabs in strip order; setPack rebuilds them and release empties them, and each item's kind
     * equals its index here.
     */
    private val items = arrayListOf<CatItem>()
    private val catSize = 24.intDpToPx().toFloat()
    private val spacing = 4.intDpToPx().toFloat()
    private val catPadding = 6.intDpToPx()
    /**
     * Width and height of one tab: the 24dp icon plus 10dp, so 34dp.
     */
    private val itemStep = catSize + 10.intDpToPx()
    /**
     * While true, onMeasure reserves room for the expanded category row; it starts true, so the
     * first measure already includes that room.
     */
    private var expanded = true
    /**
     * Length of the selection slide in milliseconds; onDraw counts animTimeProcess down from it
     * using wall-clock time.
     */
    val animTime = 800f
    var animTimeProcess = animTime
    /**
     * Index into frames of the highlighted category in the expanded row; callbacks report it plus
     * one.
     */
    private var selectedIndex = 0
    /**
     * Separate countdown that is refilled only when a selection collapses the strip; while it is
     * positive, PackItem.draw shifts its icon by lastPos.
     */
    var animTimeBackDefaultProcess = animTime
    /**
     * Shared by all items: the x where the highlight last came to rest, used as the start of the
     * next slide.
     */
    private var animStartX = 0f
    private val selectedColor = context.getColorCompat(R.color.ripple_material_light)
    private val lockColor = context.getColorCompat(2131099729)
    /**
     * Category icons shown when the second action tab is expanded; their count sets both the
     * expanded width in onMeasure and the index range in hitTest.
     */
    private val frames = arrayOf(
        context.getDrawableCompat(2131231725, null, lockColor),
        context.getDrawableCompat(2131231719, null, lockColor),
        context.getDrawableCompat(2131231721, null, lockColor),
        context.getDrawableCompat(2131231718, null, lockColor),
        context.getDrawableCompat(2131231726, null, lockColor),
        context.getDrawableCompat(2131231722, null, lockColor),
        context.getDrawableCompat(2131231723, null, lockColor),
        context.getDrawableCompat(2131231720, null, lockColor)
    )
    /**
     * Both are built on first use, not at construction.
     */
    private val lockDrawable by lazy { createLockIcon(context) }
    val flatColors by lazy { createFlatColors(context) }

    private fun createLockIcon(c: Context) = c.getDrawableCompat(
        2131231865,
        null,
        Color.WHITE
    )

    private fun createFlatColors(context: Context) = intArrayOf(
        context.getColorCompat(2131100047),
        context.getColorCompat(2131100045),
        context.getColorCompat(2131100057),
        context.getColorCompat(2131100059),
        context.getColorCompat(2131100051),
        context.getColorCompat(2131100043),
        context.getColorCompat(2131100055)
    )

    init {
        EventBus.getInstance().addObserver(this, EventBus.redrawRequested)
    }

    /**
     * Scratch rectangle reused by every item's draw, so drawing allocates no new rects.
     */
    val rectTmp = RectF()
    var callback: SelectionListener? = null
    /**
     * Time of the previous animated frame; 0 means none, so the first frame after a reset
     * subtracts nothing from the countdowns.
     */
    var lastDrawingTime = 0L

    /**
     * Resolves a size against a measure spec: EXACTLY takes the parent's size, AT_MOST caps the
     * desired size, and UNSPECIFIED keeps it.
     */
    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            View.MeasureSpec.EXACTLY -> specSize
            View.MeasureSpec.AT_MOST -> minOf(desiredSize, specSize)
            else -> desiredSize
        }
    }

    /**
     * Redraw events from the bus repaint the strip; other event ids are ignored.
     */
    override fun onEvent(id: Int, account: Int, vararg args: Any?) {
        if (id == EventBus.redrawRequested)
            invalidate()
    }

    /**
     * Returns whether the state changed; a change triggers relayout because the measured width
     * depends on expanded.
     */
    fun updateExpanded(expanded: Boolean): Boolean {
        return if (this.expanded != expanded) {
            this.expanded = expanded
            requestLayout()
            true
        } else {
            false
        }
    }

    /**
     * Selecting kind 1 expands the strip and any other kind collapses it. Checkable action items
     * never take the selection. For the other items, a real tap (isPress false) that moves the
     * selection from another item restarts the slide by refilling animTimeProcess and zeroing
     * lastDrawingTime. With isPress true the selection changes quietly, with no animation restart
     * and no callbacks.
     */
    fun selectItem(item: CatItem, isPress: Boolean = false) {
        val expandedNew = item.kind == 1
        val expandedChanged = updateExpanded(expandedNew)
        var reselected = false
        if (item is ActionItem && item.isCheckable()) {
            reselected = false
        } else {
            for (other in items) {
                if (!isPress && other.selected && item != other) {
                    animTimeProcess = animTime
                    // Only a change that collapses the strip refills the pack-icon return
                    // countdown.
                    if (expandedChanged && !expanded)
                        animTimeBackDefaultProcess = animTimeProcess
                    lastDrawingTime = 0
                }
                if (other == item && other.selected) {
                    reselected = true
                }
                other.selected = false
            }
            item.selected = true
        }
        invalidate()
        // Callback routing: tapping the first tab (kind 0, not checkable) reports onCatSelected(0)
        // and then onPackSelected(null), a pack tab reports its pack, and a checkable tab reports
        // onOtherSelected.
        if (!isPress) {
            if (item.kind == 0) {
                callback?.onCatSelected(0)
            }
            if (item is ActionItem && !item.isCheckable()) {
                callback?.onPackSelected(null)
                if (!reselected && item.kind == 1)
                    callback?.onCatSelected(1)
            } else if (item is PackItem) {
                // PackItems built by setPack have kind 2 or higher, so this passes the pack; kind
                // 0 would pass null.
                callback?.onPackSelected(if (item.kind != 0) item.pack else null)
            } else {
                callback?.onOtherSelected()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getInstance().addObserver(this, EventBus.redrawRequested)
        // An exception from one item is printed and ends the loop, so the items after it stay
        // unattached.
        try {
            for (a in items) {
                a.onAttach()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the listener added in init and on attach; release() also calls this directly.
        EventBus.getInstance().removeObserver(this, EventBus.redrawRequested)
        try {
            for (a in items) {
               a.onDetach()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each frame, animTimeProcess and animTimeBackDefaultProcess drop by the elapsed milliseconds;
     * for example, frames 16 ms apart take 800 down to 784. While time remains, the view
     * invalidates itself to draw the next frame, so the animation runs about 800 ms from the last
     * reset.
     */
    override fun onDraw(canvas: Canvas) {
        val animationInProgress = if (animTimeProcess > 0) {
            val newTime = System.currentTimeMillis()
            if (lastDrawingTime < 1)
                lastDrawingTime = newTime

            animTimeProcess -= (newTime - lastDrawingTime)
            animTimeBackDefaultProcess -= (newTime - lastDrawingTime)
            lastDrawingTime = newTime
            true
        } else false

        // Each item receives the sum of the values returned by the items before it; only the
        // expanded second tab returns a non-zero value, which pushes every later item right by the
        // width of its row.
        var offset = 0
        for (item in items) {
            offset += item.draw(canvas, offset)
        }
        super.onDraw(canvas)
        if (animationInProgress)
            invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // When expanded, seven extra category cells are added: 7 × (24dp + 6dp) = 210dp. With 5
        // items, for example: 5 × 34dp + 6 × 4dp + 210dp = 404dp, which is then raised to the
        // display width if that is wider.
        val expandedCatSize = if (expanded) (catSize + catPadding) * (frames.size - 1) else 0f
        val desiredWidth = maxOf(
            AppUtils2.instance.displaySize.x.toFloat(),
            itemStep * items.size + spacing * (items.size + 1) + expandedCatSize
        ).toInt()
        // The 34dp tab plus 4dp spacing gives a height of 38dp.
        val desiredHeight = (itemStep + spacing).toInt()
        setMeasuredDimension(
            measureDimension(desiredWidth, widthMeasureSpec),
            measureDimension(desiredHeight, heightMeasureSpec)
        )
    }

    /**
     * Consumes every event so the whole gesture stays with this view; the selection happens on
     * ACTION_UP, at the first item whose hitTest matches.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            for (item in items) {
                if (item.hitTest(event.x, event.y)) {
                    selectItem(item)
                    break
                }
            }
        }
        return true
    }

    /**
     * Clears the callback first so that detaching fires no selection. It then calls
     * onDetachedFromWindow directly to unregister and detach the items even if the view stays
     * attached, and finally empties the shared AnimationCache instance and the item list.
     */
    fun release() {
        callback = null
        onDetachedFromWindow()
        AnimationCache.getInstance().clear()
        items.clear()
    }

    /**
     * Acts only when cat is 0 and the first or second tab is selected. It resets the category
     * index and quietly selects the first tab, which also collapses the strip. The emulated
     * hitTest on a kind-0 item returns true without touching selectedIndex. With fewer than two
     * items, the index error is caught and printed.
     */
    fun setDefaultCat(cat: Int) {
        try {
            if ((items[0].selected || items[1].selected) && cat == 0) {
                selectedIndex = 0
                items[0].hitTest(0f, 0f, true)
                selectItem(items[0], true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each item gets its slot as its kind: 0 and 1 for the two action tabs, 2 onward for packs,
     * and newItems.size for the trailing checkable tab. With two packs, for example, the kinds are
     * 0, 1, 2, 3 and 4. Every item is itemStep square, drawn half a spacing from the top, with
     * spacing as its gap.
     */
    fun setPack(packs: ArrayList<CustomEmojiPack>) {
        var offset = 0
        val newItems = ArrayList<CatItem>()
        newItems.add(ActionItem(2131231724, false, offset, itemStep, itemStep, spacing / 2.0f, spacing))
        // The first tab starts selected every time packs are set.
        newItems[offset++].selected = true
        newItems.add(ActionItem(2131231725, false, offset, itemStep, itemStep, spacing / 2.0f, spacing))
        offset++
        for (pack in packs) {
            newItems.add(PackItem(pack, offset, itemStep, itemStep, spacing / 2.0f, spacing))
            offset++
        }
        newItems.add(
                ActionItem(2131231916, true, newItems.size, itemStep, itemStep, spacing / 2.0f, spacing)
        )
        // Old items are detached before they are dropped, so their image receivers get the detach.
        // New items attach here only if the view is already attached; otherwise onAttachedToWindow
        // attaches them.
        try {
            for (a in items) {
                a.onDetach()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        items.clear()
        items.addAll(newItems)
        if (isAttachedToWindow)
            for (a in items) a.onAttach()
        requestLayout()
    }

    /**
     * kind is both the slot index and the role: 0 and 1 are the fixed action tabs, and higher
     * values are later tabs. offset is the item's top y and gap is the spacing between tabs.
     * drawPos holds the x shift from the last draw, and hitTest uses it to find where the item was
     * actually painted.
     */
    abstract inner class CatItem(val kind: Int, val width: Float, val height: Float, val offset: Float, val gap: Float) {
        abstract fun onAttach()
        abstract fun onDetach()
        abstract fun draw(canvas: Canvas, offset: Int): Int
        var selected = false
        var drawPos = 0
        var lastPos = 0
        /**
         * The horizontal range for slot k starts at drawPos + k × itemStep + (k+1) × gap; an
         * unshifted slot 2 with 34dp steps and a 4dp gap spans 80dp to 114dp. For the second tab
         * the range grows by the width of its drawn row. emulated forces a hit. On the second tab,
         * a hit picks a frame index, and a changed index is reported as index+1 unless the hit was
         * emulated or forced.
         */
        fun hitTest(x: Float, y: Float, emulated: Boolean = false, forceIndex: Int? = null): Boolean {
            val xOffset = when {
                kind > 1 -> drawPos.toFloat()
                else -> 0f
            }
            val from = xOffset + itemStep * kind + (kind + 1) * gap
            val to = from + itemStep + if (kind == 1) drawPos else 0
            val bottom = itemStep
            val res = emulated || (x in from..to && y in 0f..bottom)
            if (res && kind == 1) {
                // picks the expanded category icon under the touch point
                val idx = if (forceIndex != null) {
                    forceIndex
                } else {
                    if (selected) {
                        // The touch's fraction across the row maps to a frame; with eight frames,
                        // a touch 40% across gives 3.2, so index 3. An unselected tab always
                        // resolves to index 0.
                        val currentRelativePos = (x - from) / (to - from)
                        (currentRelativePos * frames.size).toInt().coerceIn(0, frames.size - 1)
                    } else {
                        0
                    }
                }
                if (idx != selectedIndex) {
                    selectedIndex = idx
                    if (!emulated && forceIndex == null)
                        callback?.onCatSelected(selectedIndex + 1)
                }
            }
            return res
        }
    }

    inner class ActionItem(private val resId: Int, private val checkable: Boolean, kind: Int, width: Float, height: Float, offset: Float,gap: Float) :
        CatItem(kind, width, height, offset,gap) {
        private val icon = context.getDrawableCompat(resId, null, context.getColorCompat(2131099729))
        override fun onAttach() {}
        override fun onDetach() {}

        /**
         * The incoming offset is the running shift from earlier items. The return value is this
         * item's extra width: 7 × (catSize + catPadding) for the expanded second tab, and 0
         * otherwise. For kinds 0 and 1 the return value is also stored in drawPos for hitTest.
         */
        override fun draw(canvas: Canvas, offset: Int): Int {
            if (kind > 1)
                drawPos = offset
            val xOffset = gap * (kind + 1) + width * kind
            val tabOffset = offset
            val actionIconSelected = selected && kind == 1
            val iconSize = catSize.toInt()
            val itemSize = catSize + catPadding
            // Progress runs from 0.5 to 1, never from 0; for example, 400 ms left of 800 gives
            // 0.5/2 + 0.5 = 0.75.
            val animProgress = ((animTime - animTimeProcess) / animTime).coerceIn(0f, 1f) / 2.0f + 0.5f
            // On the expanded second tab, the pill runs from just left of the tab to frames.size ×
            // (catSize + catPadding) × progress. Its radius is half the view height, so it is
            // fully rounded, and it is filled through catPaint.
            val contentOffset = if (actionIconSelected) {
                val staticSize = iconSize + catPadding
                rectTmp.set(
                    xOffset - spacing,
                    this.offset,
                    xOffset + frames.size * staticSize * animProgress,
                    this.offset + height
                )
                val r = this@EmojiPackCatView.height/2f
                paint.color = selectedColor
                canvas.drawRoundRect(rectTmp, r, r, catPaint)
                0
            } else {
                // The highlight slides from animStartX toward this tab; with animStartX 100,
                // xOffset 300 and progress 0.75 it starts at 300 − 200 × 0.25 = 250. Once progress
                // reaches 1, the resting x is saved for the next slide.
                if (selected) {
                    val start = if (animProgress < 1f) {
                        xOffset - (xOffset - animStartX) * (1.0f - animProgress)
                    } else {
                        animStartX = xOffset
                        xOffset
                    }
                    rectTmp.set(start, this.offset, start + width, this.offset + height)
                    val r = this@EmojiPackCatView.height/6f
                    paint.color = selectedColor
                    canvas.drawRoundRect(rectTmp, r, r, paint)
                }
                // Only action tabs past slot 1 shift their icon by the running offset.
                if (kind > 1) tabOffset else 0
            }
            val xo = xOffset + (width - catSize) / 2 + contentOffset
            val yo = this.offset + (height - catSize) / 2
            var t = 0
            if (actionIconSelected) {
                // Frame i sits at xOffset + i × itemSize × progress, so the row unfolds from half
                // spacing to full spacing. The selected frame gets a round backing 2dp larger than
                // the icon on each side. t sums itemSize for every frame after the first, which
                // matches the width onMeasure reserves.
                for ((i, frame) in frames.withIndex()) {
                    val x = xOffset + i * itemSize * animProgress
                    if (selectedIndex == i) {
                        val m = 2.intDpToPx()
                        val y = (height - catSize) / 2
                        rectTmp.set(x - m, this.offset + y - m, x + catSize + m, this.offset + height - y + m)

                        val r2 = this@EmojiPackCatView.height/2f
                        paint.color = selectedColor
                        canvas.drawRoundRect(rectTmp, r2, r2, paint)
                    }
                    canvas.save()
                    canvas.translate(x, yo)
                    frame?.setBounds(0, 0, iconSize, iconSize)
                    frame?.draw(canvas)
                    canvas.restore()
                    if(i>0)
                        t+=itemSize.toInt()
                }
            } else {
                canvas.save()
                canvas.translate(xo, yo)
                icon?.setBounds(0, 0, catSize.toInt(), catSize.toInt())
                icon?.draw(canvas)
                canvas.restore()
            }
            // For kind > 1, drawPos was already set to the incoming offset at the start.
            if (kind <= 1)
                drawPos = t
            return t
        }

        fun isCheckable() = checkable
    }

    inner class PackItem(val pack: CustomEmojiPack, kind: Int, width: Float, height: Float, offset: Float,gap: Float)
        : CatItem(kind, width, height, offset,gap) {
        /**
         * Loads and draws the pack thumbnail; it is attached and detached along with the view
         * through onAttach and onDetach.
         */
        private val imageReceiver = ImageReceiver(this@EmojiPackCatView).apply { setParentView(this@EmojiPackCatView) }
        /**
         * A pack whose active value is null gets a lock badge drawn over its icon.
         */
        private var inactive = pack.active == null

        init {
            loadThumb()
        }

        override fun draw(canvas: Canvas, offset: Int): Int {
            // lastPos keeps the last non-zero shift, so after a collapse (offset 0) it still holds
            // the width of the expanded row.
            drawPos = offset
            if (offset > 0)
                lastPos = offset
            val animProgress = ((animTime - animTimeProcess) / animTime).coerceIn(
                0.0f,
                1f
            ) / 2.0f + 0.5f
            // Unlike action tabs, the whole position, highlight included, moves by the incoming
            // shift scaled by progress, so pack tabs travel from half the shift to the full shift
            // as the row unfolds.
            val xOffset = gap * (kind + 1) + width * kind + offset * animProgress
            if (selected) {
                val start = if (animProgress < 1) {
                    xOffset - ((xOffset - animStartX) * (1.0f - animProgress))
                } else {
                    animStartX = xOffset
                    xOffset
                }
                rectTmp.set(start, this.offset, start + width, this.offset + height)
                val r = this@EmojiPackCatView.height/6f
                paint.color = selectedColor
                canvas.drawRoundRect(rectTmp, r, r, paint)
            }
            var xo = xOffset + (width - catSize) / 2
            var yo = this.offset + (height - catSize) / 2
            // While the return countdown is positive, the icon is pushed right by lastPos × (1 −
            // progress); lastPos 210 px at progress 0.75 adds 52.5 px, and this shrinks to 0 as
            // progress reaches 1.
            if (animProgress < 1.0f) {
                if (animTimeBackDefaultProcess > 0)
                    xo -= -lastPos * (1.0f - animProgress)
            }
            canvas.save()
            canvas.translate(xo, yo)
            imageReceiver.setImageCoords(0f, 0f, catSize, catSize)
            imageReceiver.draw(canvas)
            canvas.restore()
            if (inactive) {
                // The badge size is catSize / 2.3, truncated, so 66 px icons give 28 px. The badge
                // sits at the icon's bottom-right corner, pushed out by spacing, and its corner
                // radius of r/2 makes it a circle.
                val r = (catSize / 2.3f).toInt()
                val cxo = xo + catSize
                val cyo = yo + catSize
                val circleX = cxo - r + spacing
                val circleY = cyo - r + spacing
                canvas.save()
                canvas.translate(circleX, circleY)
                rectTmp.set(0f, 0f, r.toFloat(), r.toFloat())
                val cr = r / 2.0f
                // The badge color cycles through flatColors by slot; with seven colors, slot 9
                // takes entry 2.
                paint.color = flatColors[kind % flatColors.size]
                canvas.drawRoundRect(rectTmp, cr, cr, paint)
                canvas.restore()
                // The lock icon is inset by 15% of r on each side; with r = 28, offset is 8.4, the
                // size is 28 − 8 = 20 and the inset is 4.
                val offset = r.toFloat() * 0.3f
                val lsize = r - offset.toInt()
                val loffset = (offset / 2.0f).toInt()
                canvas.save()
                canvas.translate(circleX + loffset, circleY + loffset)
                lockDrawable?.setBounds(0, 0, lsize, lsize)
                lockDrawable?.draw(canvas)
                canvas.restore()
            }
            // Returns 0, so pack tabs never widen the strip for later items.
            return 0
        }

        override fun onAttach() {
            imageReceiver.onAttachedToWindow()
        }

        override fun onDetach() {
            imageReceiver.onDetachedFromWindow()
        }

        /**
         * Only the pack's first emoji is used; with no emoji, or no document from it, the receiver
         * gets no image. The filter strings come out as "25_25_pcache" and
         * "25_25_pcache_compress", with "_g" appended for webm.
         */
        private fun loadThumb() {

            val emoji: CustomAttr? = pack.emojies?.firstOrNull()
            emoji?.let {
               val id = it.id
            }
            val document = emoji?.let { EmojiDocuments.toDocument(it) } ?: return
            imageReceiver.setUniqueKeyPrefix(2.toString() + "_")
            val animationDisabled = !AppPreferences.getInstance().isAutoPlay()
            val filter = 25.toString() + "_" + 25 + "_pcache"
            var animatedFilter: String? = filter + "_compress"
            val thumb = PhotoSizes.getClosestWithSize(document.thumbs, 90)
            val animatedEmoji: AnimationSource?
            val svgThumb: SvgDrawable
            // webm documents animate from the document itself, with an svg built from its thumbs.
            // Other documents use a 512 × 512 placeholder svg and, unless format is 1, an
            // animation path built from the server host, the first thumb's folder, the name and
            // the id. Format 1 stays static, with no animated filter.
            if ("video/webm" == document.mimeType) {
                animatedEmoji = AnimationSource.forDocument(document)
                animatedFilter = animatedFilter + "_g"
                svgThumb = SvgThumbs.getSvgThumb(document.thumbs, "-7829368", 0.2f)
            } else {
                val keyPrefix = 2.toString() + "_"
                svgThumb = SvgThumbs.getSvgThumbOfSize(Placeholders.emojiPlaceholder, 512, 512, -7829368, 0.2f)
                if (document.format != 1) {
                    animatedEmoji = AnimationSource.forDocument(document).apply {
                        path =
                            Public_Data.getServerHost() + document.thumbs[0].location.folder + "/" + document.name + "_" + document.id + ".bae"
                    }
                } else {
                    animatedEmoji = null
                    animatedFilter = null
                }
            }
            // The still thumbnail path is built the same way from the first thumb, so
            // document.thumbs must have at least one entry.
            val thumbLocation = AnimationSource.forPhotoSize(thumb, document)
            thumbLocation.path =
                Public_Data.getServerHost() + document.thumbs[0].location.folder + "/-" + document.id + "_" + document.thumbs[0].location.folder + ".png"

            // With auto-play off the animated source is dropped, leaving the thumb or svg
            // placeholder.
            imageReceiver.setImage(
                if (animationDisabled) null else animatedEmoji,
                animatedFilter,
                thumbLocation,
                25.toString() + "_" + 25,
                null,
                null,
                svgThumb,
                document.size,
                null,
                document,
                1
            )
            imageReceiver.setAllowStartAnimation(true)
            imageReceiver.setAllowDecodeSingleFrame(true)
            imageReceiver.setAllowStartLottieAnimation(true)
            imageReceiver.setAutoRepeat(1)
            imageReceiver.setAllowLottieAnimation(true)
            // Requests a redraw so the new image source is painted.
            invalidate()
        }
    }
}
