/*
 * Supplies two composable slots: a top bar showing the change-number title, and a body rendering
 * the change-number content from a default state while ignoring its actions.
 */
package ui.changenumber

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ir.melvono.baham.R

internal object ChangeNumberComposables {
    val topBarSlot: @Composable () -> Unit = { topBarContent() }

    val screenSlot: @Composable () -> Unit = { changeNumberContentEntry(ChangeNumberState(), {}) }

    @Composable
    private fun topBarContent() {
        Text(stringResource(R.string.screen_title_change_number))
    }
}
