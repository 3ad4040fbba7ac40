/*
 * Fetches story media once per instance. After a fetch, the completed flag makes later calls
 * return their input unchanged until setCompleted(false) clears it.
 */
package app.story2

import ir.melvono.baham.model.StoryMedia
import poll.results.PollResultHelper
import app.paging.adapter.BaseUseCase

class PrepareStoryMedia : BaseUseCase<PrepareStoryMedia.Request, PrepareStoryMedia.Answer>() {
    override suspend fun execute(input: Request): Answer {
        if(completed) return Answer(input.mediaList)
       // Null entries are dropped before the fetch, so the answer can be shorter than the input.
       val result= PollResultHelper.fetchStoryMediaList(null, storyMediaList = input.mediaList.filterNotNull().toCollection(ArrayList())).executeSuspend() as ArrayList<StoryMedia>
        completed=true
        return Answer(result)
    }
    fun setCompleted(completed:Boolean){
        this.completed=completed
    }
    @JvmField
    var completed=false
    data class Request(
        val mediaList: List<StoryMedia?>
    )
    data class Answer(
        val data: List<StoryMedia?>
    )
}
