/*
 * Holds the shown feeds and the current video player, and provides the listeners that connect feed
 * rows to that shared state. Taps on a video row go through DebouncedClickListener. A single tap
 * toggles playback through onFeedStateChanged, and a multi-tap likes the post through
 * updateFeedActions, which sends the change to the server and updates the row at once. The expand
 * callbacks flip a caption flag on the Feed found at the holder's adapter position in feeds.
 * RefreshTimerTask runs off the main thread and hops to it. Once the player has ended, it cancels
 * refreshTimer and refreshes the options sheet's save item.
 */
package app.messages

import android.app.Activity
import android.graphics.drawable.Animatable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.api.ApiService
import app.helpers.Logger
import app.helpers.MultiTapTouchListener
import com.facebook.imagepipeline.image.ImageInfo
import app.image.ImageLoadListener
import app.post.sheet.PostOptionsSheet
import app.ui.indicator.PageIndicatorDrawable
import ir.melvono.baham.R
import ir.melvono.baham.model.Feed
import ir.melvono.baham.util.components.ExpandableTextView
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.delay

class FeedAdapter(val activity: Activity) {
    /** The feeds shown, in order. */
    val feeds = ArrayList<Feed>()

    /** The player of the feed video now shown. */
    var player: Player? = null

    var autoScrollTimer: Timer? = null

    /**
     * The timer that drives RefreshTimerTask. That task cancels it and sets it back to null once
     * the player reaches STATE_ENDED.
     */
    var refreshTimer: Timer? = null

    /** The options sheet open over a post, whose save item is refreshed when playback ends. */
    var listState: PostOptionsSheet? = null

    /**
     * Likes or unlikes [feed] on the server and shows the new state at once. A multi-tap
     * ([fromGesture]) only likes: a post already liked stays liked.
     */
    fun updateFeedActions(
        feed: Feed,
        txtLike: TextView,
        imgLike: ImageView,
        holder: PlayerViewHolder,
        fromGesture: Boolean
    ) {
        // The old state is read once, and the request value, flag and count below all derive from
        // it. Example: liked false and likeCount 10 sends "1", sets hasLiked true, shows 11 and
        // the v_like icon.
        val liked = feed.hasLiked
        if (fromGesture && liked) return
        // Both callbacks are empty lambdas, so the server's reply never changes what the row
        // shows.
        ApiService.reportLikes(feed.id, if (liked) "0" else "1", null).enqueue(activity, {}, {})
        feed.hasLiked = !liked
        feed.likeCount = if (liked) feed.likeCount - 1 else feed.likeCount + 1
        txtLike.text = feed.likeCount.toString()
        imgLike.setImageResource(if (feed.hasLiked) R.drawable.v_like else R.drawable.v_unlike)
    }

    /** A single tap on a feed's video pauses it, or plays it again. */
    fun onFeedStateChanged(feed: Feed) {
        // With no player set, nothing happens.
        player?.let { it.playWhenReady = !it.playWhenReady }
    }

    /**
     * A common base, so CaptionExpandListener can take any kind of row holder.
     */
    open class BaseMediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class RepostViewHolder(itemView: View) : BaseMediaViewHolder(itemView)

    class RepostViewHolder2(itemView: View) : BaseMediaViewHolder(itemView)

    /** A feed row with a video, its like count and like icon. */
    class PlayerViewHolder(itemView: View, val txtLike: TextView, val imgLike: ImageView) :
        BaseMediaViewHolder(itemView) {
        /** The id of the feed bound to this row; empty while none is. */
        var feedId = ""
    }

    /**
     * Suspends for delay milliseconds in the caller's coroutine, then runs callback.
     */
    suspend fun runCoroutine(delay: Long, callback: () -> Unit) {
        delay(delay)
        callback()
    }

    /**
     * Keeps a page indicator drawable in step with a ViewPager. Only page selection is acted on.
     */
    class PageChangeListener(val indicator: PageIndicatorDrawable) :
        ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // invalidateSelf makes the drawable redraw with the new current index.
            indicator.setCurrentIndex(position)
            indicator.invalidateSelf()
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    class RepostImageListener : ImageLoadListener<ImageInfo>() {
        override fun onImageSuccess(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
            super.onImageSuccess(id, imageInfo, anim)

        }
    }

    class PreviewImageListener : ImageLoadListener<ImageInfo>() {
        override fun onImageSuccess(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
            super.onImageSuccess(id, imageInfo, anim)

        }
    }

    class FeedImageListener() : ImageLoadListener<ImageInfo>() {
        override fun onImageSuccess(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
            super.onImageSuccess(id, imageInfo, anim)

        }
    }

