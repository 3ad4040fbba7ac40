package feed

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import ir.melvono.baham.R
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.ScreenEvent
import ir.melvono.baham.enums.SortType
import ir.melvono.baham.util.Public_Data
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.core.view.ViewCompat
import app.api.ApiService
import app.discover.ClipsFragment
import app.helpers.AnalyticsLogger
import app.messages.MessageListFragment
import app.ui.viewext.getColorCompat
import app.ui.viewext.intDpToPx
import app.ui.viewext.getDrawableCompat
import androidx.loader.app.LoaderManager
import compat.ColorResolver
import tb.GridSpacingDecoration

/**
 * Fragment that opens the feed at a given item: it loads only the rows around `position`, scrolls
 * to that item once, and builds its own toolbar with a back button and title.
 */
class PagedFeedFragment : MessageListFragment() {

    companion object {
        val TAG: String = PagedFeedFragment::class.java.simpleName

        /**
         * The bundle becomes the fragment's arguments; onCreate reads "title", "selectionQuery"
         * and "selectionQueryArgs" from it with `!!`, so a bundle missing any of these throws a
         * NullPointerException when the fragment is created.
         */
        fun newInstance( args: Bundle): PagedFeedFragment =
            PagedFeedFragment().apply {
                arguments = args
            }
    }

    /**
     * Index of the item to open at; getLimitClause centres the loaded window on it and onDataReady
     * scrolls to it.
     */
    var position :Int=0
    var size:Int=0
    var title:String=""
    var selectionQuery:String=""
    var selectionQueryArgs:Array<String> = arrayOf()
    /**
     * Cleared on the first onDataReady, so later data updates do not move the list back to the
     * starting item.
     */
    private var shouldScrollToPosition = true
    var listPair = Pair(ArrayList<Any>(), ArrayList<Any>())

    /**
     * Builds the toolbar in place of the inherited loading view; buildToolbar is a suspend
     * function, so it runs in a coroutine on the main thread because it creates and attaches
     * views.
     */
    override fun addLoadingView() {
        lifecycleScope.launch(Dispatchers.Main) { buildToolbar() }
    }

     /**
      * Takes the feed type from the "fragmentType" argument and falls back to Clip if that
      * argument is missing or fromType finds no match.
      */
     override fun resetToNew() {
        val typeInt = arguments?.getInt("fragmentType", MyFragmentsType.Clip.type)
        type = MyFragmentsType.fromType(typeInt?:MyFragmentsType.Clip.type)?: MyFragmentsType.Clip
    }


    /**
     * Start is position − pageSize, clamped at 0, and count is position + pageSize + offset; for
     * example, position 25, pageSize 10 and offset 0 give " Limit 15,35", while position 4 gives "
     * Limit 0,14".
     */
    override fun getLimitClause(): String {
        val limitStart = if (position.minus(pageSize.toInt()) < 0) 0 else position.minus(pageSize.toInt())
        val limitCount = (position + pageSize.toInt()) + offset
        Log.i("expandFeedLimit", "pos=$position | getLimit: $limitStart , $limitCount")
        return " Limit $limitStart,$limitCount"
    }

    fun getParentTag(): String = ClipsFragment.getTag()

    /**
     * The selection and its arguments are the strings passed in the arguments bundle and stored by
     * onCreate.
     */
    override fun getSelection(): String = selectionQuery
    override fun getSelectionArgs(): Array<String> = selectionQueryArgs

