/*
 * Login screen states, each pairing a title and a message string resource. `text` resolves the
 * message on every read through `getStringRes`. `Code`, `LoginByUser` and `Password` carry
 * identical resources, so only their type tells them apart.
 */
package app.login

import androidx.annotation.StringRes
import app.ui.viewext.getStringRes
import ir.melvono.baham.R

sealed class LoginField(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int
) {
    /**
     * This is recomputed on each access rather than cached, so it follows the current resource
     * lookup.
     */
    val text: String get() = getStringRes(messageRes)

    data object PhoneNumber : LoginField(
        titleRes = R.string.enter_phone_number,
        messageRes = 2131952065
    )

    data object Code : LoginField(
        titleRes = R.string.enter_activation_code,
        messageRes = R.string.your_phone_activate
    )

    data object SendAgainOTP : LoginField(
        titleRes = 2131954091,
        messageRes = R.string.send_again_otp
    )

    data object LoginByUser : LoginField(
        titleRes = R.string.enter_activation_code,
        messageRes = R.string.your_phone_activate
    )

    data object Password : LoginField(
        titleRes = R.string.enter_activation_code,
        messageRes = R.string.your_phone_activate
    )

}
