/*
 * Turns a Story into the values that a row's data binding reads: the type, rank, time, view count
 * and owner flags, plus the text, media URL or gradient background chosen by story type. The
 * constructor computes every value once, and the init block fills text, mediaUrl or background
 * depending on the type. Clicks go through onClick to the listener that was passed in.
 */
package app.story

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story
import ir.melvono.baham.util.utils.AppUtils2
import app.stories.PollViewFactory

class StoryItem(
    val storyMedia: Story,
    var isSelectable: Boolean,
    var isSelected: Boolean,
    private val mListener: StoryClickListener,
    position: Int,
    currentUserId: Long
) {

    /**
     * Implemented by each adapter holder, which decides which position and offset to report.
     */
    interface StoryClickListener {
        fun onStoryClick(story: Story, position: Int, ids: IntArray?)
    }

    /**
     * A missing type is treated as UNSUPPORTED, so it follows the text path in init.
     */
    val type: StoryType = storyMedia.type ?: StoryType.UNSUPPORTED

    val rank = storyMedia.rank?.toString()

    val timeText = AppUtils2.getDateFormatter().formatTime(
        storyMedia.storyTime * 1000
    )

    /**
     * These are declared above init so its assignments are not overwritten. Types not handled in
     * init keep an empty text and a null mediaUrl.
     */
    var text: String? = ""
    var userName = storyMedia.userName

    var mediaUrl: String? = null
    var background: Drawable? = null

    /**
     * An id of 0 or less is never treated as owned, so a current id of 0 never matches.
     */
    val isOwner = storyMedia.userId > 0L && currentUserId == storyMedia.userId

    /**
     * The story counts only when the viewer owns it and its rank is above 1 + position. For
     * example, rank 3 at position 1 qualifies, while rank 2 at position 1 does not. A null rank
     * counts as 0.
     */
    val isTopRanked =
        (storyMedia.rank ?: 0) > 1 + position && isOwner


    val viewCount = AppUtils2.numberFormatter.formatCount(storyMedia.viewCount)

    init {
        when (type) {
            StoryType.TEXT,
            StoryType.UNSUPPORTED -> {
                text = storyMedia.text
            }

            StoryType.PIC -> {
                mediaUrl = storyMedia.mediaUrl
            }

            StoryType.VIDEO -> {
                // The video's file extension is swapped for jpg to get its thumbnail URL. Only
                // the last occurrence of the extension text in the URL is swapped.
                mediaUrl = AppUtils2.fileUtils.videoThumbnailUrl(storyMedia.mediaUrl)

            }

            // A non-empty screenshot is used as the image. Without one, a top-left to bottom-right
            // gradient is built from attrs.
            StoryType.OBJECTIVE, StoryType.VIDEO_OBJECTIVE -> {
                val screenShot = storyMedia.extraData.screenShot
                if (!screenShot.isNullOrEmpty())
                    mediaUrl = storyMedia.extraData.screenShot
                else {
                    // If building the gradient throws, background stays null.
                    try {
                        val attrs = storyMedia.attrs
                        println("attrs : " + attrs.bgColors + " | " + attrs.bgColor)

                        val gradientColors = PollViewFactory.gradientColors(
                            attrs.bgColors,
                            attrs.bgColor
                        )
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            orientation = GradientDrawable.Orientation.TL_BR
                            colors = gradientColors
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Always reports -1 as the position. Holders either swap in their adapter position or forward
     * the -1.
     */
    fun onClick() {
        mListener.onStoryClick(storyMedia, -1, null)
    }
}
