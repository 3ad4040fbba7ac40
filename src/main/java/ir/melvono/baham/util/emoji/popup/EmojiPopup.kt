/*
 * Shows an emoji and sticker panel in the space the soft keyboard uses, either as a child added to
 * the parent ViewGroup or, when useWindow is set, inside a PopupWindow. The constructor builds the
 * view tree and registers a pre-draw listener (parent mode) or a global layout listener (window
 * mode). These listeners measure the keyboard each pass and carry out any show requested earlier
 * through pendingShow. Window-insets changes reach onHeightChanged, which animates the bottom
 * margins of the views registered through addPadding or addViewPadding. Custom packs load from a
 * content provider on a background executor and are posted to the category strip. onDestroy must
 * run last to unregister listeners and the observer.
 */
package ir.melvono.baham.util.emoji.popup

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.StateSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import ir.melvono.baham.R



import app.ui.viewext.floatDpToPx
import app.ui.viewext.intDpToPx

import app.lornelio.RecentEmojiStore
import app.lornelio.SearchAdapter

import app.helpers.DebugFlags
import app.helpers.Logger

import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.CustomEmojiPack
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import ir.melvono.baham.util.emoji.emojicon.HideTopViewOnScrollBehavior
import ir.melvono.baham.util.sticker.BahamStickers
import ir.melvono.baham.util.utils.AppUtils2

import app.profile.ui.ItemsFragment

import app.preferences.AppPreferences
import app.preferences.BadgeUtils

import uikit.InsetsListener
import uikit.Interpolators

/**
 * onTouchListener being non-null adds a second tab and a stickers page. observePacks registers a
 * content observer that reloads packs. withTabs controls whether the bottom tab icons and the
 * stickers page exist. hasSystemBars adds the status bar height to every measured keyboard height.
 */
