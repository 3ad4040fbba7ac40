/*
 * Sponsored feed list: loadMessages fetches posts through the inherited onSuccess and onError
 * callbacks, and fetches stories in a separate request. The story JSON is posted through a Handler
 * and then parsed into one StoryMedia per story, with the seen flags filled in from
 * AppHelper.filterExistingIds. showStories hands the list to the adapter's story carousel on the
 * first row. A tap opens SponsoredPosts.showPosts when that is the host activity, and otherwise
 * opens a story screen.
 */
package ir.melvono.baham.ui.feed.sponsor

import app.helpers.AppHelper
import app.helpers.UserSession
import app.messages.MessageListFragment
import app.stories.StoryFragment
import app.carousel.StoryCarouselAdapter

import ir.melvono.baham.util.utils.AppUtils2

import android.os.Handler

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import ir.melvono.baham.data.remote.MedalRequests
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.sponsor.SponsoredPosts

class SponsoredFeedFragment : MessageListFragment() {
    private fun postLoadStories(
        fragment: SponsoredFeedFragment,
        StoryData: String?
    ) {
        // Handler() binds to the calling thread's looper and throws if that thread has none.
        Handler().post { parseStories(fragment, StoryData) }
    }

    private fun parseStories(
        fragment: SponsoredFeedFragment,
        storyData: String?
    ) {
        // The posted runnable may run after the fragment has detached, so parsing stops here in
        // that case.
        if (!fragment.isAdded || fragment.activity == null) return
        try {
            if (StoryFragment.isEnabled()) {
                // consume the pending refresh flag
                AppHelper.purgeOldEntries(fragment.activity)
                StoryFragment.setEnabled(false)
            }

            val gson = GsonBuilder().create()
            // Gson returns null for null or empty input, which is why the loop checks list for
            // null.
            val list = gson.fromJson<ArrayList<Story>>(
                storyData,
                object : TypeToken<ArrayList<Story>>() {

                }.type
            )
            val storyList =
                ArrayList<StoryMedia>()
            // Collects the id of every parsed story, so the seen lookup below covers all of them.
            val unseenStories = ArrayList<Long>()
            val myId = UserSession.userId.toLong()
            if (list != null)
                for (p in list.indices) {
                    val storyData = list[p]
                    val me = storyData.userId == myId
                    unseenStories.add(storyData.id)
                    // Each StoryMedia wraps exactly one story, so a user with three stories gets
                    // three carousel entries.
                    var storyMedia: StoryMedia =
                        StoryMedia()
                    storyMedia.userID = storyData.userId
                    storyMedia.userName = storyData.userName
                    // Types other than TEXT, PIC and VIDEO leave userPic at its default.
                    when (storyData.type) {
                        (StoryType.TEXT) -> storyMedia.userPic = storyData.userPic

                        (StoryType.PIC) -> storyMedia.userPic = storyData.mediaUrl

                        (StoryType.VIDEO)->{
                            // A video thumbnail is taken to share the media path with a jpg
                            // extension, e.g. "a/b.mp4" becomes "a/b.jpg"; only the last
                            // occurrence of the extension text is swapped.
                            val VideoPic = AppUtils2.fileUtils.videoThumbnailUrl(storyData.mediaUrl)
                            storyMedia.userPic = VideoPic
                        }

                        else -> {}
                    }
                    storyMedia.isMe = me
                    storyMedia.supportPercent = storyData.supportPercent
                    storyMedia.remainTime = storyData.remainTime
                    storyMedia.stories.add(storyData)
                    storyList.add(storyMedia)
                }
            // With no parsed stories, the database lookup is skipped.
            if (!unseenStories.isEmpty()) {
                val seenList = AppHelper.filterExistingIds(
                    fragment.activity, unseenStories
                )
                if (seenList != null && !seenList.isEmpty()) {
                    // mark the stories the user has already seen
                    for (p in storyList.indices) {
                        val allStory =
                            storyList[p].stories
                        for (story in allStory) {
                            // This overwrites every parsed seen value. For example, ids [4, 7]
                            // with seenList [7] give story 4 false and story 7 true. If seenList
                            // is null or empty, the parsed values stay as they are.
                            story.seen = seenList.contains(
                                    story.id
                                )
                        }
                    }
                }
            }
            fragment.showStories(storyList)
        } catch (ex: Exception) {
            // Any parse or lookup failure is only printed, and no stories are shown.
            ex.printStackTrace()
        }
    }

    private fun showStories(list: ArrayList<StoryMedia>) {
        if (activity == null || !isAdded()) return
        val dialogFragment = adapter
        // A missing adapter drops the stories silently.
        if (dialogFragment == null) return
        // The list is set on the carousel before row 0 is rebound, so the rebind shows the new
        // stories.
        dialogFragment.postSpanLazy.storyMediaList = list
        // Stories ride on the first feed item as extra data; before any post the row keeps them.
        dialogFragment.getItems().firstOrNull()?.setExtraData(list)
        dialogFragment.notifyItemChanged(0)
        // Each load replaces the listener, and both callbacks open the same story.
        dialogFragment.postSpanLazy
            .setListener(object : StoryCarouselAdapter.StoryItemListener {
                override fun onLikesRequested(
                    stories: ArrayList<StoryMedia>,
                    position: Int
                ) {
                    if (!isAdded || activity == null) return

                    openStory(stories, position)
                }

                override fun onViewersRequested(
                    stories: ArrayList<StoryMedia>,
                    position: Int
                ) {
                    if (!isAdded || activity == null) return

                    openStory(stories, position)
                }

            })
    }

    fun openStory(storyMedia: ArrayList<StoryMedia>, position: Int) {
        if (activity == null) return
        // SponsoredPosts receives the whole list and position. The intent path passes only the
        // tapped StoryMedia, and it throws if position is out of range.
        if (activity is SponsoredPosts) (activity as SponsoredPosts).showPosts(
            storyMedia,
            position
        ) else startActivity(
            ActivityWithFragment.getStoryIntent(
                activity,
                storyMedia[position]
            )
        )
    }

    /**
     * This only switches the fragment type to Sponsored.
     */
    override fun resetToNew() {
        type = MyFragmentsType.Sponsored
    }

    /**
     * Limit goes only to the posts request; the stories request takes no paging value, and both
     * share onError.
     */
    override fun loadMessages(Limit: String, param: String?) {
        MedalRequests.getSponsoredPosts(
            activity,
            onSuccess,
            onError,
            Limit
        )

        MedalRequests.getSponsoredStories(activity, { response ->
            postLoadStories(this, response)
        }, onError)
    }

    companion object {
        private val TAG: String = SponsoredFeedFragment::class.java.simpleName
    }
}
