package app.stories

import androidx.fragment.app.DialogFragment

/**
 * The owner's info dialog of one story, found by [TAG]; [updateStory] points it at the story now
 * shown. Nothing in the app shows it yet: the owner's story info opens as the insights panel
 * (StoriesFragment.showInsightsForStory).
 */
class StoryInfoDialog : DialogFragment() {

    var storyId: Long = -1L
        private set

    fun updateStory(storyId: Long) {
        this.storyId = storyId
    }

    companion object {
        @JvmField
        val TAG: String = StoryInfoDialog::class.java.simpleName
    }
}
