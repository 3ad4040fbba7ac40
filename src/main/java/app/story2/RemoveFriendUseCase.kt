package app.story2

import app.api.TextHolder

import app.api.ApiService
import app.api.GsonHolder
import app.paging.adapter.BaseUseCase
import app.profile.mapper.getDefaultFriends
import app.profile.mapper.toLikers
import app.profile.model.FriendUiModel
import errors.ApiException2
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType

/**
 * Removes a friend from the friends list, calls the server to persist
 * the change, and returns the updated list as an [Answer].
 */
class RemoveFriendUseCase : BaseUseCase<RemoveFriendUseCase.Request, RemoveFriendUseCase.Answer>(UseCaseStrategyType.SINGLETON) {

    data class Request(
        val removeFriend: FriendUiModel,
        val allFriends: ArrayList<FriendUiModel>,
        val emptyListHandle: Boolean,
    )

    data class Answer(
        val friendList: List<FriendUiModel>?,
        val json: String,
    )

    override suspend fun execute(params: Request): Answer {
        return removeFriend(params)
    }


    suspend fun removeFriend(request: Request): Answer {
        // This removes the friend from the caller's own list; it is put back at its old place
        // if the server reports failure.
        val removedAt = request.allFriends.indexOf(request.removeFriend)
        val favorites = request.allFriends.apply {
            remove(request.removeFriend)
        }

        // The whole remaining list is sent, not just the removed friend.
        val json =
            GsonHolder.gson.toJson(favorites.toLikers())
        val answerDTO = ApiService.setFriends(json).executeSuspend() as TextHolder

        if (answerDTO.checked) {
            if (removedAt >= 0) request.allFriends.add(removedAt, request.removeFriend)
            throw ApiException2(answerDTO.text)
        }

        // An empty list becomes the default friends when emptyListHandle is set, otherwise stays
        // empty.
        val finalList = favorites
            .ifEmpty {
                if (request.emptyListHandle)
                    getDefaultFriends(null)
                else
                    emptyList()
            }

        // A success answer is expected to carry text; a null text throws here.
        return Answer(finalList, answerDTO.text!!)
    }
}
