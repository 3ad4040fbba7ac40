package story

import app.story.StoryItem
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story

/**
 * The row of several stories: its preview stories (at most three) and the listener that opens
 * them. Like [StoryItem.onClick], a click sends position -1.
 */
class StoryItemViewModel(
    val stories: ArrayList<Story>,
    private val listener: StoryItem.StoryClickListener,
    val currentUserId: Long
) {
    fun onClick() {
        listener.onStoryClick(stories[0], -1, null)
    }

    /** The previews as single-story items, slot i for story i; the layout binds the arrays below. */
    private val items = stories.take(3).mapIndexed { index, story ->
        StoryItem(story, false, false, listener, index, currentUserId)
    }

    val types: Array<StoryType?> = Array(3) { items.getOrNull(it)?.type }
    val labels: Array<String?> = Array(3) { items.getOrNull(it)?.text }
    val mediaUrls: Array<String?> = Array(3) { items.getOrNull(it)?.mediaUrl }
    val details: Array<String?> = Array(3) { items.getOrNull(it)?.userName }
    val texts: Array<String?> = Array(3) { items.getOrNull(it)?.viewCount }

    /** Slot 1 (the first views of the row). */
    fun onActionOne() = openSlot(1)

    /** Slot 2 (the last views of the row). */
    fun onActionTwo() = openSlot(2)

    /** Slot 0 (the middle views). */
    fun onActionThree() = openSlot(0)

    private fun openSlot(index: Int) {
        stories.getOrNull(index)?.let { listener.onStoryClick(it, -1, null) }
    }
}
