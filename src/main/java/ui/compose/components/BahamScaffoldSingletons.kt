/*
 * Holds shared composable lambdas for scaffold slots: three draw nothing, and the snackbar one
 * renders each SnackbarData through BahamSnackbar.
 */
package ui.compose.components

import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable

// ============ 预定义Lambda常量 ============

object BahamScaffoldSingletons {
    val emptyTopBar: @Composable () -> Unit = { }

    val emptyBottomBar: @Composable () -> Unit = { }

    val emptyFloatingActionButton: @Composable () -> Unit = { }

    val snackbar: @Composable (SnackbarData) -> Unit = { data -> BahamSnackbar(data) }
}