    /**
     * Chooses the request by feed type, and every branch delivers its result through the same
     * onSuccess and onError; the Clip branch sends Public_Data.pendingCount instead of Limit, and
     * the two hashtag branches differ only in the eighth argument ("1" for top, "0" for new) and
     * skip trackEvent.
     */
    override fun loadMessages(Limit: String, messageId: String?) {
        when (type) {
            null -> super.loadMessages(Limit, messageId)

            MyFragmentsType.Home -> {
                trackEvent()
                ApiService.getHomeMessages(Limit)
                    .subscribe(
                        this,
                        onSuccess, onError
                    )
            }

            MyFragmentsType.Clip -> {
                trackEvent()
                ApiService.getMessages(
                    Public_Data.pendingCount.toString(), "0", "0", "0", "0", "1",
                    "", "", messageId, filter
                )
                    .subscribe(this, onSuccess, onError)
            }

            MyFragmentsType.Profile -> {
                trackEvent()
                // Uses "0" when there are no arguments or no "userId" key; the Sponsored branch
                // sends the same request.
                val userId = arguments?.getString("userId", "0") ?: "0"
                ApiService.getMessages(Limit, userId, "0", "0", "0", "0", "", "", messageId, "")
                    .subscribe(this, onSuccess, onError)
            }

            MyFragmentsType.Supported -> {
                trackEvent()
                ApiService.getAllSupported(Limit, messageId, SortType.Top)
                    .subscribe(
                        this,
                        onSuccess, onError
                    )
            }

            MyFragmentsType.Sponsored -> {
                trackEvent()
                val userId = arguments?.getString("userId", "0") ?: "0"
                ApiService.getMessages(Limit, userId, "0", "0", "0", "0", "", "", messageId, "")
                    .subscribe(this, onSuccess, onError)
            }

            MyFragmentsType.TopHashTag -> {
                // The tag comes from the host activity's intent and is null if the fragment is
                // detached or the extra is absent; it is passed on unchanged.
                val tag = activity?.intent?.getStringExtra("tag")
                ApiService.getMessages(Limit, "0", "0", "0", "0", "0", tag, "1", messageId, "")
                    .subscribe(this, onSuccess, onError)
            }

            MyFragmentsType.Top -> {
                trackEvent()
                ApiService.getMessages(Limit, "0", "1", "0", "0", "0", "", "", messageId, "")
                    .subscribe(this, onSuccess, onError)
            }

            MyFragmentsType.NewHashTag -> {


                val tag = activity?.intent?.getStringExtra("tag")
                ApiService.getMessages(Limit, "0", "0", "0", "0", "0", tag, "0", messageId, "")
                    .subscribe(this, onSuccess, onError)
            }

            else -> super.loadMessages(Limit, messageId)
        }

    }
    /**
     * Builds the hierarchy AppBarLayout › Toolbar › FrameLayout, holding a back icon and the
     * title, and inserts it as the coordinator's first child.
     */
    private suspend  fun buildToolbar() {
        // Create the AppBarLayout
        val appBarLayout = AppBarLayout(requireContext()).apply {
            id = R.id.appbar  // Set the id
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ViewCompat.setElevation(this, 16f)
            // With no state list animator the bar keeps a fixed elevation instead of animating it
            // when the content scrolls.
            stateListAnimator = null  // Optionally disable the elevation change effect
        }

        // Create the Toolbar and add to the AppBarLayout
        val toolbar = Toolbar(requireContext()).apply {
            id = R.id.toolbar  // Set the id
            val params = AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // SCROLL lets the toolbar scroll off with the list; ENTER_ALWAYS brings it back as
                // soon as the user scrolls up, without needing to reach the top.
                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            }
            layoutParams = params
        }
        appBarLayout.addView(toolbar)

