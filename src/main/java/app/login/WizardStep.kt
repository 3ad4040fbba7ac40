/*
 * Ordered steps of a three-screen wizard, each with an index, a title and a subtitle resource. The
 * boolean helpers test which object this is. `isLastStep` is true only for `StepThree`.
 */
package app.login

import androidx.annotation.StringRes
import ir.melvono.baham.R

sealed class WizardStep(
    val stepIndex: Int,
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int
) {
    data object StepOne : WizardStep(
        stepIndex = 0,
        titleRes = R.string.enter_phone_number,
        subtitleRes = R.string.pleaseEnterYourPhoneNumber
    )

    data object StepTwo : WizardStep(
        stepIndex = 0,
        titleRes = R.string.enter_phone_number,
        subtitleRes = R.string.pleaseEnterYourPhoneNumber
    )

    data object StepThree : WizardStep(
        stepIndex = 0,
        titleRes = R.string.enter_phone_number,
        subtitleRes = R.string.openApp
    )

    val isStepOne: Boolean get() = this is StepOne
    val isStepTwo: Boolean get() = this is StepTwo
    val isStepThree: Boolean get() = this is StepThree
    /**
     * The `when` covers every sealed subtype with no `else` branch, so adding a step fails to
     * compile until it is classified here.
     */
    val isLastStep: Boolean
        get() = when (this) {
            is StepOne -> false
            is StepTwo -> false
            is StepThree -> true
        }
}
