/*
 * Fetches results for a batch of polls in one server call and writes them onto each Poll. execute
 * only delegates to loadInsights. That method sends the poll ids, reads the reply as InsightData,
 * splits the rows by pollId and binds them to each poll. It returns the raw reply holder
 * unchanged.
 */
package poll.results

import app.api.TextHolder
import app.api.ApiService
import app.api.GsonHolder
import app.paging.adapter.BaseUseCase
import app.stories.PollViewFactory
import ir.melvono.baham.model.InsightData
import ir.melvono.baham.model.Poll

class PollInsightUseCase : BaseUseCase<ArrayList<Poll>, TextHolder>() {

    override suspend fun execute(parameters: ArrayList<Poll>): TextHolder {
        return loadInsights(parameters)
    }

    suspend fun loadInsights(data: ArrayList<Poll>): TextHolder {

        // One poll sends its bare id. Otherwise the ids go as a JSON array: polls a and b send
        // ["a","b"], and an empty list sends "[]".
        val pollID: String? = if (data.size == 1) {
            data[0].id
        }else{
            val list = data.map { it.id }
            GsonHolder.gson.toJson(list)
        }
        val apiResult = ApiService.getPollsResults(pollID).executeSuspend() as TextHolder
        val result = apiResult.value as InsightData
        for (poll in data) {
            // A poll counts as finished only when a finished row with its id has value "1". A null
            // finished list gives false.
            val finished = result.finished?.any { it.pollId == poll.id && it.value == "1" } ?: false
            val insights = result.data?.filterTo(ArrayList()) { it.pollId == poll.id }
            val answer = result.myAnswer?.filterTo(ArrayList()) { it.pollId == poll.id }
            PollViewFactory.bindInsights(poll, insights, answer, finished)
        }
        return apiResult
    }


}
