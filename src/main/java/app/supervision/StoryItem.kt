/*
 * Wraps one Story for a list row. The constructor reads the display fields once and picks a
 * preview URL by story type, and each action method forwards the wrapped story to a Listener.
 */
package app.supervision

import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story
import ir.melvono.baham.util.utils.AppUtils2

class StoryItem(storyMedia: Story, private var mListener: Listener) {

    private var type: StoryType = StoryType.TEXT
    private var url: String? = null
    private var text: String = ""
    private var reason: String? = null
    private var isPublic: Boolean? = null
    private val story: Story = storyMedia
    private var time: String? = null

    init {
        // A missing type falls back to UNSUPPORTED, which the when below treats like text.
        type = storyMedia.type ?: StoryType.UNSUPPORTED
        reason = storyMedia.reason
        // True only for the exact string "1". Any other value, including null, gives false.
        isPublic = (storyMedia.isPublic == "1")
        // storyTime is multiplied by 1000 before formatting, so 60 becomes 60000.
        time = AppUtils2.getDateFormatter().showTimeAgo(storyMedia.storyTime * 1000)
        // Only TEXT and UNSUPPORTED fill text, and they have no URL. For every other type, text
        // stays empty.
        url = when (type) {
            StoryType.TEXT,
            StoryType.UNSUPPORTED -> {
                text = storyMedia.text
                null
            }
            StoryType.PIC -> storyMedia.mediaUrl
            // Video preview: swap the last occurrence of the media URL's file extension for "jpg"
            StoryType.VIDEO -> AppUtils2.fileUtils.videoThumbnailUrl(storyMedia.mediaUrl)
            // Both objective types use the screenshot from extraData as their preview.
            StoryType.OBJECTIVE,
            StoryType.VIDEO_OBJECTIVE -> storyMedia.extraData.screenShot
        }
    }

    fun getUrl(): String? {
        return url
    }

    fun getReason(): String? {
        return reason
    }

    fun getText(): String {
        return text
    }

    fun getTime(): String? {
        return time
    }

    fun getType(): StoryType {
        return type
    }

    /**
     * Each action method reports position -1, so the wrapped story is the only row data passed on.
     */
    fun remove() {
        mListener.removeItem(story, -1)
    }

    fun requestDelete() {
        mListener.requestDelete(story, -1)
    }

    fun showMedia() {
        mListener.showMedia(story, -1)
    }

    fun open() {
        mListener.openStory(story, -1)
    }

    interface Listener {
        fun removeItem(story: Story, position: Int)
        fun requestDelete(story: Story, position: Int)
        fun showMedia(story: Story, position: Int)
        fun openStory(story: Story, position: Int)
    }
}
