package story

import app.story.StoryItem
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
}
