package app.profile

import android.content.Intent
import app.api.ApiService
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import app.utils.BroadcastHelper
import events.EventBus
import app.api.GsonHolder
import errors.ApiException2
import ir.melvono.baham.util.utils.AppUtils2

class ChangeUserNameUseCase : BaseUseCase<ChangeUserNameRequest, Any>() {
    override suspend fun execute(request: ChangeUserNameRequest): Any {

        // The encoded form is both sent and stored locally, so session, preferences and event
        // listeners all see the same value.
        val userNameEncoded =
            AppUtils2.instance.encode(request.userName)

        val response = ApiService.changeUserName(
            userNameEncoded,
            if (request.fromCoin) 1 else 0
        ).executeSuspend()

        return when {

            response.isChecked -> {

                // On a checked response, mid picks the outcome; a null value or mid falls through
                // to the exception.
                val resultCode = response.value?.mid

                // Some failure codes ask the user to upgrade or pay instead
                when (resultCode) {

                    // 456 and 777 return results instead of throwing, so callers must handle these
                    // cases as non-exceptional.
                    456 ->
                        UseCaseResult.NeedGoldenUser(response.value)

                    777 ->
                        UseCaseResult.NeedCoin(response.value)

                    else ->
                        throw ApiException2(response.text)
                }
            }

            else -> {

                // Local state is updated only after the server accepted the change.
                UserSession.setUserName(userNameEncoded)

                AppPreferences
                    .getInstance()
                    .setStickerKey(userNameEncoded)

                EventBus
                    .getInstance()
                    .postEvent(
                        EventBus.USER_NAME_CHANGED,
                        userNameEncoded
                    )

                // Listeners for the "baham_login" intent are notified last, after session,
                // preferences and event bus already hold the new name.
                GsonHolder
                    .get()
                    .let {

                        BroadcastHelper.get(it)
                            .send(
                                Intent("baham_login")
                            )
                    }

                UseCaseResult.Success(
                    response.value
                )
            }
        }
    }
}
