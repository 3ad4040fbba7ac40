/*
 * Shows a dialog where the user enters one emoji, while the caller holds the text and receives
 * changes through onEmojiChange. Each edit goes through onEmojiTextChanged, which forwards only a
 * clearing edit, or an edit from an empty field that yields exactly one item from extractEmojis.
 * Any other edit leaves the caller's text unchanged and raises a local error flag. The confirm
 * button is enabled by the same one-emoji check on the current input, so text the caller sets
 * directly is still checked.
 */
package sticker.detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import emoji.extractEmojis

import ir.melvono.baham.R

/**
 * Dialog for entering a single emoji.
 */
@Composable
fun EmojiSelectionDialog(
    emojiInput: String,
    onEmojiChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The error flag lives only in this dialog's composition, is shown under the field, and is
    // cleared by the next accepted edit.
    var error by remember { mutableStateOf(false) }
    // Valid only when the input holds exactly one emoji
    val isValidEmoji = remember(emojiInput) {
        emojiInput.isNotEmpty() && try {
            emojiInput.extractEmojis(null).size == 1
        } catch (e: Exception) {
            false
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        dismissButton = { DismissButton(onDismiss = onDismiss) },
        confirmButton = { ConfirmButton(onConfirm = onConfirm, enabled = isValidEmoji) },
        title = { Text(text = stringResource(R.string.account_type)) },
        text = {
            EmojiInputContent(
                emojiInput = emojiInput,
                onEmojiChange = onEmojiChange,
                error = error,
                onError = { error = it }
            )
        }
    )
}

@Composable
private fun ConfirmButton(
    onConfirm: () -> Unit,
    enabled: Boolean
) {
    TextButton(
        enabled = enabled,
        onClick = onConfirm
    ) {
       Text(text = stringResource(R.string.buy))
    }
}

@Composable
private fun DismissButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) {
        Text(text = stringResource(R.string.cancel_action))
    }
}

@Composable
private fun EmojiInputContent(
    emojiInput: String,
    onEmojiChange: (String) -> Unit,
    error: Boolean,
    onError: (Boolean) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        OutlinedTextField(
            value = emojiInput,
            onValueChange = { newValue ->
                onEmojiTextChanged(
                    onEmojiChange = onEmojiChange,
                    emojiInput = emojiInput,
                    newValue = newValue,
                    onError = onError
                )
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            label = { Text(text = stringResource(R.string.set_emoji_text)) }
        )

        if (error) {
            Text(
                text = stringResource(R.string.msg_set_oneEmoji),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}

/**
 * Decides each edit from the old and new text. Clearing always succeeds, an edit from empty is
 * kept only if it holds exactly one emoji, and any edit of a non-empty field is refused, so the
 * user must clear an emoji before entering another.
 */
private fun onEmojiTextChanged(
    onEmojiChange: (String) -> Unit,
    emojiInput: String,
    newValue: String,
    onError: (Boolean) -> Unit
) {
    when {
        newValue.isEmpty() -> {
            onEmojiChange("")
            onError(false)
        }

        // Pasting plain letters here yields zero emojis and pasting two emojis yields two, so both
        // raise the error and neither is forwarded.
        emojiInput.isEmpty() -> {
            try {
                if (newValue.extractEmojis(null).size == 1) {
                    onEmojiChange(newValue)
                    onError(false)
                } else {
                    onError(true)
                }
            } catch (e: Exception) {
                onError(true)
            }
        }

        else -> onError(true)
    }
}
