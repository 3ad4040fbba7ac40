/*
 * Lets the user arrange story objects over a story canvas. In edit mode they can drag, pinch-scale
 * and two-finger rotate each object, and its centre, scale and angle are kept as fractions of the
 * layout size in the StoryObjectModel stored as the view's tag. onTouch feeds every event to the
 * scale and rotation detectors. On down it picks the topmost object under the finger, on move it
 * drags it once the tap timeout has passed, and on up it either drops it on the delete button or,
 * after a short tap, asks the callback whether to remove it. While dragging, snapToGuides shows
 * guide lines near the safe edges and the centres; dispatchDraw fades them in, and
 * moveSelectedView briefly holds the object at an edge guide. Views added in edit mode stay hidden
 * in positions until onLayout places them through layoutViews. collectPositions later turns the
 * layout back into normalized models and renders text objects to bitmaps.
 */
package ir.melvono.baham.tools.draglayout

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.animation.ElasticInterpolator
import app.animation.ViewAnimations
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryShowing
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.DragObjectPosition
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.model.StoryText
import ir.melvono.baham.model.mToast
import ir.melvono.baham.tools.LayoutFactory
import ir.melvono.baham.tools.EmojiconTextView
import ir.melvono.baham.util.utils.AppUtils2
import app.stories.PollViewFactory
import styles.StoryObjectStyle
import app.ui.viewext.floatDpToPx
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.intDpToPx
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * The layout is its own touch listener and rotation listener. Drag, scale and rotate gestures are
 * handled only after setEditMode(true); otherwise every touch is only forwarded to
 * mCallback.onViewTouch.
 */
class ObjectDraggableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnTouchListener, RotationDetector.RotationListener {
    /**
     * Seven percent of the display width, in pixels. It sets both how far an object is held at an
     * edge guide and the largest single move that still counts as held. Example: a display 1080 px
     * wide gives 1080 * 0.07 = 75.6, which becomes 75.
     */
    private val snapThreshold = (AppUtils2.instance.displaySize.x * 0.07f).toInt()
    /**
     * Degrees of two-finger rotation that are absorbed once the angle reaches a multiple of 90.
     */
    private val snapAngleStep = 15f
    /**
     * Pixels of hold left on each axis. An edge guide appearing sets it to snapThreshold,
     * moveSelectedView uses it up, and snapToGuides(true) zeroes it on release.
     */
    private var snapCountX = 0
    private var snapCountY = 0
    /**
     * Raw touch coordinates from the previous move event, used by moveSelectedView to get the
     * per-event movement.
     */
    private var lastX = 0
    var lastY = 0
    /**
     * Degrees of rotation still to absorb at snapAngle; 0 means no rotation snap is running.
     */
    private var rotationSnap = 0f
    private var snapAngle = 0
    /**
     * onTouchEnd fires on up when no object was picked. onViewTouch receives every event while not
     * editing. onDragStateChanged comes from updateDragIcon. confirmRemove is asked after a short
     * tap on an object and removes it when it returns true.
     */
    interface Callback2 {
        fun onTouchEnd()
        fun onViewTouch(view: View?, event: MotionEvent?)
        fun onDragStateChanged(dragging: Boolean)
        fun confirmRemove(model: StoryObjectModel, indexOfChild: Int): Boolean
    }

    /**
     * Being clickable and listening to itself makes every touch on the layout reach onTouch.
     */
    init {
        isClickable = true
        setOnTouchListener(this)
        setWillNotDraw(false)
    }

