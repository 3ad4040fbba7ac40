/*
 * Requests a user's stories and throws an ApiException2 on a checked reply. It throws a
 * ValueException when grouping yields nothing. Otherwise it prepares the grouped stories' media
 * and wraps them in an Answer. Each step must finish before the next, so callers only receive
 * lists whose media preparation has already run.
 */
package app.story2

import app.api.TextHolder

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.profile.mapper.groupStories
import errors.ApiException2
import errors.ValueException
import ir.melvono.baham.R
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application

/**
 * Loads a user's stories, groups them, and prepares their media
 * before returning them as an [Answer].
 */
class FetchStoriesUseCase : BaseUseCase<FetchStoriesUseCase.Request, FetchStoriesUseCase.Answer>() {

    data class Request(val userId: Long, val username: String)

    data class Answer(
        val data: ArrayList<Any>
    ) : DeleteAccountUseCase.DeleteAccountResult()

    override suspend fun execute(params: Request): Answer {
        return fetchStories(params)
    }


    suspend fun fetchStories(request: Request): Answer {
        val answer = ApiService.getUserStories(request.userId.toString()).executeSuspend() as TextHolder

        if (answer.checked) {
            throw ApiException2(answer.text)
        }

        // A null value, or a missing _return or res, yields null here, which the next check treats
        // like an empty grouping.
        val data = (answer.value as UserStoriesResponse?)?._return
            ?.res
            ?.let { storiesDto -> storiesDto.groupStories(request.username) }

        // Empty or missing data fails with a localized message instead of returning an empty
        // Answer.
        if (data.isNullOrEmpty()) {
            throw ValueException(
                Application.getContext().getString(R.string.there_is_no_story_found)
            )
        }


        // This runs on the same grouped list that is then copied into a new ArrayList<Any> for the
        // Answer.
        PrepareStoryMedia().execute(
            PrepareStoryMedia.Request(data)
        )

        return Answer(data = ArrayList<Any>(data))
    }
}
