package app.messages

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.carousel.StoryCarouselAdapter
import app.messages.FeedAdapter.FeedImageListener
import app.media.PagingScrollListener
import app.ui.viewext.intDpToPx
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.R
import ir.melvono.baham.enums.CandidateType
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.model.Feed
import ir.melvono.baham.model.PostSpan
import ir.melvono.baham.ui.feed.message.MessageActivity

/**
 * The rows of a post list: one row per feed (the first under the story row, when there are
 * stories) and, when enabled, a footer that shows loading while more pages may follow, or a retry
 * action after a failed load. In grid mode the feeds fill [GRID_SPAN_COUNT] columns; a feed whose
 * post span is known takes that many columns.
 */
class MessageListAdapter(
    private val activity: AppCompatActivity,
    private val fragment: MessageListFragment,
    private val type: MyFragmentsType?,
    private val showOwner: Boolean,
    private val callback: PagingScrollListener.Callback,
    private val onEvent: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The feeds shown, in order. */
    val feeds = ArrayList<Feed>()

    /** The story row over the first feed: its stories, and who hears about taps on them. */
    val postSpanLazy by lazy { StoryCarouselAdapter(activity) }

    private val postSpans = ArrayList<PostSpan>()
    private var gridMode = false
    private var footerEnabled = false
    private var hasMore = false
    private var loadFailed = false
    private var active = true
    private var recyclerView: RecyclerView? = null
    private var scrollListener: PagingScrollListener? = null

    fun isGridMode(): Boolean = gridMode

    /** True for the list of posts the user liked. */
    fun isLiked(): Boolean = type == MyFragmentsType.Liked

    fun getItems(): ArrayList<Feed> = feeds

    /** The number of feeds, without the footer. */
    fun getDataCount(): Int = feeds.size

    /** Takes the post spans that give the grid sizes of the feeds at their positions. */
    fun setFeeds(spans: ArrayList<Any>) {
        postSpans.clear()
        postSpans.addAll(spans.filterIsInstance<PostSpan>())
    }

    fun submitItems(items: ArrayList<Feed>, hasMore: Boolean, loadFailed: Boolean) {
        feeds.clear()
        feeds.addAll(items)
        this.hasMore = hasMore
        this.loadFailed = loadFailed
        feeds.firstOrNull()?.extraData?.let { postSpanLazy.storyMediaList = it }
        notifyDataSetChanged()
    }

    fun setFooterEnabled(enabled: Boolean) {
        if (footerEnabled == enabled) return
        footerEnabled = enabled
        notifyDataSetChanged()
    }

    /** Shows the retry footer instead of the loading one. */
    fun onLoadFailed() {
        val hadFooter = hasFooter()
        loadFailed = true
        if (hadFooter) notifyItemChanged(feeds.size)
        else if (hasFooter()) notifyItemInserted(feeds.size)
    }

    fun removeItem(position: Int) {
        if (position < 0 || position >= feeds.size) return
        val hadFooter = hasFooter()
        feeds.removeAt(position)
        notifyItemRemoved(position)
        if (hadFooter && !hasFooter()) notifyItemRemoved(feeds.size)
        onEvent(position)
    }

    /** While inactive (the screen is paused) scrolling asks for no further page. */
    fun setActive(active: Boolean) {
        this.active = active
    }

    /** Sets this adapter, its layout and its paging on [listView]. */
    fun attachTo(activity: AppCompatActivity, listView: RecyclerView, gridMode: Boolean) {
        this.gridMode = gridMode
        recyclerView = listView
        if (gridMode) {
            val manager = GridLayoutManager(activity, GRID_SPAN_COUNT)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = spanSizeAt(position)
            }
            listView.layoutManager = manager
        } else {
            listView.layoutManager = LinearLayoutManager(activity)
        }
        val listener = PagingScrollListener(
            PAGING_THRESHOLD,
            { layoutManager, dx, dy -> fragment.onListScrolled(layoutManager, dx, dy) },
            { if (active && hasMore && !loadFailed) fragment.loadNextPage() }
        )
        scrollListener = listener
        listView.addOnScrollListener(listener)
        listView.adapter = this
    }

    /** Takes this adapter off its list; with [clear] its feeds are dropped too. */
    fun release(clear: Boolean) {
        val listView = recyclerView
        scrollListener?.let { listView?.removeOnScrollListener(it) }
        scrollListener = null
        if (listView?.adapter === this) listView.adapter = null
        recyclerView = null
        if (clear) feeds.clear()
    }

    fun destroy() {
        release(true)
        postSpans.clear()
    }

    private fun hasFooter(): Boolean = footerEnabled && feeds.isNotEmpty() && (hasMore || loadFailed)

    private fun spanSizeAt(position: Int): Int {
        if (position >= feeds.size) return GRID_SPAN_COUNT
        // the first feed, under the story row, takes the whole width: told by the stories its binding will show, for
        // the grid asks before and after binding the row, and the two answers must agree
        if (position == 0 && (feeds[0].extraData ?: postSpanLazy.storyMediaList).isNotEmpty()) return GRID_SPAN_COUNT
        val span = postSpans.firstOrNull { it.Pos == position } ?: return 1
        return span.width.coerceIn(1, GRID_SPAN_COUNT)
    }

    override fun getItemCount(): Int = feeds.size + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position >= feeds.size) VIEW_TYPE_FOOTER else VIEW_TYPE_FEED

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val padding = 8.intDpToPx()
        if (viewType == VIEW_TYPE_FOOTER) {
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER
            layout.setPadding(padding, padding, padding, padding)
            layout.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val progress = ProgressBar(context)
            val retry = TextView(context)
            retry.setText(R.string.retry)
            retry.gravity = Gravity.CENTER
            layout.addView(progress)
            layout.addView(retry)
            return FooterHolder(layout, progress, retry)
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val stories = RecyclerView(context)
        stories.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val owner = TextView(context)
        // the post's picture over its text: as wide as the row, and as high as its aspect ratio makes it
        val picture = SimpleDraweeView(context)
        picture.contentDescription = context.getString(R.string.feed_post_picture)
        val text = TextView(context)
        layout.addView(stories)
        layout.addView(owner)
        layout.addView(picture, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.addView(text)
        return FeedHolder(layout, stories, owner, picture, text)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterHolder) {
            holder.progress.visibility = if (loadFailed) View.GONE else View.VISIBLE
            holder.retry.visibility = if (loadFailed) View.VISIBLE else View.GONE
            holder.retry.setOnClickListener {
                loadFailed = false
                notifyDataSetChanged()
                callback.refresh()
            }
            return
        }
        if (holder !is FeedHolder) return
        val feed = feeds[position]
        holder.itemView.tag = feed.id
        // The first feed carries the story row: the stories put on it, or those the row kept when
        // the list was loaded again.
        if (position == 0) feed.extraData?.takeIf { it !== postSpanLazy.storyMediaList }?.let { postSpanLazy.storyMediaList = it }
        val storyRow = position == 0 && postSpanLazy.storyMediaList.isNotEmpty()
        holder.stories.visibility = if (storyRow) View.VISIBLE else View.GONE
        holder.stories.adapter = if (storyRow) postSpanLazy else null
        holder.owner.visibility = if (showOwner && !gridMode) View.VISIBLE else View.GONE
        holder.owner.text = feed.ownerName
        holder.owner.tag = feed.ownerName
        holder.owner.setOnClickListener {
            callback.onUserClick(
                feed.ownerID ?: "", feed.ownerName ?: "", feed.storyID, feed.ownerName,
                holder.bindingAdapterPosition
            )
        }
        // The first of the post's media (Feed.mediaList): a picture by its address when it has a full one, else by its
        // thumbnail's (a video's still, or a picture named on the server), square in the grid and at its own aspect
        // ratio, when its name tells it, in the list.
        val media = feed.mediaList?.firstOrNull()
        val address = media?.url?.takeIf { media.type == CandidateType.image && it.contains("http") } ?: media?.thumbnail
        holder.picture.visibility = if (address.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (media != null && !address.isNullOrEmpty()) {
            holder.picture.aspectRatio = if (!gridMode && media.width > 0 && media.height > 0) media.getAspectRatio() else 1f
            holder.picture.controller = Fresco.newDraweeControllerBuilder().setControllerListener(FeedImageListener())
                .setUri(address).setOldController(holder.picture.controller).build()
        }
        holder.text.text = feed.text
        holder.text.maxLines = if (gridMode) 3 else Int.MAX_VALUE
        // A tap on the post, or on its picture, opens the post screen, with the post's and its owner's ids.
        val open = View.OnClickListener { activity.startActivity(Intent(activity, MessageActivity::class.java).putExtra("id", feed.id?.toLongOrNull() ?: 0L)
            .putExtra("MOwnerID", feed.ownerID?.toLongOrNull() ?: 0L).putExtra("MessageOwnerID", feed.ownerID?.toLongOrNull() ?: 0L)) }
        holder.itemView.setOnClickListener(open)
        holder.picture.setOnClickListener(open)
    }

    private class FeedHolder(view: View, val stories: RecyclerView, val owner: TextView, val picture: SimpleDraweeView, val text: TextView) :
        RecyclerView.ViewHolder(view)

    private class FooterHolder(view: View, val progress: ProgressBar, val retry: TextView) :
        RecyclerView.ViewHolder(view)

    companion object {
        const val GRID_SPAN_COUNT = 3
        private const val PAGING_THRESHOLD = 4
        private const val VIEW_TYPE_FEED = 0
        private const val VIEW_TYPE_FOOTER = 1
    }
}
