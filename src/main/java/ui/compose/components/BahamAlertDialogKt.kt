/*
 * Shows a modal Material 3 dialog whose content is laid out right-to-left. alertDialog sets up
 * back-press and outside-tap dismissal, then passes the same arguments down through rtlContent,
 * surfaceContent and dialogColumn. Each of these adds one layer: the layout direction, then the
 * container surface, then the column. dialogColumn stacks an optional title, the message with
 * optional extra content, and an optional row of confirm and dismiss buttons. The visible flag
 * only controls dismissal by the user; the buttons keep working either way.
 */
package ui.compose.components

import app.ui.theme.AppDimens
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.DialogProperties
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun alertDialog(
    message: UiText,
    onDismiss: () -> Unit,
    title: UiText? = null,
    dismissText: UiText? = null,
    confirmText: UiText? = null,
    onDismissButton: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    visible: Boolean = true,
    content: (@Composable () -> Unit)? = null
) {
    // With visible false, back presses, outside taps and the dismiss request are all ignored, so
    // the dialog stays open until a button handler or the caller removes it from composition.
    AlertDialog(
        onDismissRequest = { onDismiss.invokeDismissIfVisible(visible) },
        properties = DialogProperties(
            dismissOnBackPress = visible,
            dismissOnClickOutside = visible
        )
    ) {
        rtlContent(
            title,
            onDismissButton,
            onConfirm,
            confirmText,
            message,
            content,
            onDismiss,
            dismissText
        )
    }
}

@Composable
private fun rtlContent(
    title: UiText?,
    onDismissButton: (() -> Unit)?,
    onConfirm: (() -> Unit)?,
    confirmText: UiText?,
    message: UiText,
    content: (@Composable () -> Unit)?,
    onDismiss: () -> Unit,
    dismissText: UiText?
) {
    // Everything below is forced right-to-left whatever the device locale, so Alignment.Start
    // means the right edge and Arrangement.End in the button row packs the buttons to the left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        surfaceContent(
            title,
            onDismissButton,
            onConfirm,
            confirmText,
            message,
            content,
            onDismiss,
            dismissText
        )
    }
}

@Composable
private fun surfaceContent(
    title: UiText?,
    onDismissButton: (() -> Unit)?,
    onConfirm: (() -> Unit)?,
    confirmText: UiText?,
    message: UiText,
    content: (@Composable () -> Unit)?,
    onDismiss: () -> Unit,
    dismissText: UiText?
) {
    // The content-slot AlertDialog draws no container of its own, so this supplies the default
    // dialog shape, colour and elevation.
    Surface(
        shape = AlertDialogDefaults.shape,
        color = AlertDialogDefaults.containerColor,
        tonalElevation = AlertDialogDefaults.TonalElevation
    ) {
        dialogColumn(
            title,
            onDismissButton,
            onConfirm,
            confirmText,
            message,
            content,
            onDismiss,
            dismissText
        )
    }
}

@Composable
private fun dialogColumn(
    title: UiText?,
    onDismissButton: (() -> Unit)?,
    onConfirm: (() -> Unit)?,
    confirmText: UiText?,
    message: UiText,
    content: (@Composable () -> Unit)?,
    onDismiss: () -> Unit,
    dismissText: UiText?
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppDimens.dialogPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With no title, neither the heading nor its spacer is drawn, so the message starts right
        // at the top padding.
        title?.let {
            Text(
                text = it.asString(),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(Modifier.height(AppDimens.sectionSpacing))
        }

        // weight with fill false lets this block shrink when height is limited, keeping the button
        // row on screen, but never stretches it beyond its content.
        Column(
            modifier = Modifier
                .weight(1f, fill = false),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = message.asString(),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            if (content != null) {
                Spacer(Modifier.height(AppDimens.sectionSpacing))
                content()
            }
        }

        // The row appears when any of these three is set. dismissText alone adds nothing, and with
        // none of them set the dialog has no buttons at all.
        if (onDismissButton != null || onConfirm != null || confirmText != null) {
            Spacer(Modifier.height(AppDimens.dialogPadding))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Example: if confirmText is given and onConfirm is null, the confirm button calls
                // onDismiss. If onConfirm is given without text, the button uses the fallback
                // label.
                if (onConfirm != null || confirmText != null) {
                    TextButton(onClick = onConfirm ?: onDismiss) {
                        confirmButtonText(confirmText)
                    }
                }
                // This button is placed after the confirm button, so under right-to-left it sits
                // to the left of it, separated by buttonSpacing.
                if (onDismissButton != null) {
                    Spacer(Modifier.width(AppDimens.buttonSpacing))
                    TextButton(onClick = onDismissButton) {
                        dismissButtonText(dismissText)
                    }
                }
            }
        }
    }
}

@Composable
private fun RowScope.confirmButtonText(confirmText: UiText?) {
    // Without confirmText, the label comes from a fixed string resource id.
    Text(confirmText?.asString() ?: stringResource(2131953760))
}

@Composable
private fun RowScope.dismissButtonText(dismissText: UiText?) {
    Text(dismissText?.asString() ?: stringResource(R.string.dialog_button_close_text))
}

/**
 * Runs the callback only when it is non-null and visible is true; the dialog's dismiss request
 * goes through here.
 */
private fun (() -> Unit)?.invokeDismissIfVisible(visible: Boolean, ) {
    if (this != null && visible) {
        this()
    }
}
