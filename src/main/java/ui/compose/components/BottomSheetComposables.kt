/*
 * Holds three composable lambdas that route to private functions: contentComposable draws
 * BahamBottomSheetDragHandle, buttonComposable shows BahamBottomSheet with a remembered sheet
 * state, and sheetComposable, passed as that sheet's content, lays out a padded Column.
 */
package ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.theme.AppDimens
import androidx.compose.foundation.layout.navigationBarsPadding

object BottomSheetComposables {
    val contentComposable: @Composable () -> Unit = { bottomSheetBody() }

    val sheetComposable: @Composable ColumnScope.() -> Unit = { bottomSheetContent() }

    val buttonComposable: @Composable () -> Unit = { dismissButtonContent() }

    @Composable
    private fun ColumnScope.bottomSheetContent() {
        // navigationBarsPadding comes first, so the navigation bar inset is applied and
        // AppDimens.contentPadding is added inside it.
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(AppDimens.contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        }
    }

    @Composable
    private fun bottomSheetBody() {
        BahamBottomSheetDragHandle()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun dismissButtonContent() {
        // remember keeps one dismiss lambda across recompositions, so onDismissRequest receives
        // the same instance each time; the sheet state is likewise remembered.
        BahamBottomSheet(
            onDismissRequest = remember { { onDismissClick() } },
            sheetState = rememberModalBottomSheetState(),
            content = sheetComposable,
        )
    }

    private fun onDismissClick() {

    }
}