    /**
     * The key is the pixel position of a guide line (y for horizontal guides, x for vertical
     * ones). The value is its current alpha, which starts at 0 and is raised by drawGuides.
     */
    private val verticalGuides = HashMap<Float, Int>()
    private val horizontalGuides = HashMap<Float, Int>()
    /**
     * Scale the object had before it shrank over the delete button, restored when the finger
     * leaves the button.
     */
    private var savedScale: Pair<Float, Float>? = null
    /**
     * Rotation of the selected object when the gesture started. onRotate subtracts the detector
     * angle from it and shifts it while a snap absorbs movement.
     */
    private var startRotation = 0f
    private var editing = false
    /**
     * True while an object is held under the finger; it controls whether the delete button is
     * shown.
     */
    private var touchActive = false
    private var initialized = false
    private lateinit var mLinePaint: Paint
    private var path: Path? = null
    private val views = ArrayList<View>()
    /**
     * Views waiting to be placed by layoutViews. A null position centres the view.
     */
    private val positions = HashMap<View, DragObjectPosition?>()
    private var deleteButton: ImageView? = null
    private var iconPadding = intDpToPx(8)
    private val lineWidth = intDpToPx(2)
    /**
     * Subtracted from raw Y when the layout does not start at the top of the screen, so that touch
     * points compare with child positions.
     */
    private var statusBarHeight = 0
    private var scaleDetector: ScaleGestureDetector? = null
    private var rotationDetector: RotationDetector? = null
    var mCallback: Callback2? = null
    /**
     * The new angle is startRotation minus the detector angle, modulo 360. Example: startRotation
     * 10 with a detector angle of -80 gives 90. That is a multiple of 90 and no snap is running,
     * so the device vibrates, 90 is held and 15 degrees of further turning are absorbed.
     */
    override fun onRotate(rotationDetector: RotationDetector) {
        try {
            val w = selectedView ?: return
            var angle = (startRotation - rotationDetector.angle()) % 360
            val delta = angle - w.rotation
            // The integer check also matches 0 and negative multiples such as -90.
            val newR = angle.toInt() % 90 == 0 && rotationSnap == 0f
            if (newR) {
                vibrate()
                snapAngle = angle.toInt()
                rotationSnap = snapAngleStep
            }
            // While the snap runs, the angle stays at snapAngle. Each step's positive movement is
            // capped at what is left, and startRotation is shifted by the absorbed amount so that
            // the turning does not reappear once the snap ends.
            if (rotationSnap > 0) {
                val d = delta.coerceAtMost(rotationSnap)
                angle = snapAngle.toFloat()
                rotationSnap = (rotationSnap - abs(d)).coerceAtLeast(0f)
                // On the step that uses up the snap, the shift is one degree smaller in the
                // turning direction. The next angle then lands just past the multiple of 90
                // instead of starting a new snap there.
                val add = when {
                    rotationSnap == 0f -> if (delta > 0) 1 else -1
                    else -> 0
                }

                startRotation -= (d - add)
            }
            // The angle is written to the model as well, so collectPositions and layoutViews see
            // it.
            w.rotation = angle
            try {
                (selectedView?.tag as? StoryObjectModel)?.position?.angle = angle
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The first draw sets up the size, paint and status bar height that drawGuides and touch
     * handling need.
     */
    override fun dispatchDraw(canvas: Canvas) {
        try {
            ensureInitialized()
            // Guides are drawn before the children, so objects cover them. While any guide is
            // still fading in, another frame is requested, which produces the alpha ramp.
            val redraw = drawGuides(canvas)
            super.dispatchDraw(canvas)
            if (redraw)
                postInvalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds [view] to the layout. In edit mode, or when [object] has no stored size,
     * the view is positioned after it has been measured.
     *
     * @param delete removes all existing views first
     */
    fun addObject(view: View?, `object`: StoryObjectModel? = null, index: Int = -1, delete: Boolean = false) {
        // When the layout has not been measured yet, both fallbacks give layoutWidth a size, so
        // the fractional positions below do not collapse to 0.
        if (delete) clearViews()
        try {
            // Size falls back to the measured size, then to the display width and the story height
            // when the layout is not yet measured.
            if (layoutWidth == 0f) {
                layoutWidth = this.measuredWidth.toFloat()
                layoutHeight = this.measuredHeight.toFloat()
            }
            if (layoutWidth == 0f) {
                layoutWidth = AppUtils2.instance.displaySize.x.toFloat()
                layoutHeight = PollViewFactory.getStoryHeight().toFloat()
            }
            //first check
            if (view != null) {
                // Adding a view that is already tracked or pending does nothing beyond
                // invalidating it.
                if (views.contains(view) || positions.containsKey(view)) {
                    view.invalidate()
                    return
                }
                // In edit mode the model is kept as the tag so that gestures can update it. Views
                // added outside edit mode get no tag here, so gestures and collectPositions find
                // no model on them.
                if (this.editing)
                    view.tag = `object`
                // Deferred path: the view stays hidden until layoutViews can centre it using its
                // measured size.
                if (this.editing || `object`?.position?.width == null) {
                    view.visibility = View.INVISIBLE
                    this.positions[view] = `object`?.position
                } else {
                    // Direct path: the stored fractions give the size, and the margins put the
                    // centre at pos.x, pos.y. Example: layoutWidth 1000, pos.width 0.2 and pos.x
                    // 0.5 give width 200 and a left margin of 400. The view must already have
                    // MarginLayoutParams.
                    view.visibility = View.VISIBLE
                    val pos = `object`.position!!
                    ((view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        width = (pos.width!! * layoutWidth).toInt()
                        height = (pos.height!! * layoutHeight).toInt()
                        setMargins(((layoutWidth * pos.x) - (width / 2)).toInt(), ((layoutHeight * pos.y) - (height / 2)).toInt(), 0, 0)
                    }).apply {
                        try {
                            view.rotation = pos.angle
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        view.layoutParams = this
                    }
                }
                this.views.add(view)
                // The delete button is created once, for the first object added in edit mode. It
                // is not in views, so findViewAt never picks it. It stays hidden until
                // updateDragIcon shows it.
                if (editing && deleteButton == null) {
                    this.deleteButton = ImageView(this.context).apply {
                        layoutParams = LayoutFactory.createFrame(60, 60, Gravity.BOTTOM or Gravity.CENTER).apply {
                            val padding = intDpToPx(50)
                            setMargins(padding, padding, padding, padding)
                        }
                        setPadding(iconPadding * 2, iconPadding * 2, iconPadding * 2, iconPadding * 2)
                        setImageDrawable(context.getDrawableCompat(R.drawable.ic_delete, tintColor = Color.WHITE))
                        background = context.getDrawableCompat(R.drawable.shape_round_1dp)
                        visibility = View.INVISIBLE
                        this@ObjectDraggableLayout.addView(this)
                    }
                }
                // An index of -1 appends the view, placing it above earlier children, including
                // the delete button.
                this.addView(view, index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called with allowRemove false on every move and true on up. The alpha checks make the
     * vibration and animation run only when the finger crosses into or out of the button, not on
     * every event.
     */
    fun updateHoverState(x: Int, y: Int, allowRemove: Boolean) {
        selectedView?.run {
            val overDelete = isOverDeleteButton(x, y)
            if (!allowRemove && overDelete) {
                if (this.alpha != 0.6f) {
                    this.alpha = 0.6f
                    vibrate(30)
                    animateSelection(true)
                }
            } else {
                if (this.alpha != 1f) {
                    this.alpha = 1f
                    animateSelection(false)
                }
            }
            // On release over the delete button the object is removed at once, without asking
            // confirmRemove.
            if (allowRemove && overDelete) {
                removeObject(this)

            }
        }
    }

    /**
     * Compares the selected object's box with six lines: 60dp inside the top and bottom, 12dp
     * inside the left and right, and the two centre lines. A guide appears, with a vibration, when
     * the object reaches it and disappears when it leaves. Top and left allow a 3dp margin; bottom
     * and right do not.
     */
    fun snapToGuides(clear: Boolean) {
        try {
            // Clearing happens on release. It drops the holds and guides and redraws only when
            // something was shown.
            if (clear) {
                snapCountX = 0
                snapCountY = 0
                if (horizontalGuides.isNotEmpty() || verticalGuides.isNotEmpty()) {
                    verticalGuides.clear()
                    horizontalGuides.clear()
                    invalidate()
                    return
                }
                return
            }
            val view = selectedView ?: return
            val px = intDpToPx(3)
            val topSafe = floatDpToPx(60f).toFloat()
            val bottomSafe = layoutHeight - floatDpToPx(60f)
            val leftSafe = floatDpToPx(12f).toFloat()
            val rightSafe = layoutWidth - floatDpToPx(12f)

            val hCenter = layoutHeight / 2
            val vCenter = layoutWidth / 2

            var changed = false
            val rect = getViewRect(view)
            val top = rect.top
            val bottom = rect.bottom
            val left = rect.left
            val right = rect.right
            //top
            if (top - px < topSafe) {
                if (!horizontalGuides.containsKey(topSafe)) {
                    horizontalGuides[topSafe] = 0
                    vibrate()
                    changed = true
                    // Only an edge guide arms a hold, and only when none is running, so an ongoing
                    // hold is not restarted.
                    if (snapCountY == 0) snapCountY = snapThreshold
                }
            } else if (horizontalGuides.containsKey(topSafe)) {
                horizontalGuides.remove(topSafe)
                changed = true
            }
            //bottom
            if (bottom > bottomSafe) {
                if (!horizontalGuides.containsKey(bottomSafe)) {
                    horizontalGuides[bottomSafe] = 0
                    if (snapCountY == 0) snapCountY = snapThreshold
                    vibrate()
                    changed = true
                }
            } else if (horizontalGuides.containsKey(bottomSafe)) {
                horizontalGuides.remove(bottomSafe)
                changed = true
            }
            //left
            if (left - px < leftSafe) {
                if (!verticalGuides.containsKey(leftSafe)) {
                    verticalGuides[leftSafe] = 0
                    if (snapCountX == 0) snapCountX = snapThreshold
                    vibrate()
                    changed = true
                }
            } else if (verticalGuides.containsKey(leftSafe)) {
                verticalGuides.remove(leftSafe)
                changed = true
            }
            //right
            if (right > rightSafe) {
                if (!verticalGuides.containsKey(rightSafe)) {
                    verticalGuides[rightSafe] = 0
                    if (snapCountX == 0) snapCountX = snapThreshold
                    vibrate()
                    changed = true
                }
            } else if (verticalGuides.containsKey(rightSafe)) {
                verticalGuides.remove(rightSafe)
                changed = true
            }
            //vCenter
            if (left < vCenter + px && right > vCenter - px) {
                if (!verticalGuides.containsKey(vCenter)) {
                    verticalGuides[vCenter] = 0
                    vibrate()
                    changed = true
                }
            } else if (verticalGuides.containsKey(vCenter)) {
                verticalGuides.remove(vCenter)
                changed = true
            }
            //hCenter
            if (top < hCenter + px && bottom > hCenter - px) {
                if (!horizontalGuides.containsKey(hCenter)) {
                    horizontalGuides[hCenter] = 0
                    vibrate()
                    changed = true
                }
            } else if (horizontalGuides.containsKey(hCenter)) {
                horizontalGuides.remove(hCenter)
                changed = true
            }
            // Invalidating only on change is enough; drawGuides keeps redrawing on its own while
            // alphas rise.
            if (changed) invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Also forgets pending positions and the delete button, so the next addObject in edit mode
     * creates a new button.
     */
    fun clearViews() {
        try {
            for (v in views) {
                removeView(v)
            }
            views.clear()
            positions.clear()
            deleteButton?.let { removeView(it) }
            deleteButton = null
            verticalGuides.clear()
            horizontalGuides.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each pass draws every guide at its current alpha and then raises that alpha by 10, up to
     * 255. A new guide therefore needs 26 passes to become opaque. The return value is true while
     * any guide is still rising.
     */
    fun drawGuides(canvas: Canvas): Boolean {
        var redraw = false
        try {
            for (l in horizontalGuides) {
                mLinePaint.alpha = l.value
                canvas.drawRect(0f, l.key, layoutWidth, l.key + lineWidth, mLinePaint)
                try {
                    if (l.value < 255) {
                        // Replacing the value of an existing key is not a structural change, so
                        // the loop over the map can continue.
                        horizontalGuides[l.key] = (horizontalGuides[l.key]!! + 10).coerceAtMost(255)
                        redraw = true
                    }
                } catch (e: Exception) {

                }
            }
            for (l2 in verticalGuides) {
                mLinePaint.alpha = l2.value
                canvas.drawRect(l2.key, 0f, l2.key + lineWidth, layoutHeight, mLinePaint)
                try {
                    if (l2.value < 255) {
                        verticalGuides[l2.key] = (verticalGuides[l2.key]!! + 10).coerceAtMost(255)
                        redraw = true
                    }
                } catch (e: Exception) {

                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return redraw
    }

    /**
     * Hit-tests against the scaled but unrotated box from getViewRect.
     */
    fun findViewAt(x: Int, y: Int): View? {
        // topmost view first
        for (i in views.lastIndex downTo 0) {
            val v = views[i]
            val rect = getViewRect(v)
            val topSafe = rect.top
            val bottomSafe = rect.bottom
            val leftSafe = rect.left
            val rightSafe = rect.right
            if (topSafe <= y && bottomSafe >= y && leftSafe <= x && rightSafe >= x) {
                // The grab point is kept as a fraction of the box so that moveSelectedView keeps
                // it under the finger. Example: a box from 100 to 300 touched at x = 150 gives
                // pivotX 0.25.
                val pivotX = (x - leftSafe) / (rightSafe - leftSafe)
                val pivotY = (y - topSafe) / (bottomSafe - topSafe)
                pivot = Pair(pivotX, pivotY)
                return v
            }
        }
        return null
    }

    /**
     * Both are 0 at construction; addObject or ensureInitialized give them real values.
     */
    private var layoutWidth: Float = this.width.toFloat()
    private var layoutHeight: Float = this.height.toFloat()
    /**
     * Runs on every layout pass but places each pending view only once, because positions is
     * cleared afterwards. Placement uses translation, not margins. Example: layoutWidth 1080, x
     * 0.5 and measuredWidth 200 give translationX 440.
     */
    fun layoutViews() {
        try {
            val remove = ArrayList<View>()
            for (e in positions) {
                val v = e.key
                val pos = e.value
                // In edit mode, a measured view larger than the layout on either axis is removed
                // and an alert toast is shown.
                if (editing && v.measuredWidth > 0 && (v.measuredWidth > layoutWidth || v.measuredHeight > layoutHeight)) {
                    remove.add(v)
                } else {
                    v.translationX = layoutWidth * (pos?.x ?: 0.5f) - v.measuredWidth / 2
                    v.translationY = layoutHeight * (pos?.y ?: 0.5f) - v.measuredHeight / 2
                    pos?.run {
                        try {
                            v.rotation = pos.angle
                            // Only positive stored scales are applied, so an unset scale leaves
                            // the view at its current scale.
                            if (pos.scaleX > 0)
                                v.scaleX = pos.scaleX
                            if (pos.scaleY > 0)
                                v.scaleY = pos.scaleY
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    try {
                        if (v is EmojiconTextView && editing) PollViewFactory.padTextViewLayout(v)
                    } catch (e: Exception) {
                    }
                    v.visibility = View.VISIBLE
                }
            }
            positions.clear()
            if (remove.isNotEmpty()) {
                mToast.ShowToast(context, ToastType.Alert, context.getString(R.string.invalid_object_position_msg))
                remove.forEach { removeObject(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Largest uniform scale that fits the unrotated view inside the layout. Example: a 1080x1920
     * layout and a 540x480 view give min(2, 4) = 2.
     */
    fun computeFitScale(view: View): Float {
        return (layoutWidth / view.measuredWidth).coerceAtMost(
            layoutHeight / view.measuredHeight
        )
    }

    /**
     * Views whose tag is not a StoryObjectModel add nothing. Positions are normalized only for
     * StoryShowing.Final; for other values the models are returned as they are. A null result
     * means the objects could not be exported.
     */
    fun collectPositions(showing: StoryShowing): ArrayList<StoryObjectModel>? {
        val list = ArrayList<StoryObjectModel>()
        try {
            for (view in views) {
                if (view.tag == null || view.tag is StoryObjectModel) {
                    (view.tag as? StoryObjectModel)?.run {
                        if (showing == StoryShowing.Final) {
                            // Width and height become fractions of the layout, using the scaled
                            // size.
                            position?.width = view.measuredWidth * view.scaleX / layoutWidth
                            position?.height = view.measuredHeight * view.scaleY / layoutHeight
                            try {
                                // Rejects the whole list when an object's right edge passes 1.1
                                // times the display width. Example: on a 1080 px display the limit
                                // is 1188.
                                val x = (layoutWidth * position!!.x) -
                                        ((view.measuredWidth * view.scaleX) / 2f)
                                val x2 = x + (view.measuredWidth * view.scaleX)
                                if (x2 > (AppUtils2.instance.displaySize.x * 1.1f))
                                    return null
                            } catch (e: Exception) {
                            }
                            // Text objects are also rendered through the drawing cache into a
                            // bitmap at their scaled size. StoryObjectStyle gets the top-left
                            // corner (the centre minus half the scaled size), the scaled size and
                            // the angle. Any failure here makes the whole result null.
                            try {
                                (configModelBuild as? StoryText)?.let { text ->
                                    (view as? EmojiconTextView)?.let { textView ->
                                        text.textSize =
                                            textView.textSize * textView.scaleX / (layoutHeight * layoutWidth)

                                        position?.let { pos ->
                                            val location = IntArray(2)
                                            view.getLocationInWindow(location)
                                            view.isDrawingCacheEnabled = true
                                            val drawCache = Bitmap.createScaledBitmap(
                                                view.drawingCache,
                                                (view.measuredWidth * view.scaleX).toInt(),
                                                (view.measuredHeight * view.scaleY).toInt(), true
                                            )
                                            view.isDrawingCacheEnabled = false
                                            text.config = StoryObjectStyle(
                                                drawCache,
                                                ((pos.x * layoutWidth) - (view.measuredWidth * view.scaleX / 2)),
                                                ((pos.y * layoutHeight) - (view.measuredHeight * view.scaleY / 2)),
                                                view.measuredWidth * view.scaleX,
                                                view.measuredHeight * view.scaleY,
                                                pos.angle
                                            )
                                        }
                                    }
                                }
                            }catch (e:Exception){
                                e.printStackTrace()
                                return null
                            }
                        }
                        list.add(this)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list

    }

    /**
     * Box of the view after scaling about its centre, ignoring rotation. padT and padR are how far
     * the scaled view reaches past its unscaled box on each side. Example: height 200 at scaleY
     * 1.5 gives padT 50. The box matches the drawn view when the view's own left and top are 0, as
     * for views placed by layoutViews.
     */
    fun getViewRect(view: View): RectF {
        val padT = ((view.scaleY - 1) / 2) * view.measuredHeight
        val padR = ((view.scaleX - 1) / 2) * view.measuredWidth
        val top = (view.translationY - padT)
        val bottom = (view.translationY + view.bottom + padT)
        val left = (view.translationX - padR)
        val right = (view.translationX + view.right + padR)

        return RectF(left, top, right, bottom)
    }

    /**
     * Each layout pass gives pending views their measured size before they are placed.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutViews()
    }


    /**
     * Picked on down and cleared on up. A down followed by an up within tapTimeout milliseconds is
     * a tap; only after that time do move events drag the object.
     */
    private var selectedView: View? = null
    private var downTime = 0L
    private var tapTimeout: Long = 170
    private var pivot = Pair(0f, 0f)
    /**
     * Returning true consumes every event, in both modes.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!editing)
            mCallback?.onViewTouch(v, event)
        else {
            // The detectors see every event, including events that start on no object; they act
            // only on selectedView.
            scaleDetector?.onTouchEvent(event)
            rotationDetector?.onTouchEvent(event)
            var rawX = event.rawX.toInt()
            // The Y correction applies only when the layout's top on screen is below 0.
            var rawY = event.rawY.toInt() - if (IntArray(2).also { getLocationOnScreen(it) }[1] > 0) statusBarHeight else 0

            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    selectedView = findViewAt(rawX, rawY)
                    selectedView?.run {
                        this@ObjectDraggableLayout.startRotation = this.rotation
                        downTime = System.currentTimeMillis()
                        touchActive = true
                        updateDragIcon()
                    } ?: run {
                        this@ObjectDraggableLayout.startRotation = 0f

                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val t = System.currentTimeMillis()
                    // Moves are ignored until tapTimeout has passed since down, so a tap does not
                    // nudge the object. lastX and lastY still update, so the first real drag step
                    // is small.
                    if (tapTimeout < t - downTime) {
                        moveSelectedView(rawX, rawY)
                        updateHoverState(rawX, rawY, false)
                        snapToGuides(false)
                    }
                    lastX = rawX
                    lastY = rawY
                }
                MotionEvent.ACTION_UP -> {
                    // The final hover check may remove the object, and the guides are cleared
                    // before the tap check.
                    updateHoverState(rawX, rawY, true)
                    snapToGuides(true)

                    if (selectedView != null) {
                        this.touchActive = false
                        updateDragIcon()
                    } else {
                        mCallback?.onTouchEnd()
                    }
                    val t = System.currentTimeMillis()
                    // Example: down at 1000 ms and up at 1150 ms is 150 ms, within 170, so it is a
                    // tap. The callback then receives the model and the view's child index.
                    if (tapTimeout >= t - downTime) {
                        try {
                            (selectedView?.tag as? StoryObjectModel)?.run {
                                val i = indexOfChild(selectedView)
                                if (mCallback?.confirmRemove(this, i) == true) {
                                    try {
                                        removeObject(selectedView)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    selectedView = null
                }
            }
            // second pointer down starts a rotation from the current angle
            if ((event.action == MotionEvent.ACTION_POINTER_2_DOWN)) {
                selectedView?.run {
                    this@ObjectDraggableLayout.startRotation = this.rotation
                }
            }
        }
        return true
    }

    /**
     * Runs once, from the first dispatchDraw. mLinePaint must exist before drawGuides runs.
     */
    fun ensureInitialized() {
        if (!initialized) {
            layoutWidth = this.width.toFloat()
            layoutHeight = this.height.toFloat()
            initialized = true
            mLinePaint = Paint().apply {
                isAntiAlias = true
                color = getColorCompat(context, R.color.whiteOP12)
            }
            path = Path()
            statusBarHeight = AppUtils2.instance.getStatusBarHeight()
        }
    }

    /**
     * Compares the touch point with the button's bounds in this layout's coordinates. Returns
     * false when no button exists.
     */
    fun isOverDeleteButton(x: Int, y: Int): Boolean {
        deleteButton?.apply {
            val top = this.top
            val bottom = this.bottom
            val left = this.left
            val right = this.right
            return (top <= y && y <= bottom) && (left <= x && right >= x)
        }
        return false
    }

    /**
     * true shrinks the object by 0.2 on each axis, after saving its scale, and enlarges the button
     * to 1.3. false brings the button back to 1 and the object back to the saved scale. Example:
     * scale 1.0 animates to 0.8 and back.
     */
    fun animateSelection(selection: Boolean) {
        try {
            if (!selection) {
                animateScale(deleteButton, 1f, 1f)
                selectedView?.let { view ->
                    savedScale?.let {
                        animateScale(
                            view,
                            it.first,
                            it.second
                        )
                    }
                }
                savedScale = null
            } else {
                deleteButton?.apply {
                    animateScale(this, 1.3f, 1.3f)
                }
                selectedView?.run {
                    savedScale =
                        Pair(this.scaleX, this.scaleY)
                    animateScale(
                        this,
                        this.scaleX - 0.2f,
                        this.scaleY - 0.2f
                    )
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Moves the selected object so that the grabbed pivot point follows the finger, then clamps
     * the move so the scaled, rotated object stays inside the layout. Finally it writes the new
     * centre into the model.
     */
    fun moveSelectedView(x: Int, y: Int) {
        selectedView?.run {
            val padT = ((this.scaleY - 1) / 2) * this.measuredHeight
            val padR = ((this.scaleX - 1) / 2) * this.measuredWidth
            val view = this
            var deg = 0.0
            // Folds the absolute rotation into 0 to 90 degrees and negates it. Example: 120
            // becomes -60, 200 becomes -20 and 300 becomes -60.
            abs(view.rotation).apply {
                deg = -when {
                    0 <= this && this <= 90 -> this
                    90 <= this && this <= 180 -> 180 - this
                    180 <= this && this <= 270 -> this - 180
                    else -> 360 - this
                }.toDouble()
            }
            val rad = Math.toRadians(deg)
            // Scaled height and width of the view.
            val height = this.measuredHeight + 2 * padT
            val width = this.measuredWidth + 2 * padR

            // padX and padRY change the clamp bounds for rotation. At 0 degrees both are 0. At 90
            // degrees both equal (width - height) / 2, the change in half-extent when the scaled
            // box turns sideways.
            val x1 =
                (height / 2f) * sin(rad) + ((width / 2).toDouble() - (width / 2).toDouble() * cos(rad))
            val x2 = ((1 - sin(Math.toRadians(abs(deg))))) / 2f * width * sin(Math.toRadians(abs(deg)))
            val x3 = if (abs(sin(Math.toRadians(abs(deg)))) == 1.0) ((width - height) / 2f) * sin(Math.toRadians(abs(deg))) else 0.0
            val padX = x1.toFloat()
            val padRY = (x2 + x3).toFloat()

            val ty = y - lastY
            val tx = x - lastX

            var pivotX2 = pivot.first
            var pivotY2 = pivot.second
            // While a hold runs, each small step is absorbed into the pivot instead of moving the
            // object. A single step bigger than snapThreshold ends the hold. Example: threshold 75
            // and a step of 20 leave 55 to absorb. The pivot shift stays afterwards, so the object
            // keeps that offset from the finger.
            if (snapCountY > 0 && ty != 0) {
                if (abs(ty) > snapThreshold) {
                    snapCountY = 0
                } else {
                    val ny = ty.coerceAtMost(snapCountY)
                    pivotY2 -= (-ny) / (this.measuredHeight + abs(padT))
                    snapCountY = (snapCountY - abs(ny)).coerceAtLeast(0)
                }
            }
            if (snapCountX > 0 && tx != 0) {
                if (abs(tx) > snapThreshold) {
                    snapCountX = 0
                } else {
                    val nx = tx.coerceAtMost(snapCountX)
                    pivotX2 -= (-nx) / (this.measuredWidth + abs(padR))
                    snapCountX = (snapCountX - abs(nx)).coerceAtLeast(0)
                }
            }

            if (pivot.first != pivotX2 || pivot.second != pivotY2) {
                pivot = Pair(pivotX2, pivotY2)
            }

            // Translation puts the pivot point under the finger, then limits it on both sides
            // using the scale and rotation paddings.
            this.translationY = (y - (this.measuredHeight) * pivot.second).coerceAtMost(
                layoutHeight - this.measuredHeight - padT - padRY
            ).coerceAtLeast(padT + padRY)
            this.translationX = (x - (this.measuredWidth) * pivot.first).coerceAtMost(
                layoutWidth - this.measuredWidth - padR + padX
            ).coerceAtLeast(padR - padX)
            // Stores the centre as fractions of the layout. Example: translationX 440, width 200
            // and layoutWidth 1080 give x = 0.5.
            try {
                (selectedView?.tag as? StoryObjectModel)?.run {
                    position?.run {
                        this.y =
                            (view.translationY + (view.measuredHeight.toFloat() / 2f)) / layoutHeight
                        this.x =
                            (view.translationX + (view.measuredWidth.toFloat() / 2f)) / layoutWidth
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Scaling is additive: each event adds scaleFactor - 1 to both axes, clamped between
         * minScale and the fit scale. Example: scale 1.0 and factor 1.05 give 1.05. NaN or
         * infinite factors are rejected, and non-positive ones are skipped.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scaleFactor = detector.scaleFactor
            if (scaleFactor.isNaN() || scaleFactor.isInfinite())
                return false

            if (scaleFactor <= 0) {
                return true
            }
            selectedView?.run {
                val maxFloat = computeFitScale(this@run)
                val sx = (this.scaleX + (scaleFactor - 1))
                    .coerceAtMost(maxFloat)
                    .coerceAtLeast(minScale)
                val sy = (this.scaleY + (scaleFactor - 1))
                    .coerceAtMost(maxFloat)
                    .coerceAtLeast(minScale)
                this.scaleX = sx
                this.scaleY = sy
                (this as? EmojiconTextView)?.run {
                    this.text = this.text
                }

                try {
                    (selectedView?.tag as? StoryObjectModel)?.position?.run {
                        this.scaleX = sx
                        this.scaleY = sy
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return true
        }

        /**
         * Returning true lets the detector keep reporting onScale for this gesture.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }
    }

    /**
     * Lower bound for pinch scaling and for animateScale.
     */
    private val minScale: Float
        get() = 0.3f

    /**
     * Shows the delete button with a fade-in while an object is held and hides it on release. The
     * callback is told the state either way.
     */
    fun updateDragIcon() {
        if (touchActive)
            deleteButton?.run {
                this.visibility = View.VISIBLE
                ViewAnimations.fadeScaleIn(deleteButton, 200, false)
            }
        else
            deleteButton?.run {
                this.visibility = View.INVISIBLE
            }
        mCallback?.onDragStateChanged(touchActive)
    }

    /**
     * Detectors exist only in edit mode. Repeating the current mode changes nothing, so the
     * existing detectors are kept.
     */
    fun setEditMode(editMode: Boolean) {
        if (editing != editMode) {
            this@ObjectDraggableLayout.editing = editMode
            if (editMode) {
                this@ObjectDraggableLayout.scaleDetector = ScaleGestureDetector(this.context, ScaleListener())
                this.rotationDetector = RotationDetector(this)
            } else {
                this@ObjectDraggableLayout.scaleDetector = null
                this.rotationDetector = null
            }
        }
    }

    /**
     * Affects only tracking and the children; guides and selectedView are not touched.
     */
    fun removeObject(view: View?) {
        if (view != null) {
            try {
                views.remove(view)
                positions.remove(view)
                removeView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * First moves the current scale into the range from minScale to the fit scale when it is
     * outside it. It then animates both axes to the given targets over 850 ms with an elastic
     * curve. The targets themselves are not clamped.
     */
    fun animateScale(view: View?, sx: Float, sy: Float) {
        view?.let {
            val maxFloat = computeFitScale(view)
            val minFloat = minScale
            if (view.scaleY > maxFloat) {
                view.scaleX = maxFloat
                view.scaleY = maxFloat
            }
            if (view.scaleY < minFloat) {
                view.scaleX = minFloat
                view.scaleY = minFloat
            }
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                it,
                PropertyValuesHolder.ofFloat("scaleX", sx),
                PropertyValuesHolder.ofFloat("scaleY", sy)
            )
            animator.duration = 850
            animator.interpolator = ElasticInterpolator(0.2, 10.0)
            it.clearAnimation()
            animator.start()
        }
    }

    /**
     * Uses VibrationEffect on API 26 and above and the older call below that. Nothing happens when
     * no vibrator service is available.
     */
    fun vibrate(duration: Long = 10) {
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                //deprecated in API 26
                this.vibrate(duration)

            }
        }
    }
}
