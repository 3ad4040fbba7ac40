/*
 * Fetches a profile through execute, which only forwards to deleteAccount. A reply flagged as
 * checked is thrown as an ApiException2. Otherwise the reply is mapped to a ProfileUiModel, and
 * cacheProfile runs only for the viewer's own profile. The chat entry is then updated before
 * Success returns, so session values are already written when the caller gets the result.
 */
package app.story2

import app.api.TextHolder

import app.api.ApiService
import app.database.ChatRepository
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.profile.favorite.collectIds
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel
import app.profile.mapper.toUserProfile
import app.profile.model.ProfileUiModel
import errors.ApiException2
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.model.newV.UserServer

/**
 * Loads a user's profile, caches it locally when it is the own profile,
 * and reports a deleted account when the server answers "19".
 *
 * The result is returned as a [DeleteAccountResult].
 */
class DeleteAccountUseCase : BaseUseCase<DeleteAccountUseCase.Request, DeleteAccountUseCase.DeleteAccountResult>() {

    /**
     * A null isProfileVisitHere is sent to getUserProfile as true.
     */
    data class Request(
        val userId: Long,
        val isProfileVisitHere: Boolean? = null
    )

    sealed class DeleteAccountResult {
        data class Success(
            val userServer: UserServer,
            val profileUiModel: ProfileUiModel
        ) : DeleteAccountResult()

        data object DeleteUserAccount : DeleteAccountResult()
    }

    override suspend fun execute(params: Request): DeleteAccountResult {
        return deleteAccount(params)
    }

    suspend fun deleteAccount(request: Request): DeleteAccountResult {
        val answer = ApiService.getUserProfile(
            request.userId.toString(),
            request.isProfileVisitHere ?: true
        ).executeSuspend() as TextHolder

        // A null text becomes empty, and the trim lets " 19\n" match. Because checked is tested
        // first, a checked reply whose text is "19" throws rather than returning
        // DeleteUserAccount.
        val text = answer.text.orEmpty()
        // The server answers "19" for an account that has been deleted
        if (answer.checked) throw ApiException2(text); else if (text.trim() == "19") return DeleteAccountResult.DeleteUserAccount
        // A reply that is neither checked nor "19" is expected to hold a UserServer; any other
        // value type makes this cast throw.
        val userServer = answer.value as UserServer
        val profile = userServer.toUserProfile()
        if (profile.isOwnProfile())
            cacheProfile(profile,userServer)

        // This runs for every successful load, own profile or not, and passes "_" for the last two
        // fields.
        ChatRepository.getInstance(
        ).updateChatInfo(profile.userId.toString(),
            profile.profileImageUri,
            profile.displayUserName,
            "_","_")
        return DeleteAccountResult.Success(userServer = userServer, profileUiModel = profile)
    }

    /**
     * With a null userm, only the session values and the display-name preference are written. The
     * CityItem is saved only when city, cityId and province are all non-null, so a partial
     * location keeps whatever was stored before.
     */
    fun cacheProfile(model: ProfileUiModel,userm: UserServer?) {
        model.favorites.filterIsInstance<FavoriteUiModel>().collectIds()
        UserSession.userIdValue = model.userId
        AppPreferences.getInstance().setDisplayName(model.profileImageUri)
        UserSession.userName = model.displayUserName
        userm?.profileInfo?.let { profileInfo ->
            val city = profileInfo.city
            val cityId = profileInfo.cityId
            val province = profileInfo.province

            if (city != null && cityId != null && province != null) {
                AppPreferences.getInstance()
                    .setCityItem(CityItem(city, cityId, province))
            }
        }
    }
}
