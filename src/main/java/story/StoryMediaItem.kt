/*
 * Builds display values for one story entry from a StoryMedia. It picks a thumbnail url, copies
 * the name and support percent, and derives the seen flag from the individual stories. Like and
 * viewer requests go to the listener given at construction.
 */
package story

import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.StoryMedia

class StoryMediaItem(
    val storyMedia: StoryMedia, var thumbnailEnabled: Boolean, private var listener: StoryItemListener
) {
    var thumbnailUrl: String? = null
    var userName: String? = null
    var seen = true
    var supportPercent: Float? = null

    init {
        // with thumbnails enabled, text and unsupported stories get no picture url
        if (!thumbnailEnabled || storyMedia.stories.isNotEmpty() && storyMedia.stories[0].type != StoryType.TEXT && storyMedia.stories[0].type != StoryType.UNSUPPORTED) {
            if (thumbnailEnabled && storyMedia.stories[0].type != StoryType.VIDEO && storyMedia.userPic.length > 0) {
                // For "media/abc.jpg" this gives "media/" + "tn_" + "abc.jpg" =
                // "media/tn_abc.jpg". With no slash, indexOf returns -1, so pre is empty and the
                // result is "tn_" plus the whole path.
                val pre = storyMedia.userPic.substring(0, storyMedia.userPic.indexOf("/") + 1)
                val avatar = storyMedia.userPic.substring(storyMedia.userPic.indexOf("/") + 1, storyMedia.userPic.length)
                this.thumbnailUrl = pre + "tn_" + avatar
            } else {
                this.thumbnailUrl = storyMedia.userPic
            }
        }

        this.userName = storyMedia.userName

        // This value is overwritten below: the entry counts as seen only if every story is seen,
        // which is true for an empty list.
        this.seen = storyMedia.isSeen

        var seen = true
        for (s in storyMedia.stories) if (!s.seen) seen = false
        this.seen = seen

        this.supportPercent = storyMedia.supportPercent
    }

    fun showLikes() {
        // Both requests pass an empty list and position -1.
        listener.onLikesRequested(ArrayList(), -1)
    }

    fun showViewers() {
        listener.onViewersRequested(ArrayList(), -1)
    }

    interface StoryItemListener {
        fun onLikesRequested(users: ArrayList<StoryMedia>, position: Int)
        fun onViewersRequested(users: ArrayList<StoryMedia>, position: Int)
    }
}
