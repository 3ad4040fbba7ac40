package app.story2

import app.api.TextHolder

import app.api.ApiService
import errors.ApiException2
import app.helpers.UserSession
import ir.melvono.baham.R
import ir.melvono.baham.model.UserStoriesResponse
import ir.melvono.baham.util.Application
import mapper.groupStories
import app.paging.adapter.BaseUseCase

/**
 * Use case for fetching stories of a specific user.
 */
class GetUserStories : BaseUseCase<GetUserStories.Request, GetUserStories.Answer>() {
    override suspend fun execute(input: Request): Answer {
        val resultText = ApiService.getUserStories(input.userId.toString()).executeSuspend() as TextHolder
        if (resultText.checked) throw ApiException2(resultText.text)

        // Group the returned stories, titling the user's own group with the "your story" text
        val originalStories: ArrayList<*> = (resultText.value as UserStoriesResponse?)?._return?.res?.groupStories(Application.getContext().getString(R.string.your_story)) ?: arrayListOf<Any?>()

        // Copy into a list that can also hold a null entry
        val resultList = ArrayList<Any?>(originalStories)

        // Add null at beginning if it's the current user
        if (input.userId == UserSession.userIdValue) {
            // For the signed-in user a null placeholder goes first, so a list of 3 groups becomes
            // 4 with index 0 null; callers must handle that null.
            resultList.add(0, null)
        }

        return Answer(
            data = resultList
        )
    }
    data class Request(
        val userId: Long
    )
    /**
     * Result data for the stories fetch operation
     */
    data class Answer(
        val data: ArrayList<Any?>
    )
}
