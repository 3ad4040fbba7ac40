/*
 * Supplies the app's modal bottom sheet styling, a pill-shaped drag handle, and a Modifier
 * extension that blurs only for positive values. BahamBottomSheet passes dismissal, sheet state
 * and content straight to Material3 ModalBottomSheet and fixes the shape, content color, elevation
 * and scrim, so callers choose only the container color and whether a handle shows. The handle
 * composable and the blur extension are independent helpers.
 */
package ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AppDimens
import app.ui.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BahamBottomSheet(
    onDismissRequest: () -> Unit,
    sheetState: SheetState,
    modifier: Modifier = Modifier,
    showDragHandle: Boolean = true,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    content: @Composable ColumnScope.() -> Unit
) {
    // Only the top corners are rounded. The scrim is transparent, so whatever lies behind the
    // sheet is not dimmed. Zero tonal elevation keeps containerColor from being tinted.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = AppDimens.bottomSheetCornerRadius,
            topEnd = AppDimens.bottomSheetCornerRadius
        ),
        containerColor = containerColor,
        contentColor = MaterialTheme.colorScheme.onSurface,
        tonalElevation = 0.dp,
        scrimColor = Color.Transparent,
        dragHandle = if (showDragHandle) {
            // When showDragHandle is false, null is passed, so the sheet renders no handle slot at
            // all.
            BottomSheetComposables.contentComposable
        } else null,
        content = content
    )
}

/**
 * Draws a centered 40 by 4 dp bar with 2 dp corners, which fully rounds its ends, inside a
 * full-width row padded vertically by AppDimens.dragHandlePadding.
 */
@Composable
fun BahamBottomSheetDragHandle(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = AppDimens.dragHandlePadding),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .width(40.dp)
                .height(4.dp)
                .background(
                    color = AppTheme.dragHandleColor,
                    shape = RoundedCornerShape(2.dp)
                )
        )
    }
}

/**
 * Returns the receiver unchanged for zero or negative values. Otherwise it applies a blur whose
 * radius is the value in dp, so 3f gives blur(3.dp).
 */
fun Modifier.withOptionalPadding(padding: Float): Modifier {
    return if (padding <= 0) this else this.blur(padding.dp)
}
