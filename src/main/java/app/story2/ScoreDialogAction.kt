/*
 * Sends a warning request for a user through ApiService and returns the server text, throwing
 * ApiException2 when the response is flagged as checked.
 */
package app.story2

import app.api.TextHolder

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class ScoreDialogAction() : BaseUseCase<ScoreDialogAction.Request, ScoreDialogAction.Answer>() {

    data class Request(
        val userId: Long,
        val score: Int
    )

    data class Answer(
        val jsonDialog: String
    )

    override suspend fun execute(request: Request): Answer {
        /**
         * The score goes out offset by 70, so a score of 85 is sent as "15".
         */
        val res = ApiService.warnUser(
            request.userId.toString(),
            "5",
            (request.score - 70).toString(),
            "0"
        ).executeSuspend() as TextHolder
        if (res.checked) throw ApiException2(res.text)
        return Answer(res.text ?: "")
    }
}
