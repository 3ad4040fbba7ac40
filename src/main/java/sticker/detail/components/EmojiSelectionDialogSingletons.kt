/*
 * Keeps composable lambdas as single shared instances: a preview of EmojiSelectionDialog with
 * no-op callbacks, plus text labels read from string resources.
 */
package sticker.detail.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import ir.melvono.baham.R

object EmojiSelectionDialogSingletons {
    val previewDialog = @Composable { EmojiSelectionDialog(
        emojiInput = "sjdjfjjjf",
        onEmojiChange = {},
        onDismiss = {},
        onConfirm = {}
    ) }
    val selectText = @Composable {
        Text(stringResource(R.string.select))
    }
    /**
     * This label has a RowScope receiver, as cancelText does, so it can fill slots that expect row
     * content, such as Material button bodies; selectText and titleText take no receiver.
     */
    val closeText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close))
    }
    val titleText = @Composable {
        // Filling the width lets the centered alignment act across the whole available row instead
        // of inside the text's own measured width.
        Text(stringResource(R.string.what_type_of_content_matches),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }
    val cancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
}
