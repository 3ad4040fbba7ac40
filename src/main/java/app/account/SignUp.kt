/*
 * Registers a new account through the API and resets local state for the new session only when the
 * parsed reply is not an error. execute sends the request, parses the reply text into ServerJson
 * and calls onRegistered on success. It returns the parsed reply in both the success and the error
 * case. onRegistered clears the database, stores several preferences, marks the user as logged in,
 * updates badges, logs analytics events and moves the wizard to its first state.
 */
package app.account

import android.os.Bundle
import app.api.ApiService
import app.chat.ApiServices
import app.chat3.MucRoomCache
import app.helpers.AnalyticsLogger
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import app.promo.WizardHelper
import app.ui.viewext.fromJsonSafe
import com.google.firebase.analytics.FirebaseAnalytics
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.unread.UnreadBadgeHelper
import ir.melvono.baham.enums.EventToken
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.ui.game.enums.WizardState
import ir.melvono.baham.util.Application

class SignUp(
) : BaseUseCase<SignUp.SignUpRequest, ServerJson>() {

    data class SignUpRequest(
        val username: String?,
        val mobile: String?,
        val countryCode: String?,
        val gender: String?,
        val inviteCode: String?,
        val verificationCode: String?,
        val password: String?
    )

    override suspend fun execute(
        request: SignUpRequest
    ): ServerJson {
        /**
         * The third argument is always an empty string, and a null password is also sent as an
         * empty string.
         */
        val response = ApiService.signUp(
            request.username,  // uname
            request.password ?: "",
            "",
            request.mobile,
            request.countryCode,
            request.gender,
            request.inviteCode,
            request.verificationCode
        ).executeSuspend()

        /**
         * The !! throws if fromJsonSafe yields null, so an unparseable reply becomes an exception
         * rather than a null result.
         */
        val result = response.text.fromJsonSafe(ServerJson::class.java)!!
        if (!result.IsError()) {
            onRegistered(result, request)
        }
        return result

    }

    fun onRegistered(
        result: ServerJson,
        request: SignUpRequest
    ) {
        val mid = result.getStringMID()
        Database.get().clearAll()
        AppPreferences.getInstance().stickerKey = request.username
        // When mid is null or not numeric, setCacheTime receives 0.
        AppPreferences.getInstance().setCacheTime(
            mid?.toLongOrNull() ?: 0L)
        // The invite code is stored only when it is non-blank, and it is trimmed first, so " AB1 "
        // is saved as "AB1"; otherwise the earlier value is kept.
        request.inviteCode
            ?.takeIf { it.isNotBlank() }
            ?.trim()
            ?.let { AppPreferences.getInstance().callSession = it }
        AppPreferences.getInstance().rowLimit = 1

        AppPreferences.getInstance().setLoggedIn(true)
        UnreadBadgeHelper.updateBadges()

        // Passwordless is 1 when no password was given, 0 when one was.
        BadgeUtils.setPasswordless(
            Application.getInstance().baseContext,
            if (request.password.isNullOrEmpty()) 1 else 0
        )
        AnalyticsLogger.reportTokenEvent(EventToken.Register, mid)

        val bundle = Bundle().apply {
            putString("method", "simple")
        }
        WizardHelper.setState(
            Application.getInstance(),
            WizardState.s1_newGame
        )
        FirebaseAnalytics
            .getInstance(Application.getInstance())
            .logEvent("sign_up", bundle)
        // Any exception from clearing the room cache is swallowed, so the availability call below
        // still runs.
        try {
            MucRoomCache.clearRooms()
        } catch (_: Exception) {
        }
        ApiServices.getInstance().setAvailable(true).execute(ApiServices.getInstance().scope, { })
    }

}
