package app.story2

import app.api.TextHolder

import app.api.ApiService
import errors.ApiException2
import app.paging.adapter.BaseUseCase

class DeleteStories : BaseUseCase<DeleteStories.Request, DeleteStories.Answer>() {
    override suspend fun execute(input: Request): Answer {
        // Ids are sent as one comma-separated string, e.g. [3, 7] becomes "3,7".
        val resultText = ApiService.deleteStories(input.storyIds.joinToString(","), null, true).executeSuspend() as TextHolder
        // Success is only reported when the response is unchecked; otherwise the server text is
        // thrown.
        if (resultText.checked) throw ApiException2(resultText.text)
        return Answer(true)
    }
    class Request(
        val storyIds: LongArray,
    )
    data class Answer(
        val success: Boolean
    )

}