        val relativeLayout = FrameLayout(
            requireContext()).apply {
            // The FrameLayout fills the toolbar so that the icon and title can be placed with
            // gravity and margins inside it.
            layoutParams = Toolbar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        toolbar.addView(relativeLayout)

        val backImageView = AppCompatImageView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                24.intDpToPx(),
                24.intDpToPx()
            ).apply {
                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL  // Center it vertically on the left
                setMargins(8.intDpToPx(), 0, 0, 0)
            }
            isClickable = true
            setImageDrawable( requireContext().getDrawableCompat(R.drawable.ic_back, tintColor = requireContext().getColorCompat(R.color.body_text_1_ns)))
            // Pops the activity's fragment back stack instead of finishing the activity.
            setOnClickListener {
                // Handle back click here
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
        // Assemble the views
        val textView = AppCompatTextView(requireContext()).apply {

            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply  {
                // A 48dp left margin clears the 24dp icon and its 8dp margin, which together end
                // at 32dp, leaving a 16dp gap.
                setMargins(48.intDpToPx(), 0, 0, 0)
            }
            // The title is read only once, when the toolbar is built, so later changes to `title`
            // do not update it.
            text = title
            setTextColor(ColorResolver.getColor(requireContext(), R.color.body_text_1_ns))

            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            // Passing the current typeface keeps its font family and only switches the style to
            // bold.
            setTypeface(typeface, Typeface.BOLD)

        }

        relativeLayout.addView(backImageView)
        // The icon is added first and the title after it, so the title is drawn above the icon if
        // the two overlap.
        relativeLayout.addView(textView)

        // Insert the AppBarLayout into the root layout at the first position
        binding.coordinator.addView(appBarLayout, 0)
    }


    override fun usesGrid(): Boolean {
        return false
    }

    /**
     * The old decoration is removed before the new one is added, so repeated calls do not stack
     * spacing; initLoader reuses an existing loader with the same getPostType() id and creates one
     * only if none exists.
     */
    override fun setupAdapter() {
        val oldDecoration = itemDecoration
        if (oldDecoration != null) {
            listView.removeItemDecoration(oldDecoration)
        }
        val offsetPx = resources.getDimension(R.dimen.grid_offset_1dp).toInt()
        // Spacing uses 3 spans and the grid_offset_1dp dimension converted to whole pixels.
        itemDecoration = GridSpacingDecoration(3, offsetPx, false)
        val newDecoration = itemDecoration
        if (newDecoration != null) {
            listView.addItemDecoration(newDecoration)
        }
        LoaderManager.getInstance(this).initLoader(getPostType(), null, this)
    }

    override fun reloadIfNeeded() {
        // Rebuilds only after the first onResume has set `started` and while the fragment is
        // attached.
        if (started && isAdded) {
            setupAdapter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The arguments are read before super.onCreate, so these fields are already set when the
        // inherited onCreate runs; "limit" is stored in `offset` and defaults to 0.
        arguments?.let {
             position = it.getInt("position")
            offset = it.getInt("limit", 0)
             size = it.getInt("size")
             title = it.getString("title")!!
             selectionQuery = it.getString("selectionQuery")!!
            selectionQueryArgs = it.getStringArray("selectionQueryArgs")!!
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The Clip screen event is logged on every resume, but the first load through reloadIfNeeded
     * happens only once, guarded by `started`.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            if (type == MyFragmentsType.Clip) AnalyticsLogger.logScreenEvent(ScreenEvent.movieFragment)
        }
        if (!started) {
            started = true
            reloadIfNeeded()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.coordinator.setBackgroundColor(ColorResolver.getColor(requireContext(), R.color.out_surface))
        binding.swipeRefresh.run {
            // Clears only the bottom padding and keeps the other three sides.
            setPadding(paddingLeft, paddingTop, paddingRight, 0)
        }
    }
    /**
     * Scrolls once to the item at `position` inside the loaded window, then shows the list.
     */
    override fun onDataReady() {
        super.onDataReady()
        lifecycleScope.launch(Dispatchers.Main) {
            if (shouldScrollToPosition) {
                shouldScrollToPosition = false
                // This is the same start as in getLimitClause; for example, position 25 and
                // pageSize 10 load from row 15, so the item is at index 10, which is pageSize,
                // while position 4 loads from row 0, so the item is at index 4.
                val firstIndex = if (position.minus(pageSize.toInt()) < 0) 0 else position.minus(pageSize.toInt())
                if (firstIndex == 0)  (listView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position,0)
                else
                    (listView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pageSize,0)
                listView.visibility = View.VISIBLE
            }
        }
    }

}