class EmojiPopup @JvmOverloads constructor(
    private var parent: ViewGroup?,
    private var context: Context?,
    private var onTouchListener: View.OnTouchListener?,
    private var hasSystemBars: Boolean = false,
    private val observePacks: Boolean,
    private var withTabs: Boolean = true
) : ViewPager.OnPageChangeListener {
    /**
     * Assigned in createView from the emoji grid's callback. It receives shown and hidden events
     * and the category selections forwarded from catView.
     */
    internal var listener: EmojiPopupListener? = null
    private var stickersView: BahamStickers? = null
    private var contentObserver: ContentObserver? = null
    private var editText: EditText? = null

    private var insetsListener: InsetsListener? = null
    private var heightAnimator: ValueAnimator? = null
    /**
     * When set, the next onHeightChanged only records the new height and skips the margin
     * animation, then clears the flag. setKeyboardOpen(false) also clears it.
     */
    private var suppressAnimation = false
    private var animating: Boolean = false
    /**
     * Holds two slots when onTouchListener is given and one otherwise. Each index equals the pager
     * position that the tab selects.
     */
    private var tabIcons: Array<AppCompatImageView?>? = null
    internal var pagerAdapter: PagerAdapter? = null
    private var recentStore: RecentEmojiStore? = null

    /**
     * Set by show and toggle. The next pre-draw or global layout pass calls showPopup and clears
     * it, so the panel appears only after a fresh keyboard measurement.
     */
    private var pendingShow = false
    /**
     * Keeps keyboardOpen reported as true while the keyboard is being brought up. onPreDraw clears
     * it once previousHeight shows the keyboard open.
     */
    private var pendingSearch = false
    /**
     * Chooses between attaching the content view to parent (false) and using EmojiPopupWindow
     * (true). Every show, dismiss, size and listener path branches on it.
     */
    private var useWindow = false

    /**
     * Set through setContentView inside init(), before any code reads getContentView.
     */
    private lateinit var mContentView: ViewGroup

    private var popupWindow: EmojiPopupWindow? = null
    private var dismissListener: PopupWindow.OnDismissListener? = null

    /**
     * While true, the panel stays attached when the keyboard opens. Its tab strip and bars are
     * hidden, and its height moves between keyboardHeight and keyboardHeight + defaultHeight
     * instead of the panel being dismissed.
     */
    private var hiddenByKeyboard = false
    var toggleIcon: ImageView? = null
    /**
     * Extra height added on top of keyboardHeight when the overlaid panel expands in
     * onHeightChanged.
     */
    val defaultHeight = 190.intDpToPx()
    /**
     * Tracks the measured keyboard state. keyboardOpen below is the deduplicated state that drives
     * heightListener callbacks.
     */
    var keyboardVisible = false
    private var keyboardOpen = false
    private var callback: SearchAdapter.SearchCallback? = null

    private var catClickListener: CatClickListener? = null

    private var heightListener: HeightListener? = null

    private var catView: EmojiPackCatView? = null
    private var viewPager: ViewPager? = null
    private lateinit var hScroll: HorizontalScrollView
    private lateinit var bottomBar: RelativeLayout
    /**
     * Starts at -1 so the first onPageSelected call always updates tab selection and stores the
     * page.
     */
    private var selectedPage = -1
    private lateinit var topElevation: View
    /**
     * Each pair is a view and its base bottom margin. Animation frames set the margin to the
     * animated offset plus this base.
     */
    private var viewPaddings: Array<Pair<View?, Int>?>? = arrayOf()
    /**
     * Last measured keyboard height in pixels. init seeds it from the stored value or a dimension
     * resource, and the measuring listeners overwrite it.
     */
    private var keyboardHeight: Int = 0

    /**
     * Last height handled by onHeightChanged. onPreDraw treats any value above 0 as the keyboard
     * being open.
     */
    private var previousHeight: Int = 0

    /**
     * Reused by getKeyboardHeight on older platforms so that each frame does not allocate a Rect.
     */
    private val windowRect = Rect()

    /**
     * Nullable so that onDestroy can drop it after unregistering it from the parent's tree
     * observer.
     */
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? =
        ViewTreeObserver.OnPreDrawListener { onPreDraw() }

    private var globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        onGlobalLayout()
    }

    /**
     * Placed after every field initializer. Kotlin runs initializers and init blocks in
     * declaration order, and init() reads those fields.
     */
    init {
        init()
    }

    /**
     * Window-mode counterpart of onPreDraw. Heights of 100 px or less count as no keyboard, so
     * small inset values such as a gesture bar do not show the panel.
     */
    private fun onGlobalLayout() {
        try {
            val calculatedKeyboardHeight = getKeyboardHeight()
            if (calculatedKeyboardHeight > 100) {
                keyboardHeight = calculatedKeyboardHeight
                if (hasSystemBars)
                    // For example, a measured 800 with a 70 px status bar stores 870.
                    keyboardHeight = calculatedKeyboardHeight + AppUtils2.instance.getStatusBarHeight()
                if (!hiddenByKeyboard)
                    setSize(-1, keyboardHeight)
                // Fires onHeightChanged only on the hidden-to-visible transition, not on every
                // layout pass.
                if (!keyboardVisible) {
                    if (heightListener != null)
                        heightListener!!.onHeightChanged(keyboardHeight)
                }
                keyboardVisible = true
                if (pendingShow) {
                    showPopup()
                    pendingShow = false
                }
            } else {
                // Keyboard gone: a normally shown panel is dismissed with it, while an overlaid
                // panel is restored and reopened below.
                keyboardVisible = false
                if (heightListener != null)
                    heightListener!!.onKeyboardHidden()
                if (isShowing && !hiddenByKeyboard) {
                    dismiss2()
                } else if (hiddenByKeyboard) {
                    hiddenByKeyboard = false
                    popupWindow?.isFocusable = false
                    setSize(-1, keyboardHeight)
                    // Collapses the padding views from 55 percent of the keyboard height to 0;
                    // with keyboardHeight 800 the animation runs from 440 to 0.
                    animateHeight((keyboardHeight * 0.55).toInt(), 0, viewPaddings)
                    dismiss2()
                    // After 150 ms the editor is refocused and the keyboard requested with
                    // pendingShow set, so the next layout pass that sees the keyboard shows the
                    // panel again with its bars visible.
                    Handler().postDelayed({
                        pendingShow = true
                        editText?.setFocusableInTouchMode(true)
                        editText?.requestFocus()
                        showKeyboard(editText)
                        toggleIcon?.setImageResource(2131231450)
                        hScroll.visibility = View.VISIBLE
                        bottomBar.visibility = View.VISIBLE
                        topElevation.visibility = View.VISIBLE
                        if (listener != null) listener!!.onShown()
                    }, 150)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Parent-mode listener run before every frame of the parent's tree. It refreshes
     * keyboardHeight, reports open or closed state, and carries out a pending show.
     */
    private fun onPreDraw(): Boolean {
        try {
            val calculatedKeyboardHeight = getKeyboardHeight()
            if (calculatedKeyboardHeight > 100) {
                val oldHeight = keyboardHeight
                keyboardHeight = calculatedKeyboardHeight
                if (oldHeight != calculatedKeyboardHeight) {
                    // Persists only the raw measurement and only when it changed; the status bar
                    // addition below is not stored.
                    BadgeUtils.setKeyboardHeight(calculatedKeyboardHeight)
                }
                if (hasSystemBars)
                    keyboardHeight += AppUtils2.instance.getStatusBarHeight()
            }

            // Openness comes from the inset height recorded by onHeightChanged, not from this
            // frame's measurement.
            val isOpen = previousHeight > 0
            // Reported as open while the panel is shown or about to be shown, so heightListener
            // sees one continuous open state when the keyboard is swapped for the panel.
            setKeyboardOpen(isOpen || pendingSearch || isShowing || pendingShow)
            if (pendingShow) {
                showPopup()
                pendingShow = false
            }
            if (isOpen) {
                pendingSearch = false
                if (!keyboardVisible) {
                    keyboardVisible = true
                }
            } else if (keyboardVisible) {
                keyboardVisible = false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Returning true lets the frame draw.
        return true
    }

    /**
     * Runs on the executor through loadCustomPacks. The provider returns one row per emoji,
     * ordered by "sort", and rows sharing a pid are grouped into one CustomEmojiPack. active is -1
     * for disabled, 1 for active, and anything else for inactive.
     */
    private fun loadPacks() {
        var cursor: Cursor? = null
        try {
            // Golden packs are listed only when the golden flag is "1" and the emoji access value
            // is not the literal string "null".
            val hasLevel = AppPreferences.getInstance().getGoldenFlag() == "1"
            val goldenAccess = BadgeUtils.getEmojiAccess()
            val canUseGolden = hasLevel && goldenAccess != "null"
            val emojies = HashMap<Int, CustomEmojiPack>()
            val sorting = ArrayList<Int>()
            val disabledPacks = ArrayList<Int>()
            cursor =
                Application.getContext().contentResolver.query(
                    BahamContentProvider.emojiesUri,
                    null,
                    null,
                    null,
                    "sort"
                )
            // Each disabled or active pack allows two more inactive packs to be listed
            var packSlots = 0
            // A null cursor throws here and ends in the catch, so no packs are posted.
            if (cursor!!.moveToFirst()) {
                do {
                    val pid = cursor.getInt(cursor.getColumnIndexOrThrow("pid"))
                    val active = cursor.getInt(cursor.getColumnIndexOrThrow("active"))
                    val golden = cursor.getInt(cursor.getColumnIndexOrThrow("golden"))
                    // Many rows can share a disabled pid; the contains check grants its two slots
                    // once.
                    if (active == -1) {
                        if (!disabledPacks.contains(pid)) {
                            disabledPacks.add(pid)
                            packSlots += 2
                        }
                    } else {
                        if (active == 1) {
                            // An active pack is only listed when its stored signature matches
                            val pa = cursor.getString(cursor.getColumnIndexOrThrow("data"))
                            val phash = pid.toString() + "em"
                            // If encryption throws, hash keeps the plain pid + "em" string, and
                            // the stored data is compared against that.
                            var hash: String? = phash
                            try {
                                hash = AppUtils2.encryptionHelper
                                    .encryptWithKey(phash.trim { it <= ' ' }, Public_Data.apiKey, Public_Data.clientKey)
                            } catch (ignore: Throwable) {
                            }
                            // Inside a do-while, continue jumps to the moveToNext condition, so
                            // the rejected row is skipped without ending the loop.
                            if (TextUtils.isEmpty(pa) || pa != hash) continue
                        }
                        if (golden != 1 || canUseGolden) {
                            // The first row of a pid builds the pack; later rows of the same pid
                            // only append their emoji.
                            if (emojies[pid] == null) {
                                val pr = cursor.getInt(cursor.getColumnIndexOrThrow("price"))
                                val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                                val catPack = CustomEmojiPack()
                                catPack.id = pid.toLong()
                                // active cannot be -1 here, so 0 maps to null, 1 to true, and any
                                // other value to false.
                                val aa = when (active) {
                                    0 -> null
                                    1 -> true
                                    else -> false
                                }
                                catPack.active = aa
                                catPack.setPrice(pr)
                                catPack.setName(name)
                                catPack.setGolden(golden == 1)
                                catPack.setEmojies(ArrayList())
                                emojies[pid] = catPack
                                // Pack 1110 earns no extra slots; the ordering pass below places
                                // it first.
                                if (active == 1 && pid != 1110)
                                    packSlots += 2
                                if (!sorting.contains(pid))
                                    sorting.add(pid)
                            }
                            val emoji = cursor.getString(cursor.getColumnIndexOrThrow("emoji"))
                            val id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                            // Each accepted row becomes one CustomAttr appended to its pack in
                            // cursor order.
                            val emojiObj = CustomAttr(emoji, id, pid, emoji.length, 0, null, -1)
                            emojies[pid]!!.getEmojies()!!.add(emojiObj)
                        }
                    }
                } while (cursor.moveToNext())
            }

            var first: CustomEmojiPack? = null
            // At least 4 inactive packs are always allowed. With one disabled and two active
            // packs, packSlots is 6.
            var remaining = 4.coerceAtLeast(packSlots)
            val res = ArrayList<CustomEmojiPack>()
            // Active packs are inserted at the front, so they end up in reverse sort order, and
            // inactive ones are appended until remaining runs out. Sort order A(active),
            // B(active), C(inactive) gives [A], then [B, A], then [B, A, C]. A null active value
            // counts as inactive.
            sorting.forEach { id ->
                emojies[id]?.let { pack ->
                    if (pack.getActive() == true) {
                        if (pack.id == 1110L) first = pack
                        else res.add(0, pack)
                    } else {
                        if (remaining > 0) {
                            remaining--
                            res.add(pack)
                        }
                    }
                }
            }
            // An active pack 1110 is moved ahead of all the others.
            first?.let { res.add(0, it) }

            // catView is a view, so the result is handed to the UI thread rather than applied on
            // the executor thread.
            AppUtils2.instance.runOnUiThread {
                updatePacks(res)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        } finally {
            // Closed whether the query loop finished or threw.
            cursor?.close()
        }
    }

    private fun updatePacks(res: ArrayList<CustomEmojiPack>) {
        try {
            catView!!.setPack(res)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Sets each padding view's bottom margin to the interpolated offset plus its stored base
     * margin. For the view with the given id, it also sets the height to the display height minus
     * the offset minus 50 dp.
     */
    private fun applyAnimationFrame(
        oldHeight: Int, newHeight: Int, paddingViews: Array<Pair<View?, Int>?>?, anim: ValueAnimator
    ) {
        val value = interpolate(oldHeight, newHeight, anim.animatedValue as Float)
        if (paddingViews == null) return
        paddingViews.forEach { p ->
            val view = p?.first
            val default = p?.second ?: 0
            val params = view?.layoutParams as? ViewGroup.MarginLayoutParams
            params?.bottomMargin = (value.toInt() + default)
            if (view != null && view.id == 2131362359 && params != null) {
                params.height = AppUtils2.instance.displaySize.y - value.toInt() - 50.intDpToPx()
            }
            // Reassigning layoutParams makes the view request a new layout with the changed
            // margin.
            view?.layoutParams = params
        }
    }

    /**
     * Moves from from to to by a truncated whole-pixel step. From 0 to 800 at 0.5, the step is
     * 400, giving 400. From 800 to 0 at 0.25, the distance is 800 and the step 200, giving 800 + 0
     * - 200 = 600.
     */
    fun interpolate(from: Int, to: Int, fraction: Float): Float {
        val diff = to - from
        val distance = Math.abs(diff)
        val step = (distance * fraction).toInt()
        if (diff > 0) {
            return (step + from).toFloat()
        }
        return (distance + to - step).toFloat()
    }

    /**
     * Installed by addPadding; it forwards to the same handler as onInsetsChanged2.
     */
    private fun onInsetsChanged(height: Int): Boolean {
        return onHeightChanged(height, viewPaddings)
    }

    /**
     * Installed by addViewPadding; it forwards to the same handler as onInsetsChanged.
     */
    private fun onInsetsChanged2(height: Int): Boolean {
        return onHeightChanged(height, viewPaddings)
    }

    /**
     * Handles inset heights delivered by the decor view's insets listener in parent mode. A
     * keyboard above 100 px removes the normally shown panel so the keyboard replaces it. In both
     * cases the padding views are animated from the previous height unless animation is
     * suppressed.
     */
    private fun onHeightChanged(height: Int, paddingViews: Array<Pair<View?, Int>?>?): Boolean {
        if (height > 100) {
            keyboardVisible = true
            // The panel's space is taken over by the keyboard, so the margins already sit at the
            // right offset and this one change is not animated.
            if (isShowing) {
                suppressAnimation = true
            }
            if (!hiddenByKeyboard) {
                dismiss2()
            }
        } else
            keyboardVisible = false
        // Overlaid mode toggles the panel between keyboardHeight and keyboardHeight +
        // defaultHeight. With keyboardHeight 800 and defaultHeight 500, a panel 800 tall grows
        // from 800 to 1300, while a taller one or a closed keyboard shrinks it back to 800.
        if (hiddenByKeyboard) {
            if (height > 100) {
                if (getContentView().height <= keyboardHeight) {
                    animateHeight(
                        keyboardHeight,
                        keyboardHeight + defaultHeight, paddingViews
                    )
                    setSize(-1, keyboardHeight + defaultHeight)
                } else {
                    animateHeight(keyboardHeight + defaultHeight, keyboardHeight, paddingViews)
                    setSize(-1, keyboardHeight)
                }
            } else {
                animateHeight(
                    keyboardHeight + defaultHeight,
                    keyboardHeight, paddingViews
                )
                setSize(-1, keyboardHeight)
            }
            if (listener != null) listener!!.onHidden()
            hScroll.visibility = View.INVISIBLE
            bottomBar.visibility = View.INVISIBLE
            topElevation.visibility = View.INVISIBLE
        }
        if (suppressAnimation) {
            previousHeight = height
            suppressAnimation = false
            return true
        }

        // Returns before previousHeight is updated, so without padding views onPreDraw keeps
        // seeing the earlier value.
        if (paddingViews.isNullOrEmpty()) return true
        // Closing (previous 800, now 0) animates from 800 to 0. Every other change animates from
        // 0, so opening to 800 runs from 0 to 800.
        val from = if (previousHeight != 0 && height == 0) previousHeight else 0
        if (!hiddenByKeyboard)
            animateHeight(from, height, paddingViews)
        previousHeight = height
        return true
    }

    /**
     * Rounded 8 dp translucent highlight for pressed or selected icons. StateListDrawable uses the
     * first matching state, so the wildcard transparent entry must come last.
     */
    private fun createTabBackground(): Drawable {
        val pressColor = Color.parseColor("#1f000000")
        val pressed = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            val r = 8.intDpToPx().toFloat()
            cornerRadii = floatArrayOf(r, r, r, r, r, r, r, r)
            setColor(pressColor)
        }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), pressed)
            addState(intArrayOf(android.R.attr.state_selected), pressed)
            // Transparent for others
            addState(StateSet.WILD_CARD, ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Acts only on an overlaid panel. It shows the bars again, fits the content back to
     * keyboardHeight, and animates a taller panel down. With toggle, it also removes the panel and
     * brings up the keyboard, setting pendingSearch so keyboardOpen stays true meanwhile.
     */
    fun onEditorFocus(editText: EditText, toggle: Boolean) {
        if (hiddenByKeyboard) {
            hScroll.visibility = View.VISIBLE
            bottomBar.visibility = View.VISIBLE
            topElevation.visibility = View.VISIBLE
            hiddenByKeyboard = false
            suppressAnimation = false
            if (listener != null)
                listener!!.onShown()

            // A content height above keyboardHeight means the panel was expanded and needs the
            // shrink animation; otherwise 0 skips it.
            val lastHeight = if (getContentView().height > keyboardHeight) {
                getContentView().height
            } else
                0
            setSize(-1, keyboardHeight)
            if (lastHeight > 0) {
                animateHeight(
                    lastHeight, keyboardHeight, viewPaddings
                )
                setSize(-1, keyboardHeight)
            }
            if (toggle) {
                dismissPopup(true)
                if (!keyboardVisible) {
                    pendingSearch = true
                    suppressAnimation = true
                    showKeyboard(editText)
                } else {
                    editText.requestFocus()
                }
            } else
                editText.requestFocus()
        }
    }

    /**
     * Closes the keyboard when the editor is touched while the overlaid panel has the keyboard
     * open.
     */
    fun onEditorTouch(editText: EditText) {
        if (hiddenByKeyboard && keyboardVisible) {
            hideKeyboard(editText)
        }
    }

    /**
     * Must run in the constructor before any other member. It creates the view tree, then picks
     * the keyboard height, then registers the listener for the chosen mode.
     */
    private fun init() {
        tabIcons = if (onTouchListener != null)
            arrayOfNulls<AppCompatImageView>(2)
        else
            arrayOfNulls<AppCompatImageView>(1)

        setContentView(createView())

        keyboardHeight = BadgeUtils.getKeyboardHeight()
        // A stored height under 250 px is treated as unusable and replaced by the dimension
        // resource.
        if (keyboardHeight < 250) keyboardHeight =
            context!!.resources.getDimension(2131166166).toInt()

        if (!useWindow) {
            parent?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        } else {
            addLayoutListener()
            // Built after setContentView, because EmojiPopupWindow's constructor takes the content
            // view.
            popupWindow = EmojiPopupWindow(context!!)
        }
    }

    /**
     * Builds a CoordinatorLayout with the pager filling it. The category scroll is anchored to the
     * pager's top and hides on scroll, a 1 dp view sits under the scroll, and a 42 dp bottom bar
     * is anchored to the bottom and hides on scroll. Tabs, pager adapter, pack loading and the
     * restored page are set up here.
     */
    private fun createView(): ViewGroup {
        val tint = ContextCompat.getColor(context!!, 2131100147)
        val iconSize = AppUtils2.instance.dp(34f)
        val colorList = ContextCompat.getColorStateList(context!!, 2131100113)

        val layout = CoordinatorLayout(context!!).apply {
            id = 2131362694
            setBackgroundColor(tint)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        viewPager = ViewPager(context!!).apply {
            id = 2131362697
            layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        layout.addView(viewPager)
        hScroll = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false

            // The top elevation view uses this id as its anchor.
            id = R.id.scrollView
            layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                anchorId = 2131362697
                anchorGravity = Gravity.TOP
                behavior = HideTopViewOnScrollBehavior<View>()
            }
            ViewCompat.setElevation(this, 6.0f)
        }
        layout.addView(hScroll)
        topElevation = View(context).apply {
            layoutParams = CoordinatorLayout.LayoutParams(
                -1,
                1.0f.floatDpToPx()
            ).apply {
                anchorId = R.id.scrollView
                anchorGravity = Gravity.BOTTOM
            }
            background = ContextCompat.getDrawable(this@EmojiPopup.context!!, 2131231693)
        }

        layout.addView(topElevation)
        bottomBar = RelativeLayout(context).apply {
            id = 2131362688
            layoutParams = CoordinatorLayout.LayoutParams(
                -1,
                AppUtils2.instance.dp(42f)
            ).apply {
                behavior = HideBottomViewOnScrollBehavior<View>()
                anchorId = 2131362697
                anchorGravity = Gravity.BOTTOM or Gravity.END
            }
            setBackgroundColor(tint)
            isClickable = true
            ViewCompat.setElevation(this, 6.0f)
        }
        if (withTabs) {
            tabIcons!![0] = AppCompatImageView(context!!).apply {
                id = 2131362698
                isClickable = true
                val padding = 5.0f.floatDpToPx()
                setPadding(padding, padding, padding, padding)
                background = createTabBackground()
                ImageViewCompat.setImageTintList(this, colorList)
                scaleType = ImageView.ScaleType.FIT_XY
                setImageDrawable(ContextCompat.getDrawable(this@EmojiPopup.context!!, 2131231725))
                val layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                    // Places the first tab just left of screen center. If dp(34f) is 102 and
                    // dp(3f) is 9 on a 1080 px screen, the left margin is 540 - 102 - 9 = 429, and
                    // the second tab starts at 549, leaving a gap around the center.
                    leftMargin = AppUtils2.instance.displaySize.x / 2 - iconSize -
                            AppUtils2.instance.dp(3.0f)
                    topMargin = AppUtils2.instance.dp(4f)
                    bottomMargin = AppUtils2.instance.dp(4f)
                }
                setLayoutParams(layoutParams)
            }
            bottomBar.addView(tabIcons!![0])
        }

        if (onTouchListener != null && withTabs) {
            tabIcons!![1] = AppCompatImageView(context!!).apply {
                id = 2131363992
                val padding = 5.0f.floatDpToPx()
                setPadding(padding, padding, padding, padding)
                isClickable = true
                background = createTabBackground()
                ImageViewCompat.setImageTintList(this, colorList)
                scaleType = ImageView.ScaleType.FIT_XY
                setImageDrawable(ContextCompat.getDrawable(this@EmojiPopup.context!!, 2131231455))
                val layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                    leftMargin = AppUtils2.instance.displaySize.x / 2 +
                            AppUtils2.instance.dp(3.0f)
                    topMargin = AppUtils2.instance.dp(4f)
                    bottomMargin = AppUtils2.instance.dp(4f)
                }
                setLayoutParams(layoutParams)
            }
            bottomBar.addView(tabIcons!![1])
        }

        val topBar = AppCompatImageView(context!!).apply {
            id = 2131362696
            isClickable = true
            background = createTabBackground()
            ImageViewCompat.setImageTintList(this, colorList)
            scaleType = ImageView.ScaleType.FIT_XY
            setImageDrawable(ContextCompat.getDrawable(this@EmojiPopup.context!!, 2131231727))
            val height = AppUtils2.instance.dp(27f)
            val iconsize = AppUtils2.instance.dp(27f)
            val lp = RelativeLayout.LayoutParams(height, iconsize)
            // -1 is RelativeLayout.TRUE, which switches each rule on.
            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1)
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)
            lp.rightMargin = AppUtils2.instance.dp(12f)
            layoutParams = lp
        }
        bottomBar.addView(topBar)
        layout.addView(bottomBar)

        // Category strip callbacks forward to listener. listener is assigned later in this method,
        // but the callbacks only fire on user selection after construction.
        catView = EmojiPackCatView(context!!).apply {
            setBackgroundColor(tint)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            callback = object : EmojiPackCatView.SelectionListener {
                override fun onCatSelected(defaultPack: Int) {
                    Logger.log("EmojiPackCatView", "onCatDefaultClick", defaultPack)
                    if (this@EmojiPopup.listener != null) {
                        this@EmojiPopup.listener!!.onCatDefaultClick(defaultPack)
                    }
                }

                override fun onPackSelected(catPack: CustomEmojiPack?) {
                    Logger.log("EmojiPackCatView", "onCatClick", catPack)
                    if (this@EmojiPopup.listener != null) {
                        this@EmojiPopup.listener!!.onCatClick(catPack)
                    }
                }

                override fun onOtherSelected() {
                    val popupContext = this@EmojiPopup.context
                    if (popupContext != null && popupContext is FragmentActivity) {
                        // Opens the items sheet only when the popup's context is a
                        // FragmentActivity; any other context ignores the selection.
                        ItemsFragment.newInstance()
                            .show(
                                popupContext.supportFragmentManager,
                                ItemsFragment.TAG
                            )
                    }
                }

            }
            setPack(ArrayList())
        }
        if (observePacks) {
            val handler = Handler(Looper.getMainLooper())
            // Notifications arrive on the main looper, and each one starts a full reload on the
            // executor. Registering with descendants true also covers changes to child URIs.
            contentObserver = object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    super.onChange(selfChange)
                    loadCustomPacks()
                }
            }
            context!!.contentResolver.registerContentObserver(
                BahamContentProvider.emojiesUri,
                true,
                contentObserver!!
            )
            // Initial load, so the strip is filled without waiting for a provider change.
            loadCustomPacks()
        }

        hScroll.addView(catView)

        viewPager!!.addOnPageChangeListener(this@EmojiPopup)

        val v = EmojiGridView(context, true, null, this@EmojiPopup, observePacks)
        if (onTouchListener != null) {
            stickersView = BahamStickers(context)
            stickersView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            stickersView!!.visibility = View.VISIBLE
        }
        this@EmojiPopup.listener = v.asCallback()

        // The stickers page exists only when stickersView was created (onTouchListener given) and
        // withTabs is set.
        this@EmojiPopup.pagerAdapter = EmojiPagerAdapter(
            listOf(v),
            if (stickersView != null && withTabs) listOf<View>(stickersView!!) else emptyList()
        )
        viewPager!!.adapter = pagerAdapter

        // A tab's index is the pager position it selects.
        tabIcons!!.forEachIndexed { i, view ->
            view?.setOnClickListener {
                this@EmojiPopup.onTabClick(i, it)
            }
        }
        val touchListener = View.OnClickListener { view ->
            this@EmojiPopup.onTopClick(view)
        }
        // Holding the top icon clicks once immediately, then repeats every 50 ms after a 1000 ms
        // delay.
        topBar.setOnTouchListener(RepeatTouchListener(1000, 50, touchListener))

        recentStore = RecentEmojiStore.getInstance()
        // Restores the last page, and any stored page above 1 falls back to 0. ViewPager does not
        // dispatch a selection for its current item 0, so page 0 calls onPageSelected directly to
        // set the strip and tab state.
        var page = recentStore!!.getRecentPage()
        if (page > 1)
            page = 0
        if (page == 0) {
            this@EmojiPopup.onPageSelected(page)
        } else
            viewPager!!.setCurrentItem(page, false)
        return layout
    }

    public fun getParentView(): ViewGroup? = parent

    fun getContext(): Context? = context

    public fun isHiddenByKeyboard(): Boolean = hiddenByKeyboard

    public fun setHiddenByKeyboard(hidden: Boolean) {
        this.hiddenByKeyboard = hidden
    }

    /**
     * In parent mode, shown means the content view is currently a child of parent. In window mode,
     * it defers to the PopupWindow.
     */
    public val isShowing: Boolean
        get() {
            val shown: Boolean
            if (!useWindow)
                shown = (parent?.indexOfChild(getContentView()) ?: -1) > -1
            else {
                shown = popupWindow!!.isShowing
            }

            return shown
        }

    /**
     * Returns 0 without a parent or insets. On API 30 and later, the result is the IME bottom
     * inset minus the system bar inset, clamped at 0: 1000 minus 130 gives 870.
     */
    private fun getKeyboardHeight(): Int {
        val parent = getParentView() ?: return 0

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insets =
                ViewCompat.getRootWindowInsets(parent) ?: return 0
            return (insets.getInsets(WindowInsetsCompat.Type.ime()).bottom -
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom).coerceAtLeast(0)
        }
        val rootView = parent.rootView
        parent.getWindowVisibleDisplayFrame(windowRect)
        // An all-zero frame means the window has not been measured yet.
        if (windowRect.bottom == 0 && windowRect.top == 0) return 0
        // Older path: with root height 2400, status bar 80 and navigation bar 130, the usable
        // height is 2190. A visible frame from 80 to 1400 is 1320 tall, giving 870.
        val usableViewheight = rootView.height -
                (if (windowRect.top != 0) AppUtils2.instance.getStatusBarHeight() else 0) -
                AppUtils2.instance.getNavigationBarHeight(rootView)
        return 0.coerceAtLeast(usableViewheight - (windowRect.bottom - windowRect.top))
    }

    /**
     * Unwraps only android.view.ContextThemeWrapper layers; any other non-Activity context yields
     * null.
     */
    fun findActivity(context: Context?): Activity? {
        if (context is Activity) {
            return context
        }
        if (context is ContextThemeWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }

    /**
     * Falls back to the activity's focused view. Without an activity or a target, nothing happens.
     */
    fun hideKeyboard(view: View?) {
        val activity = findActivity(context)
        val target: View? = view ?: activity?.currentFocus
        if (target != null) {
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.hideSoftInputFromWindow(target.windowToken, 0)
        }
    }

    /**
     * Requests focus first so the IME has a focused target; SHOW_IMPLICIT asks for the keyboard
     * without forcing it.
     */
    fun showKeyboard(editText: EditText?) {
        editText?.requestFocus()
        val activity = findActivity(context)
        val target: View? = editText ?: activity?.currentFocus
        if (target != null) {
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Removes the tree listener for the current mode, detaches and releases views, unregisters the
     * observer and cancels the animator. context is cleared last because release and unregister
     * still use it. Afterwards, methods that dereference the cleared fields with !! throw, so
     * nothing else should be called on this instance.
     */
    fun onDestroy() {

        Logger.log("emojiPopup", "onDestroy()")
        try {
            if (!useWindow) {
                parent?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
            } else {
                parent?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        preDrawListener = null
        tabIcons = null
        pagerAdapter = null
        recentStore = null

        callback = null
        catClickListener = null
        heightListener = null
        // Detaches catView from the current category scroll, which may be one supplied through
        // setCategoryScroll.
        getCategoryScroll().removeView(catView)
        try {
            parent?.removeView(getContentView())
            getContentView().removeAllViews()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        parent = null
        catView?.release()
        catView = null

        viewPager = null
        onTouchListener = null
        listener = null
        stickersView?.release(context)
        stickersView = null
        try {
            contentObserver?.takeIf { context != null }?.let {
                context?.contentResolver?.unregisterContentObserver(
                    it
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            heightAnimator?.cancel()
            heightAnimator = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        context = null
    }

    /**
     * Stores the editor and toggle icon, then toggles. In parent mode, a closed panel is queued
     * through pendingShow for the next pre-draw. An open panel with an editor and no overlay hands
     * the space back to the keyboard. In window mode, the popup is dismissed or shown directly.
     */
    fun show(editText: EditText?, imageView: ImageView?) {
        this.editText = editText
        this.toggleIcon = imageView
        if (!useWindow) {
            if (!isShowing) {
                this@EmojiPopup.hideKeyboard(editText)
                editText?.setFocusableInTouchMode(true)
                editText?.requestFocus()
                pendingShow = true
                imageView?.setImageResource(2131231450)
                // No keyboard is open, so the padding views are pushed up by keyboardHeight here,
                // unless the first one is translated. A missing first view also counts as non-zero
                // and returns. Either path returns and leaves the show to pendingShow.
                if (previousHeight == 0) {
                    if (!viewPaddings.isNullOrEmpty()) {
                        val viewTranslation = viewPaddings?.firstOrNull()?.first?.translationY
                        if (viewTranslation != 0.0f)
                            return
                        suppressAnimation = true
                        animateHeight(0, keyboardHeight, viewPaddings)
                    }
                    return
                }
                // The keyboard is open and will close under the panel; the insets change this
                // causes must not animate the margins.
                suppressAnimation = true
            } else if (editText != null && !hiddenByKeyboard) {
                if (isShowing)
                    suppressAnimation = true
                // pendingSearch keeps keyboardOpen true between removing the panel and the
                // keyboard appearing.
                pendingSearch = true
                showKeyboard(editText)
                dismiss2()
            }
        } else {
            if (isShowing) {
                dismiss2()
            } else {
                if (keyboardVisible) {
                    showPopup()
                    imageView?.setImageResource(2131231450)
                } else {
                    editText?.setFocusableInTouchMode(true)
                    editText?.requestFocus()
                    toggle()
                    showKeyboard(editText)
                    imageView?.setImageResource(2131231450)
                }
            }
        }
    }

    /**
     * Shows at once if the keyboard is up; otherwise the next layout pass that measures a keyboard
     * shows it.
     */
    private fun toggle() {
        if (keyboardVisible)
            showPopup()
        else
            pendingShow = true

    }

    /**
     * -1 is MATCH_PARENT. In parent mode, the size is applied only when parent is a
     * RelativeLayout, and new layout params replace the old ones.
     */
    private fun setSize(width: Int, height: Int) {
        if (!useWindow) {
            if (parent is RelativeLayout) {
                val l = RelativeLayout.LayoutParams(width, height)
                getContentView().layoutParams = l
            }
        } else {
            popupWindow?.setSize(width, height)
        }
    }

    private fun showPopup() {
        if (!useWindow) {
            showInParent(parent, Gravity.BOTTOM, 0, 0)
        } else {
            popupWindow?.showAtBottom()
        }
    }

    private fun addLayoutListener() {
        if (useWindow) parent!!.viewTreeObserver.addOnGlobalLayoutListener(
            globalLayoutListener
        )
    }

    /**
     * Always reports the dismissal to dismissListener.
     */
    private fun dismiss2() = dismissPopup(true)


    /**
     * Saves the recent-emoji store before removing the panel. In parent mode, the listener fires
     * only if the view was actually attached. In window mode, callOnDismiss has no effect, since
     * EmojiPopupWindow.dismiss always notifies.
     */
    private fun dismissPopup(callOnDismiss: Boolean) {
        RecentEmojiStore.getInstance().save()
        if (!useWindow) {
            parent?.takeIf { p -> p.indexOfChild(getContentView()).let { it > -1 } }
                ?.run {
                    removeView(getContentView())
                    if (callOnDismiss && this@EmojiPopup.dismissListener != null) {
                        dismissListener!!.onDismiss()
                    }
                }
        } else {
            popupWindow?.dismiss()
        }
    }

    /**
     * Drops the padding views from keyboardHeight to 0 and removes the panel.
     */
    public fun hideAll() {
        if (!viewPaddings.isNullOrEmpty())
            animateHeight(keyboardHeight, 0, viewPaddings)
        dismiss2()
    }

    /**
     * New views go in front of the existing list, and the result is cut to limit. Existing [A]
     * plus new [B, C] with limit 2 gives [B, C]. The insets listener is installed once and needs
     * an Activity context; findActivity returning null throws here.
     */
    fun addPadding(limit: Int, vararg paddingViews: Pair<View?, Int>?) {
        viewPaddings = (paddingViews.toList() + (viewPaddings?.toList() ?: emptyList())).take(
            limit
        ).toTypedArray()
        if (!useWindow && insetsListener == null) {
            insetsListener = InsetsListener { onInsetsChanged(it) }
            findActivity(context)!!.window.decorView
                .setOnApplyWindowInsetsListener(insetsListener)
        }
    }

    /**
     * Replaces the whole list, capturing each view's current bottom margin as its base. An insets
     * listener installed earlier by addPadding stays in place.
     */
    fun addViewPadding(vararg paddingViews: View?) {
        viewPaddings = (paddingViews.toList()
            .map { view ->
                view?.let { v ->
                    v to ((v.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                }
            }).toTypedArray()
        if (!useWindow && insetsListener == null) {
            insetsListener = InsetsListener { onInsetsChanged2(it) }
            findActivity(context)!!.window.decorView
                .setOnApplyWindowInsetsListener(insetsListener)
        }
    }

    /**
     * Equal endpoints set the margins directly with no animator. Otherwise a new 220 ms animator
     * drives applyAnimationFrame. heightAnimator keeps only the newest one, so onDestroy cancels
     * only that animator.
     */
    private fun animateHeight(from: Int, to: Int, paddingViews: Array<Pair<View?, Int>?>?) {
        Logger.log("animateHeight", "from: $from, to: $to")
        if (from == to) {
            paddingViews?.forEach { p ->
                val view = p?.first
                val default = p?.second ?: 0
                val params = view?.layoutParams as? ViewGroup.MarginLayoutParams
                params?.bottomMargin = -to + default
                view?.layoutParams = params
            }
            return
        }
        val va = ValueAnimator.ofFloat(0f, 1f).also { heightAnimator = it }
        animating = true
        va.addUpdateListener { anim ->
            applyAnimationFrame(from, to, paddingViews, anim)
        }
        val duration = 220L
        if (va != null)
            va.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }

                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        if (va != null)
            va.duration = duration
        if (va != null)
            va.interpolator = Interpolators.DEFAULT
        if (va != null)
            va.start()
    }

    /**
     * Adds the content view only if it is not already a child. setSize runs after addView because
     * it replaces the layout params the parent assigned.
     */
    private fun showInParent(
        parent: ViewGroup?, gravity: Int, x: Int, y: Int
    ) {
        parent?.let { p ->
            val contentView: View = getContentView()
            if (p.indexOfChild(contentView) == -1) {
                p.addView(contentView)
                setSize(-1, keyboardHeight)
            }
        }

    }


    fun setBackgroundHelper() {}

    /**
     * Replacing the scroll view changes which view the visibility toggles and onDestroy act on.
     */
    public fun setCategoryScroll(hScroll: HorizontalScrollView) {
        this.hScroll = hScroll
    }

    /**
     * heightListener is called only when the state flips. Every call with open false also clears
     * suppressAnimation.
     */
    public fun setKeyboardOpen(open: Boolean) {
        if (this.keyboardOpen != open) {
            if (open) {
                if (heightListener != null)
                    heightListener!!.onHeightChanged(keyboardHeight)
            } else {
                if (heightListener != null)
                    heightListener!!.onKeyboardHidden()
            }
        }
        if (!open) suppressAnimation = false
        this.keyboardOpen = open
    }

    /**
     * @return The root view of this [EmojiPopup].
     */
    public fun getContentView(): ViewGroup {
        return this.mContentView
    }

    /**
     * getContentView throws UninitializedPropertyAccessException until this has been called.
     */
    public fun setContentView(mContentView: ViewGroup) {
        this.mContentView = mContentView
    }

    public fun setDismissListener(_l: PopupWindow.OnDismissListener?) {
        this.dismissListener = _l
    }

    public fun setCatClickListener(_l: CatClickListener?) {
        this.catClickListener = _l
    }

    public fun setCallback(_c: SearchAdapter.SearchCallback?) {
        this.callback = _c
    }

    public fun getCallback(): SearchAdapter.SearchCallback? = callback

    public fun setHeightListener(s1: HeightListener?) {
        this.heightListener = s1
    }

    interface HeightListener {
        fun onHeightChanged(_h: Int)
        fun onKeyboardHidden()
    }

    interface CatClickListener {
        fun onButtonClick(_v: View?)
    }

    /**
     * Throws after onDestroy, since catView is cleared there.
     */
    fun setDefaultCat(defaultCat: Int) {
        catView!!.setDefaultCat(defaultCat)
    }

    interface EmojiPopupListener {
        fun onShown()
        fun onHidden()
        fun onCatClick(catPack: CustomEmojiPack?)
        fun onCatDefaultClick(defaultPack: Int)
    }

    /**
     * Inner class, so it reads the outer content view and dismiss listener. Its init runs in the
     * constructor and must follow setContentView. SOFT_INPUT_STATE_HIDDEN keeps the window from
     * requesting the keyboard.
     */
    inner class EmojiPopupWindow(private val context: Context) : PopupWindow(context) {
        init {
            init()
        }

        fun init() {
            contentView = this@EmojiPopup.getContentView()

            setBackgroundDrawable(null)

            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        }

        fun setSize(width: Int, height: Int) {
            setWidth(width)
            setHeight(height)
        }

        fun showAtBottom() {
            showAt(this@EmojiPopup.getParentView(), Gravity.BOTTOM, 0, 0)
        }

        fun showAt(parent: ViewGroup?, gravity: Int, x: Int, y: Int) {
            super.showAtLocation(parent, gravity, x, y)
        }


        /**
         * Called once the popup window has been dismissed.
         */
        override fun dismiss() {
            // Every call to dismiss notifies the outer dismiss listener after the window closes.
            super.dismiss()
            this@EmojiPopup.getDismissListener()?.onDismiss()
        }

    }

    /**
     * Position 0 is the first emoji grid's container, and every later position maps to
     * stickers[position - views.size]. With one grid, position 1 is stickers[0]. Pages are added
     * at index 0 of the pager and matched to their objects by identity.
     */
    class EmojiPagerAdapter internal constructor(
        private val views: List<EmojiGridView>,
        private val stickers: List<View>
    ) : PagerAdapter() {
        override fun getCount(): Int = views.size + stickers.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = `object` === view

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (position == 0) {
                val layout: FrameLayout = views[position].container
                (container as ViewPager).addView(layout, 0)
                return layout
            }
            val view = stickers[position - views.size]
            (container as ViewPager).addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }
    }


    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

    /**
     * The category strip is visible only on the emoji page. Selection moves from the old tab to
     * the new one, and the page is stored for the next construction.
     */
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            if (catView!!.visibility != View.VISIBLE)
                catView!!.visibility = View.VISIBLE
        } else catView!!.visibility = View.GONE
        // Runs after the visibility update so repeated selections still fix the strip's
        // visibility.
        if (selectedPage == position) return
        if (selectedPage >= 0 && selectedPage < tabIcons!!.size && tabIcons!!.isNotEmpty() && tabIcons!![selectedPage] != null)
            tabIcons!![selectedPage]!!.isSelected = false
        if (tabIcons!!.isNotEmpty() && tabIcons!![position] != null)
            tabIcons!![position]!!.isSelected = true
        selectedPage = position
        recentStore!!.setRecentPage(position)
    }

    override fun onPageScrollStateChanged(p0: Int) {}

    private fun onTabClick(position: Int, v: View) {
        try {
            viewPager!!.setCurrentItem(position)
        } catch (ex: Exception) {
            // Paging errors are swallowed in normal builds and rethrown only when DebugFlags.DEBUG
            // is set.
            if (DebugFlags.DEBUG) throw ex
        }
    }

    private fun onTopClick(view: View) {
        if (catClickListener != null)
            catClickListener!!.onButtonClick(view)
    }

    fun getStickers(): BahamStickers? {
        return stickersView
    }

    public fun setTopElevation(topElevation: View) {
        this.topElevation = topElevation
    }

    public fun setBottomBar(bottomBar: RelativeLayout) {
        this.bottomBar = bottomBar
    }

    public fun getCategoryScroll(): HorizontalScrollView {
        return hScroll
    }

    fun getDismissListener(): PopupWindow.OnDismissListener? {
        return dismissListener
    }

    fun getBottomBar(): RelativeLayout {
        return bottomBar
    }

    /**
     * Keeps the provider query off the calling thread; loadPacks itself posts the result back to
     * the UI thread.
     */
    fun loadCustomPacks() {
        Application.getExecutor().execute {
            loadPacks()
        }

    }

    public fun getTopElevation(): View {
        return topElevation
    }

    /**
     * Clicks immediately on press, then first repeats after initialDelay and every repeatInterval
     * after that. With 1000 and 50, a 1.16 s hold clicks at 0, 1000, 1050, 1100 and 1150 ms.
     * Messages are tagged with the touched view, so one removeCallbacksAndMessages call cancels
     * them.
     */
    class RepeatTouchListener(
        private val initialDelay: Int, private val repeatInterval: Int,
        private val clickListener: View.OnClickListener?
    ) : View.OnTouchListener {
        private val handler = Handler(Looper.getMainLooper())
        private var touchedView: View? = null
        private val repeatRunnable = object : Runnable {
            override fun run() {
                if (touchedView == null) {
                    return
                }

                // Clears any other pending repeat before posting the next, so only one is ever
                // queued.
                handler.removeCallbacksAndMessages(touchedView)
                handler.postAtTime(
                    this,
                    touchedView, SystemClock.uptimeMillis() + repeatInterval.toLong()
                )
                clickListener!!.onClick(touchedView)
            }
        }

        init {
            if (clickListener == null)
                throw IllegalArgumentException("null runnable")

            if (initialDelay < 0 || repeatInterval < 0)
                throw IllegalArgumentException("negative interval")
        }

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            return when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchedView = view
                    // Drops a repeat left from an earlier press, whatever view it was tagged with.
                    handler.removeCallbacks(repeatRunnable)
                    handler.postAtTime(
                        repeatRunnable,
                        touchedView, SystemClock.uptimeMillis() + initialDelay.toLong()
                    )
                    clickListener!!.onClick(view)
                    true
                }
                // Release, cancel or outside touch stops the repeats, and the null touchedView
                // makes a late-running repeat return early.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    handler.removeCallbacksAndMessages(touchedView)
                    touchedView = null
                    true
                }
                else -> false
            }
        }
    }


}
