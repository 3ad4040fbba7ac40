/*
 * Fetches the viewers of a story and turns the response into display rows. The request is either a
 * search by query or a paged listing, which can be tied to a poll. fetchInsights picks the API
 * call and passes the response text to parseResult. parseResult builds a list of viewer rows with
 * a header row on top. For a non-search request with a poll, it also asks buildInsightData for a
 * vote summary row and places it first. execute is the generic entry point and casts its argument
 * to Request.
 */
package ls

import com.google.gson.reflect.TypeToken

import app.paging.adapter.BaseUseCase

import ir.melvono.baham.enums.StoryObjectType
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.InsightDataResult
import ir.melvono.baham.model.InsightItemData
import ir.melvono.baham.model.InsightUser
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.Poll

import app.api.GsonHolder

import app.helpers.AppHelper

import app.api.ApiService

class InsightsUseCase : BaseUseCase<Any?, Any?>() {

    /**
     * A non-empty query switches to the search call, which ignores paginate and poll. Otherwise
     * poll supplies its id and type value to the listing call.
     */
    data class Request(
        val storyId: Long,
        val paginate: Int,
        val poll: Poll? = null,
        val query: String? = null
    )

    data class Result(
        val insights: ArrayList<InsightUser>,
        val viewerCount: Int,
        val hasMore: Boolean
    )

    suspend fun fetchInsights(request: Request): Result {
        /**
         * Both null and "" count as not a search.
         */
        val isSearch = !request.query.isNullOrEmpty()
        val requestText = if (isSearch) {
            ApiService.searchStoryViewers(request.storyId.toString(), request.query!!).executeSuspend()
        } else {
            ApiService.getStoriesViewers(
                request.storyId, request.paginate, request.poll?.id,
                request.poll?.type?.value?.toString()
            ).executeSuspend()
        }

        /**
         * A null body is parsed as an empty string.
         */
        return parseResult(requestText.text ?: "", isSearch, request.poll)
    }

    fun parseResult(res: String, isSearch: Boolean, poll: Poll?): Result {
        var obj: InsightDataResult? =
            GsonHolder.gson.fromJson(res, InsightDataResult::class.java)
        // list is the number of viewers actually returned. It is reported as viewerCount, not cnt.
        var list = obj?.viewers?.size ?: 0

        if (isSearch) {
            // Search responses are parsed again as an array under "res". If parsing fails, obj
            // from the first parse is kept.
            try {
                val viewers: ArrayList<LikerList> = GsonHolder.gson.fromJson(
                    AppHelper.parseReturnArray(res, "res"),
                    TypeToken.getParameterized(ArrayList::class.java, LikerList::class.java)
                        .type
                )
                val tmp = InsightDataResult()
                try {
                    tmp.viewers = viewers
                    list = viewers.size
                } catch (_: Exception) {
                }
                obj = tmp
            } catch (_: Exception) {
            }
        }

        val count = obj?.cnt ?: 0
        // Paging is inferred from the page size. 150 viewers gives true and 149 gives false.
        // Searches never page.
        val hasMore = !isSearch && list >= 150

        // The empty result is returned only when there are no viewers and no vote results. A poll
        // with votes but no viewers still gets its summary row.
        if (list == 0 && obj?.voteResult.isNullOrEmpty()) {
            return Result(ArrayList(), 0, false)
        }

        // Extra row carrying the number of viewers not included in the list
        if (count > list) {
            // For example, cnt 200 with 150 listed adds a row whose limit is "50". user_id 0 tells
            // it apart from real viewers.
            obj?.viewers?.add(LikerList().apply {
                user_id = 0L
                limit = (count - list).toString()
            })
        }

        val result = arrayListOf<InsightUser>()
        obj?.viewers?.forEach { like ->
            val d = InsightUser()
            d.user = like
            result.add(d)
        }

        // The header is added only when at least one viewer row exists.
        if (result.isNotEmpty()) {
            val d = InsightUser()
            d.header = "viewers"
            result.add(0, d)
        }

        if (!isSearch && poll != null) {
            val insightData = buildInsightData(poll, obj?.voteResult)
            if (insightData.type != StoryObjectType.unSupported) {
                val d = InsightUser()
                d.insightData = insightData
                if (insightData.type == StoryObjectType.seekbar) {
                    d.seekbarEmoji = poll.options.firstOrNull()?.text ?: ""
                }
                // This is inserted at index 0 after the header, so it ends up above the header.
                result.add(0, d)
            }
        }

        return Result(result, list, hasMore)
    }

    fun buildInsightData(poll: Poll, voteResult: ArrayList<InsightItemData>?): InsightData {
        val insightData = InsightData()
        // A null type becomes unSupported. In that case data stays unset and answerCount is
        // untouched.
        insightData.type = poll.type ?: StoryObjectType.unSupported
        if (insightData.type != StoryObjectType.unSupported) {
            insightData.data = voteResult ?: ArrayList()

            insightData.data?.forEach { d ->
                try {
                    // answerCount sums every vote value once.
                    // Values that are not numbers are skipped.
                    insightData.answerCount += (d.value?.toInt() ?: 0)
                } catch (_: Exception) {
                }
            }

            // Each option without a vote entry gets a "0" entry. For example, options 1, 2 and 3
            // with results for 1 and 3 add item "2". For seekbar any entry counts as a match, so
            // options are added only when there are no results.
            poll.options.forEach { option ->
                var exist = false
                insightData.data?.forEach { d ->
                    if (d.item == option.id.toString() || insightData.type == StoryObjectType.seekbar) {
                        exist = true
                    }
                }
                if (!exist) {
                    insightData.data?.add(InsightItemData().apply {
                        this.item = option.id.toString()
                        this.value = "0"
                    })
                }
            }

            try {
                // A non-numeric item throws during the sort. The exception is caught and the
                // summary is still returned.
                insightData.data?.sortBy { data -> data.item?.toInt() ?: 0 }
            } catch (_: Exception) {
            }
        }
        return insightData
    }

    override suspend fun execute(request: Any?): Any? = fetchInsights(request as Request)
}
