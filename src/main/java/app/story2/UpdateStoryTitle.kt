/*
 * Sets one title on several stories in a single API call and returns that same title, throwing
 * ApiException2 with the response text when the result is flagged checked.
 */
package app.story2

import app.api.TextHolder

import app.api.ApiService
import errors.ApiException2
import app.paging.adapter.BaseUseCase

class UpdateStoryTitle : BaseUseCase<UpdateStoryTitle.Request, UpdateStoryTitle.Answer>() {
    override suspend fun execute(input: Request): Answer {
        // Call the API endpoint
        val resultText = ApiService.setHighlightTitle(
            input.ids.joinToString(","),
            input.title
        ).executeSuspend() as TextHolder

        // Handle errors
        if (resultText.checked) throw ApiException2(resultText.text)

        // Return result
        return Answer(title = input.title)
    }
    /**
     * The ids are sent joined by commas, so [3, 7] goes out as "3,7".
     */
    class Request(
        val ids: LongArray,
        val title: String
    )
    data class Answer(
        val title: String
    ) : StoryResults.UseCaseResult()
}
