package app.verify.mapping

import app.account.VerifyStep
import app.api.TextHolder
import com.google.gson.JsonParser
import ir.melvono.baham.model.CheckNumberResponse
import ir.melvono.baham.model.CheckNumberResponse.CheckNumberData
import ir.melvono.baham.model.Settings
import ir.melvono.baham.model.VerifyType
import app.api.GsonHolder

/**
 * Maps a check-number response into a single [VerifyStep]. The two possible
 * shapes are:
 * - typical: [CheckNumberResponse] whose `data` carries [CheckNumberResponse.CheckNumberData.type].
 * - a `{"return":{...settings...}}` object, only accepted when `settings.mid` is a number.
 */
fun TextHolder.parseVerifyResponse(): VerifyStep? {
    val typed = value as? CheckNumberResponse
    typed?.data?.let { data ->
        data.toVerifyStep()?.let { return it }
    }

    // Reached when the value is not a CheckNumberResponse, has no data, or has no type; the raw
    // text is parsed again to look for a "return" object instead.
    val json = JsonParser.parseString(text).asJsonObject
    if (!json.has("return")) return null

    val element = json.get("return")
    if (!element.isJsonObject) return null

    val settings = GsonHolder.gson.fromJson(element, Settings::class.java)
    val needle = settings?.mid?.toLongOrNull()
    // A mid such as "12a" or an absent mid yields null here, so the response is rejected rather
    // than treated as settings.
    if (needle == null) return null

    return VerifyStep.Settings(settings)
}

fun CheckNumberData.toVerifyStep(): VerifyStep? = when (type ?: return null) {
    VerifyType.OTP -> VerifyStep.Otp
    VerifyType.FOREIGN -> VerifyStep.Foreign
    VerifyType.PASSWORD -> VerifyStep.Password
    // SELECT_ACCOUNT requires accounts to be present; a null list throws here.
    VerifyType.SELECT_ACCOUNT -> VerifyStep.SelectAccount(accounts!!)
    VerifyType.SIGN_UP -> VerifyStep.SignUp
}
