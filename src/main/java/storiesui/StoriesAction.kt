package storiesui

import ir.melvono.baham.model.Story

/** User actions on the stories monitor list. */
sealed class StoriesAction {
    class StoryClicked(val story: Story, val ids: IntArray) : StoriesAction()
}
