/*
 * Renames the current user on the server. If the reply is not flagged, it copies the new plain
 * name into the session, the preferences, an event bus event and a local broadcast. If the reply
 * is flagged, its mid code turns it into a NeedGoldenUser or NeedCoin result, or else it is thrown
 * as ApiException2 with the reply text.
 */
package app.profile

import android.content.Intent
import app.api.ApiService
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import events.EventBus
import ir.melvono.baham.model.ServerJson
import ir.melvono.baham.util.Application
import errors.ApiException2
import ir.melvono.baham.util.utils.AppUtils

class ChangeUserNameUseCase : BaseUseCase<ChangeUserNameRequest, Any>() {
    override suspend fun execute(request: ChangeUserNameRequest): Any {

        // The encoded form is sent; the plain name is stored, as the login stores it.
        val userNameEncoded =
            AppUtils.encode(request.userName)

        // The call suspends until the reply arrives, and only then is the result chosen.
        val response = ApiService.changeUserName(
            userNameEncoded,
            if (request.fromCoin) 1 else 0
        ).executeSuspend()

        return when {

            // A flagged reply leaves all local state alone, so a failed rename keeps the old name
            // everywhere.
            response.isChecked -> {

                // A null value gives a null code, which falls to the else branch and throws.
                val resultCode = (response.value as ServerJson?)?.mid

                // Some failure codes ask the user to upgrade or pay instead
                when (resultCode) {

                    456 ->
                        UseCaseResult.NeedGoldenUser(response.value as ServerJson?)

                    777 ->
                        UseCaseResult.NeedCoin(response.value as ServerJson?)

                    else ->
                        throw ApiException2(response.text)
                }
            }

            else -> {

                // Local copies change only after the server accepts the rename. Listeners of the
                // event and the broadcast then read the new name.
                UserSession.userName = request.userName

                AppPreferences
                    .getInstance()
                    .setUserName(request.userName)

                EventBus
                    .getInstance()
                    .postEvent(
                        EventBus.USER_NAME_CHANGED,
                        request.userName
                    )

                LocalBroadcastManager.getInstance(Application.getInstance())
                    .sendBroadcast(
                        Intent("baham_login")
                    )

                UseCaseResult.Success(
                    response.value as ServerJson?
                )
            }
        }
    }
}
