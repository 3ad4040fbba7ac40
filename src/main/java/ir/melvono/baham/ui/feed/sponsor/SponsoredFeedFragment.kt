package ir.melvono.baham.ui.feed.sponsor

import app.helpers.UserSession

import ir.melvono.baham.util.utils.AppUtils2

import android.os.Handler

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import ir.melvono.baham.story.list.StoryPreferences
import ir.melvono.baham.story.list.callbacks.StoryCallbacks
import ir.melvono.baham.data.remote.MedalRequests
import ir.melvono.baham.enums.MyFragmentsType
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.feed.BaseFeedFragment
import ir.melvono.baham.ui.sponsor.SponsoredPosts
import ir.melvono.baham.share.AppUtils

class SponsoredFeedFragment : BaseFeedFragment() {
    private fun postLoadStories(
        fragment: SponsoredFeedFragment,
        StoryData: String?
    ) {
        // Posted to the main looper so parsing and UI work run after the current frame; the
        // fragment may detach meanwhile, hence the checks in parseStories.
        Handler().post { parseStories(fragment, StoryData) }
    }

    private fun parseStories(
        fragment: SponsoredFeedFragment,
        storyData: String?
    ) {
        // The response can arrive after the fragment is detached; without an activity the refresh
        // and seen lookups cannot run.
        if (!fragment.isAdded || fragment.getLifecycleActivity() == null) return
        try {
            val shouldRefresh = StoryPreferences
            // The refresh flag is cleared only after the refresh call, so a throw there leaves it
            // set for the next load.
            if (shouldRefresh.isRefreshNeeded()) {
                // consume the pending refresh flag
                AppUtils.refreshStoryList(fragment.getLifecycleActivity())
                shouldRefresh.setRefreshNeeded(false)
            }

            // A null or empty response makes fromJson return null, leaving an empty story list
            // that is still shown.
            val gson = GsonBuilder().create()
            val list = gson.fromJson<ArrayList<Story>>(
                storyData,
                object : TypeToken<ArrayList<Story>>() {

                }.type
            )
            val storyList =
                ArrayList<StoryMedia>()
            // Holds every story id, seen or not; the seen subset is resolved afterwards in one
            // lookup.
            val unseenStories = ArrayList<Long>()
            val myId = UserSession.userId.toLong()
            if (list != null)
                for (p in list.indices) {
                    val storyData = list[p]
                    // Marks the current user's own story so the adapter can treat it differently.
                    val me = storyData.getUserId() == myId
                    unseenStories.add(storyData.getId())
                    var storyMedia: StoryMedia =
                        StoryMedia()
                    storyMedia.setUserID((storyData.getUserId()))
                    storyMedia.setUserName((storyData.getUserName()))
                    when (storyData.getType() ) {
                        (StoryType.TEXT) -> storyMedia.setUserPic((storyData.getUserPic()))

                        (StoryType.PIC) -> storyMedia.setUserPic((storyData.getMediaUrl()))

                        (StoryType.VIDEO)->{
                            // A video thumbnail is taken to share the media path with a jpg
                            // extension, e.g. "a/b.mp4" becomes "a/b.jpg"; replace changes every
                            // match of the extension text, not only the suffix.
                            val rawVideoPic = storyData.getMediaUrl()
                            val ext: String = AppUtils2.fileUtils.getFileExtension(storyData.getMediaUrl())
                            val VideoPic = rawVideoPic.replace(ext, "jpg", false)
                            storyMedia.setUserPic((VideoPic))
                        }
                    }
                    storyMedia.setMe((me))
                    storyMedia.setSupportPercent((storyData.getSupportPercent()))
                    storyMedia.setRemainTime((storyData.getRemainTime()))
                    // Each StoryMedia wraps exactly one story here, so lists have one entry per
                    // story.
                    storyMedia.getStories().add(storyData)
                    storyList.add(storyMedia)
                }
            if (!unseenStories.isEmpty()) {
                val seenList = AppUtils.getSeenStoryIds(
                    fragment.getLifecycleActivity(), unseenStories
                )
                // A null or empty seen list leaves every story's seen flag at its default.
                if (seenList != null && !seenList.isEmpty()) {
                    // mark the stories the user has already seen
                    for (p in storyList.indices) {
                        val allStory =
                            storyList[p].getStories()
                        for (story in allStory) {
                            story.setSeen(
                                seenList.contains(
                                    story.getId()
                                )
                            )
                        }
                    }
                }
            }
            fragment.showStories(storyList)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showStories(list: ArrayList<StoryMedia>) {
        if (getLifecycleActivity() == null || !isAdded()) return
        val dialogFragment = getFeedAdapter()
        // A disabled or missing adapter drops the stories silently.
        if (dialogFragment == null || dialogFragment.isDisabled()) return
        dialogFragment.getStoryAdapter().setHasStories(true)
        // Stories ride on the first feed item as extra data; an empty item list makes first()
        // throw.
        dialogFragment.getItems().first().setExtraData(list)
        dialogFragment.notifyItemChanged(0)
        dialogFragment.getStoryAdapter()
            .setStoryListener(object : StoryCallbacks.StoryListener {
                override fun onStoryClick(
                    stories: ArrayList<StoryMedia>,
                    position: Int
                ) {
                    if (!isAdded || getLifecycleActivity() == null) return

                    openStory(stories, position)
                }

                override fun onStoryLongClick(
                    stories: ArrayList<StoryMedia>,
                    position: Int
                ) {
                    // A long click opens the story exactly like a normal click.
                    if (!isAdded || getLifecycleActivity() == null) return

                    openStory(stories, position)
                }

            })
    }

    fun openStory(storyMedia: ArrayList<StoryMedia>, position: Int) {
        if (getLifecycleActivity() == null) return
        // Inside SponsoredPosts stories open in place with the whole list; elsewhere only the
        // tapped entry is passed to a new activity.
        if (getLifecycleActivity() is SponsoredPosts) (getLifecycleActivity() as SponsoredPosts).showStory(
            storyMedia,
            position
        ) else startActivity(
            ActivityWithFragment.getStoryIntent(
                getLifecycleActivity(),
                storyMedia[position]
            )
        )
    }

    override fun selectSponsoredTab() {
        setFragmentType(MyFragmentsType.Sponsored)
    }

    override fun loadPosts(Limit: String, param: String?) {
        MedalRequests.getSponsoredPosts(
            getLifecycleActivity(),
            getPostsListener(),
            getErrorListener(),
            Limit
        )

        // Stories are requested alongside posts on every load, including paging calls with a new
        // Limit.
        MedalRequests.getSponsoredStories(getLifecycleActivity(), { response ->
            postLoadStories(this, response)
        }, getErrorListener())
    }

    companion object {
        private val TAG: String = SponsoredFeedFragment::class.java.simpleName
    }
}
