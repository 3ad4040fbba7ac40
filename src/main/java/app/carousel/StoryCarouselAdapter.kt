package app.carousel

import android.content.Context
import story.StoryMediaAdapter
import story.StoryMediaItem

/**
 * The story row over a feed's first post (MessageListAdapter.postSpanLazy): [StoryMediaAdapter]'s
 * entries under the names the feeds use. A tap on an entry hands the listener the whole list and
 * the entry's position; a long tap asks for its viewers the same way.
 */
class StoryCarouselAdapter(context: Context) : StoryMediaAdapter(context) {
    /** The row's entries; the home feed's first holds the special stories. */
    var storyMediaList by this::items

    fun setListener(listener: StoryItemListener) {
        this.listener = listener
    }

    interface StoryItemListener : StoryMediaItem.StoryItemListener
}