    /**
     * Stores a repost caption's expanded state on its Feed rather than on the view, looking the
     * feed up by the holder's position when the toggle happens.
     */
    class FeedExpandListener(val adapter: FeedAdapter, private val holder: RepostViewHolder) :
        ExpandableTextView.ExpandCallback {
        override fun onExpandToggled() {
            if (adapter.feeds.isNotEmpty())
                adapter.feeds[holder.bindingAdapterPosition].setRepostCaptionTextExpanded(
                    !adapter.feeds[holder.bindingAdapterPosition].isRepostCaptionTextExpanded()
                )
        }
    }

    /**
     * Works with any row holder. It flips the main caption flag instead of the repost one.
     */
    class CaptionExpandListener(val adapter: FeedAdapter, private val holder: BaseMediaViewHolder) :
        ExpandableTextView.ExpandCallback {
        override fun onExpandToggled() {
            // Any exception from the lookup, such as a position outside feeds, is printed rather
            // than thrown out of the callback.
            try {
                if (adapter.feeds.isNotEmpty()) {
                    adapter.feeds[holder.bindingAdapterPosition].setCaptionTextExpanded(
                        !adapter.feeds[holder.bindingAdapterPosition].isCaptionTextExpanded()
                    )
                    Logger.log("ExpandableTextView: " + holder.bindingAdapterPosition + " | " + adapter.feeds[holder.bindingAdapterPosition].isCaptionTextExpanded())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Same as FeedExpandListener, but for RepostViewHolder2 rows.
     */
    class PreviewExpandListener(val adapter: FeedAdapter, private val holder: RepostViewHolder2) :
        ExpandableTextView.ExpandCallback {
        override fun onExpandToggled() {
            if (adapter.feeds.isNotEmpty())
                adapter.feeds[holder.bindingAdapterPosition].setRepostCaptionTextExpanded(
                    !adapter.feeds[holder.bindingAdapterPosition].isRepostCaptionTextExpanded()
                )
        }
    }

    /**
     * Wraps a plain function as an Observer. Because equality and hash code come from the wrapped
     * function, two wrappers of the same function compare equal.
     */
    class FunctionObserver(private val function: Function1<Any?, Unit>) :
        Observer<Any?>, FunctionAdapter {
        override fun equals(other: Any?): Boolean {
            // Anything that is not both an Observer and a FunctionAdapter is never equal to this
            // one.
            if (other !is Observer<*> || other !is FunctionAdapter) {
                return false
            }
            return functionDelegate == other.functionDelegate
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }

        override fun onChanged(value: Any?) {
            function(value)
        }
    }

    /**
     * Checked on each timer tick. The body is posted to the UI thread because Timer runs tasks on
     * its own thread.
     */
    class RefreshTimerTask(
        val adapter: FeedAdapter,
        private val holder: PlayerViewHolder
    ) : TimerTask() {

        override fun run() {
            adapter.activity.runOnUiThread {
                cancelTimerAndRefresh(adapter, holder);
            }
        }

        private fun cancelTimerAndRefresh(
            adapter: FeedAdapter,
            holder: PlayerViewHolder
        ) {
            // Does nothing until a player exists and has reached STATE_ENDED, so earlier runs
            // change nothing.
            adapter.player?.let { player ->
                if (player.playbackState == Player.STATE_ENDED) {
                    // Cancelling the timer and clearing the field ends further checks for this
                    // playback.
                    adapter.refreshTimer?.let {
                        it.cancel()
                        adapter.refreshTimer = null
                    }

                    adapter.listState?.let {
                        // Refreshes only while the sheet is attached and a feed is bound to this
                        // row.
                        if (it.isAdded && holder.feedId.isNotEmpty()) adapter.listState?.refreshSaveItem()
                    }
                }
            }
        }

    }

    /**
     * Routes taps on a video row: a multi-tap likes the post, and a single tap toggles playback
     * while the view is briefly disabled.
     */
    class DebouncedClickListener(
        private val adapter: FeedAdapter,
        private val feed: Feed,
        private val holder: PlayerViewHolder
    ) : MultiTapTouchListener() {
        override fun onMultiTap(view: View) {
            // fromGesture is true, so a multi-tap on an already liked post sends nothing and keeps
            // it liked.
            adapter.updateFeedActions(
                feed, holder.txtLike, holder.imgLike,
                holder, true
            )
        }

        override fun onSingleTap(view: View) {
            // Prevent repeated clicks for a short time
            view.isEnabled = false
            // The view is enabled again 500 ms later on the main looper. The playback toggle below
            // runs straight away, not after the delay.
            Handler(Looper.getMainLooper()).postDelayed({
                // Re-enable the button after the debounce duration
                reenableView(view)
            }, 500)
            adapter.onFeedStateChanged(feed)
        }

        // Re-enable the button
        private fun reenableView(view: View) {
            view.isEnabled = true
        }
    }
}
