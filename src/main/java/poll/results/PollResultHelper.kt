/*
 * Tracks poll-result requests per story and runs them in batches. fetchStoryMedia and
 * fetchStoryMediaList gather stories and pass them to fetchStories. fetchStories pulls every poll
 * config out of the story objects, sends them all through fetchPollResults, then copies finished,
 * insightData and answer back into each story's poll configs and saves them. pollKeys records
 * "storyId_pollId" pairs. useCases maps each poll id to the use case currently fetching it.
 */
package poll.results

import android.util.Log
import app.api.TextHolder
import app.api.RemoteCall
import app.stories.PollViewFactory
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.Poll
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia

object PollResultHelper {

    /**
     * Every poll in one fetchPollResults call maps to the same use case instance.
     */
    private val useCases = hashMapOf<String, PollInsightUseCase>()

    private val pollKeys = linkedSetOf<String>() // storyId_pollId


    fun addKey(id: String?, pollId: String?) {
        buildKey(id, pollId)?.let { pollKeys.add(it) }
    }
    /**
     * Cancelling through any one poll id calls cancelAll on the use case shared by that whole
     * batch. The story/poll key is dropped too.
     */
    fun unregister(id: String?, pollId: String?) {
        pollId?.takeIf { it.isNotEmpty() }?.let { removeUseCase(it, true) }
        buildKey(id, pollId)?.let { pollKeys.remove(it) }
    }
    fun registerUseCase(pollId: String?, useCase: PollInsightUseCase) {
        if (pollId != null) {
            useCases[pollId] = useCase
        }
    }

    /**
     * Errors from cancelAll are swallowed, and the entry is removed either way.
     */
    fun removeUseCase(pollId: String?, cancel: Boolean = false) {
        if (cancel) {
            try {
                useCases[pollId]?.cancelAll()
            } catch (_: Exception) {
            }
        }
        useCases.remove(pollId)
    }

    fun clearUseCases() {
        useCases.clear()
    }

    fun buildKey(id: String?, pollId: String?): String? {
        // Story "s1" and poll "p2" give "s1_p2". A null or empty part gives null, so addKey stores
        // nothing.
        return if (id.isNullOrEmpty() || pollId.isNullOrEmpty()) null else "${id}_$pollId"
    }

    fun fetchPollInsights(storyId: String?, poll: Poll): RemoteCall<TextHolder> =
        fetchPollResults(storyId, arrayListOf(poll))

    fun fetchStoryMedia(
        storyId: String?,
        storyMedia: StoryMedia
    ): RemoteCall<StoryMedia> = RemoteCall {
        storyMedia.apply {
            // fetchStories returns the same list it was given, so the stories reference is
            // reassigned to that list.
            stories = fetchStories(storyId, stories).executeSuspend()
        }

    }

    fun fetchStoryMediaList(
        storyId: String?,
        storyMediaList: ArrayList<StoryMedia>
    ): RemoteCall<ArrayList<StoryMedia>> = RemoteCall {

        // All stories from every media go into one list, so a single fetch covers them all.
        val allStories = storyMediaList.asSequence()
            .flatMap { it.stories }
            .toCollection(ArrayList())

        val updatedStories = fetchStories(storyId, allStories).executeSuspend()
        // After the fetch, each story takes the object list of the first updated story with the
        // same id and then saves its extra data.
        storyMediaList.forEach { media ->
            media.stories.forEach { story ->
                updatedStories.firstOrNull { updated ->
                    updated.id == story.id
                }?.let { match ->
                    story.extraData.objects = match.extraData.objects
                    story.saveExtraData()
                }
            }
        }
        storyMediaList
    }

    fun fetchStories(storyId: String?, stories: ArrayList<Story>): RemoteCall<ArrayList<Story>> =
        RemoteCall {
            Log.d("PollResultHelper", "getPollResults call() ")
            val polls = arrayListOf<Poll>()

            // Object lists of all stories that have any
            val allObjects = stories.mapNotNull { it.extraData.objects }

            // Collect all polls from all objects
            for (objects in allObjects) {
                // Only objects whose type is a poll type are kept. Configs that fail to parse as
                // Poll are dropped.
                polls += objects.filterTo(ArrayList()) { type -> PollViewFactory.isPollType(type.type) }
                    .mapNotNull { poll -> poll.getConfigModel(Poll::class.java) }
            }
            if (polls.isNotEmpty()) {
                try {
                    // The use case binds results onto the Poll instances in polls, which are then
                    // used as the source below. Failures are logged and rethrown.
                    fetchPollResults(storyId, polls).executeSuspend()
                } catch (e: Exception) {
                    Log.e("PollResultHelper", "error", e)
                    throw e
                }
                Log.d("PollResultHelper", "update poll results in story")
                // update result in story
                stories.forEach { story ->
                    story.extraData.objects?.filterTo(ArrayList()) { type -> PollViewFactory.isPollType(type.type) }?.forEach { targetPoll ->
                        val poll = targetPoll.getConfigModel(Poll::class.java)
                        // Polls are matched by id. When a poll id appears in several stories, the
                        // first collected match supplies the values.
                        polls.firstOrNull { it.id == poll?.id }?.let { source ->
                            poll?.finished = source.finished
                            poll?.insightData = source.insightData
                            poll?.answer = source.answer
                            targetPoll.saveConfigModel()
                            story.saveExtraData()
                        }
                    }
                }
                Log.d("PollResultHelper", "done")
            } else {
                Log.d("PollResultHelper", "done")
            }
            stories
        }

    fun fetchPollResults(
        storyId: String?,
        polls: ArrayList<Poll>
    ): RemoteCall<TextHolder> = RemoteCall {
        Log.d(
            "PollResultHelper",
            "getPollResults find ${polls.size} poll, get results from server...)"
        )
        // register all polls with this usecase, then start execute
        polls.forEach { poll ->
            addKey(storyId, poll.id)
        }
        // The use case is registered for every poll before dispatch, so isRegistered returns true
        // for these ids while the request runs.
        val useCase = PollInsightUseCase()
        polls.forEach { poll ->
            registerUseCase(poll.id, useCase)
        }
        val result = useCase.dispatch(polls)
        polls.forEach { poll ->
            removeUseCase(poll.id)
        }
        Log.d("PollResultHelper", "get results from server done")
        result
    }

    /**
     * An empty story id returns false. An empty poll id returns true whatever is stored. Otherwise
     * the result is true only if the "storyId_pollId" key was added.
     */
    fun containsPollKey(id: String?, pollId: String?): Boolean {
        try {
            if (id.isNullOrEmpty()) {
                return false
            }
            if (pollId.isNullOrEmpty()) {
                return true
            }
            return buildKey(
                id,
                pollId
            )?.let { pollKeys.contains(it) } ?: false
        } catch (e: Exception) {
            return false
        }
    }

    fun isRegistered(pollId: String?): Boolean {
        return useCases.containsKey(pollId)
    }

    /**
     * This clears every registered use case, not just this story's, without cancelling any. The
     * underscore in the prefix means "s1" removes "s1_p2" but keeps "s10_p2".
     */
    fun removeKeysWithPrefix(id: String?) {
        if (id.isNullOrEmpty()) return
        clearUseCases()
        val prefix = "${id}_"
        try {
            pollKeys.removeAll { it.startsWith(prefix) }
        } catch (e: Exception) {
            // ignore
        }
    }
}
