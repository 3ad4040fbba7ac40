/*
 * Validates each age value through the view model and emits either a valid-date error string or
 * null to the age error flow.
 */
package app.chat2

import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import kotlinx.coroutines.flow.FlowCollector

internal class ValidationResultCollector(
    private val viewModel: SignUpViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        emitValidationResult(value)
    }

    private suspend fun emitValidationResult(
        value: String
    ) {
        val error = viewModel.validateAge(value)
        // Only the pair's second element decides the outcome: true emits the error, and false
        // clears it.
        if (error.second) {
            viewModel.getAgeErrorFlow().emit(getStringRes(R.string.error_enter_valid_date))
        } else viewModel.getAgeErrorFlow().emit(null)
    }
}
