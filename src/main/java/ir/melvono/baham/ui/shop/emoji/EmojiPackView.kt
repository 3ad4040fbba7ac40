/*
 * Draws one custom emoji pack as a grid ten cells wide, and each cell loads its picture through
 * its own ImageReceiver. loadPack rebuilds the list of EmojiItem cells. Each cell binds its image
 * as soon as it is built, and it draws itself at a spot worked out from its index. The view passes
 * attach and detach on to every cell's receiver, and it redraws when the event bus posts
 * emojiLoaded. Its height comes from vCount rows of itemSize plus the gaps.
 */
package ir.melvono.baham.ui.shop.emoji

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import assets.Partition
import core.AnimationSource
import events.EventBus
import core.PermissionRequest
import lornelio.EmojiMapper
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.CustomEmojiPack
import ir.melvono.baham.util.ImageReceiver
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.svg.SvgDrawable
import ir.melvono.baham.util.utils.AppUtils2
import kotlin.math.min
import media.MediaApi
import media.SvgThumbs
import app.ui.viewext.intDpToPx

class EmojiPackView constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), EventBus.EventListener {

    /**
     * One grid cell: index fixes where it is drawn, and attr is the emoji it shows. A null attr,
     * or one EmojiMapper cannot map, leaves the receiver with no image.
     */
    inner class EmojiItem constructor(val index: Int, val attr: CustomAttr?) {

        val receiver = ImageReceiver(this@EmojiPackView)
        init {
            receiver.setParentView(this@EmojiPackView)
            bindImage()
        }

        /**
         * For index 13 with hCount 10, row is 1 and col is 3. So x is itemSize + 2*space and y is
         * 3*itemSize + 4*space; translate takes (dx, dy), so col sets the horizontal offset and
         * row the vertical one.
         */
        fun draw(canvas: Canvas) {
            val row = index / hCount
            val x: Float = itemSize * row + (row + 1f) * space

            val col = index % hCount
            val y: Float = itemSize * col + (col + 1f) * space

            canvas.save()
            canvas.translate(y, x)
            receiver.setImageCoords(0f, 0f, itemSize.toFloat(), itemSize.toFloat())
            receiver.draw(canvas)
            canvas.restore()
        }

        /**
         * Picks an animation source, cache key and placeholder for the mapped media, then hands
         * them all to the receiver in one setImage call.
         */
        fun bindImage() {
            val itemId = attr?.id
            val item: MediaApi? = if (attr == null) null else EmojiMapper.toMedia(attr)
            if (item == null) {
                return
            }
            receiver.setUniqueKeyPrefix("2_")
            val gif = item.mimeType == "video/webm"

            // The lowest performance class gets no animation, only the still image
            val killAnim = AppUtils2.appUtils.getPerformanceClass() == 0

            val cachedKey = "25_25_pcache"
            val compressedKey = cachedKey + "_compress"
            var finalKey: String? = compressedKey
            val r = PermissionRequest.getClosestSize(item.thumbs, 90)
            var global: AnimationSource? = null
            var thumb: SvgDrawable? = null

            // webm media animates from the media itself, under a key ending in "_g", with an SVG
            // thumb built from the item's own thumbs.
            if (gif) {
                global = AnimationSource.fromMedia(item)
                finalKey = compressedKey + "_g"

                thumb = SvgThumbs.getSvgThumb(item.thumbs, "-7829368", 0.2f)
            } else {

                val type: String = "2_"
                thumb = SvgThumbs.getResourceSvgThumb(Partition.placeholder, 512, 512, 0xff888888.toInt(), 0.2f)
                // Other formats get a generic placeholder SVG. Any format but 1 animates from a
                // ".bae" file on the server; format 1 gets no animation and a null key, so only
                // the thumbnail shows.
                if (item.format != 1) {
                    global = AnimationSource.fromMedia(item)
                    global.url = Public_Data.getServerHost() + item.thumbs.get(0).location.folder + "/" + item.hash + "_" + item.id + ".bae"
                } else finalKey = null
            }

            // This runs after both branches, so on the lowest performance class every emoji shows
            // only its thumbnail.
            if (killAnim) {

                global = null
            }

            // The PNG thumbnail source is set in every case, so there is something to show while
            // the animation loads, or when there is none.
            val thumbSource = AnimationSource.fromThumb(r, item)
            thumbSource.url = Public_Data.getServerHost() + item.thumbs.get(0).location.folder + "/-" + item.id + "_" + item.thumbs[0].location.folder + ".png"
            receiver.setImage(global, finalKey, thumbSource, "25_25", null, null, thumb, item.size, null, item, 1)
            receiver.setAllowStartLottieAnimation(true)
            receiver.setAllowStartAnimation(true)
            receiver.setAutoPlay(true)
            receiver.setAutoRepeat(1)
            receiver.setAllowDecodeSingleFrame(true)
            this@EmojiPackView.invalidate()
        }

    }


