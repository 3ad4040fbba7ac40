/*
 * Exposes a stored composable lambda that renders the localized try-again text, so callers can
 * pass one shared content instance to any Row-scoped slot.
 */
package ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Composable content of the ErrorState button.
 */
object ErrorStateSingletons {
    val errorStateButtonContent: @Composable (RowScope.() -> Unit) = { errorStateButton() }

    @Composable
    private fun RowScope.errorStateButton() {
        Text(text = stringResource(ir.melvono.baham.R.string.try_again))
    }
}
