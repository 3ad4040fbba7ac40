/*
 * Sends a buy request for one medal and answers with the requested id, or throws an ApiException2
 * carrying the server text when the reply is flagged as checked.
 */
package app.story2

import app.api.TextHolder

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class FetchMedalUseCase : BaseUseCase<FetchMedalUseCase.Request, FetchMedalUseCase.Answer>() {

    data class Request(val medalId: Long)

    data class Answer(
        val medalId: Long
    ) : DeleteAccountUseCase.DeleteAccountResult()

    override suspend fun execute(params: Request): Answer {
        return fetchMedal(params)
    }


    suspend fun fetchMedal(request: Request): Answer {
        val answer = ApiService.buyMedal(request.medalId.toString()).executeSuspend() as TextHolder

        if (answer.checked) {
            throw ApiException2(answer.text)
        }

        // Only the requested id is echoed back; nothing from the reply value is read.
        return Answer(medalId = request.medalId)
    }
}