    var vCount = 2
    val hCount = 10
    val space = intDpToPx(6)
    var pack: CustomEmojiPack? = null
    /**
     * The ten cells and eleven gaps share the screen width less 16dp, capped at 34dp. If space is
     * 18px, 16dp is 48px and 34dp is 102px on a 1080px screen, the cell is min((1080 − 198 − 48) /
     * 10, 102) = 83px.
     */
    val itemSize = min((AppUtils2.instance.displaySize.x - (space * (hCount + 1)) - intDpToPx(16)) / hCount, intDpToPx(34))
    init {
        // Registered for the view's whole life from here; onDetachedFromWindow removes it again.
        EventBus.getInstance().addObserver(this, EventBus.emojiLoaded)
    }

    override fun onEvent(id: Int, accountNum: Int, vararg args: Any) {
        if (id == EventBus.emojiLoaded)
            invalidate()

    }
    val items = ArrayList<EmojiItem>()

    /**
     * EXACTLY takes the parent's size, AT_MOST clamps the wanted size to it, and UNSPECIFIED keeps
     * the wanted size.
     */
    fun measureSize(val_: Int, spec: Int): Int {
        val mode = View.MeasureSpec.getMode(spec)
        val size = View.MeasureSpec.getSize(spec)
        return if (mode == View.MeasureSpec.EXACTLY) {
            size
        } else if (mode == View.MeasureSpec.AT_MOST) {
            min(val_, size)
        } else {
            val_
        }
    }

    /**
     * Outside preview only the first hCount*vCount emojis, 20 by default, become cells. In preview
     * every emoji is kept, and vCount is recomputed so the grid grows to fit them.
     */
    fun loadPack(pack: CustomEmojiPack? = null, preview: Boolean = false) {
        this.pack = pack
        // Old receivers are detached before the list is cleared, and new ones are attached only
        // while the view is attached, matching what onAttachedToWindow would do.
        if (isAttachedToWindow) items.forEach { it.receiver.onDetachedFromWindow() }
        items.clear()
        pack?.getEmojies()?.forEachIndexed { index: Int, i ->
            if (preview || index < hCount * vCount)
                items.add(EmojiItem(index, i))
        }
        if (isAttachedToWindow) items.forEach { it.receiver.onAttachedToWindow() }
        if (!preview) {
            invalidate()
            return
        }
        // Rounds up to whole rows: 23 items give 23/10 = 2 plus 1 for the remainder, so 3 rows,
        // and requestLayout lets onMeasure use the new height.
        vCount = items.size / hCount + (if (items.size % hCount > 0) 1 else 0)
        requestLayout()
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            items.forEach { it.receiver.onAttachedToWindow() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            EventBus.getInstance().removeObserver(this, EventBus.emojiLoaded)
            items.forEach { it.receiver.onDetachedFromWindow() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas) {
        items.forEach { it.draw(canvas) }
        super.onDraw(canvas)
        // Schedules the next frame every time the view draws, so animated cells keep moving while
        // the view is on screen.
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With 2 rows, itemSize 83 and space 18, the height is 166 + 54 = 220px. The width asks
        // for the full screen width.
        val hSize = vCount * itemSize + (1f + vCount) * space
        val w = measureSize(AppUtils2.instance.displaySize.x, widthMeasureSpec)
        val h = measureSize(hSize.toInt(), heightMeasureSpec)
        setMeasuredDimension(w, h)
    }


}
