/*
 * Wraps a Material 3 TextField in a themed input box whose colors, icons and length limit all come
 * from its parameters. Colors follow a fixed order of checks: enabled, then isError, then the
 * caller-supplied isFocused flag. The resulting shared tint feeds the icons, indicator, label and
 * placeholder. Icon and supporting-text slots are nullable composable lambdas, so a missing icon
 * or text leaves that TextField slot empty. Edits pass through a length filter before reaching
 * onValueChange, and the field shows only the value the caller passes back.
 */
package ui.compose.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import app.ui.theme.appColors

@Composable
fun CustomInputBox(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    labelText: String,
    supportingText: String? = null,
    leadingIcon: Painter? = null,
    trailingIcon: Painter? = null,
    isActive: Boolean = false,
    singleLine: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    maxLength: Int? = null,
    extraIcon: Painter? = null,
    useCustomTrailing: Boolean = false,
    customTrailing: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    isFocused: Boolean = false,
    enabled: Boolean = true,
    initiallyFocused: Boolean = false,
    textAlign: TextAlign = TextAlign.Start,
    inputAlign: TextAlign = TextAlign.End,
    textDirection: TextDirection = TextDirection.Content,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    leadingIconEnabled: Boolean = true,
    trailingIconEnabled: Boolean = true,
    extraIconEnabled: Boolean = true,
) {
    // Read once per composition and shared by every color choice below.
    val appColors = MaterialTheme.appColors
    val typography = MaterialTheme.typography

    // Updated on every focus change; not read inside this composable.
    var hasFocus by remember { mutableStateOf(initiallyFocused) }

    // The checks run disabled, then error, then focus, so a field with enabled false and isError
    // true still gets the border tint. The focus branch reads the isFocused parameter, not the
    // field's own focus state.
    val tint = if (!enabled) {
        appColors.border
    } else if (isError) {
        appColors.error
    } else if (isFocused) {
        appColors.primary
    } else {
        appColors.border
    }

    // isActive swaps the leading and trailing icons.
    val startIcon = if (!isActive) leadingIcon else trailingIcon
    // Example: with isActive true, leadingIcon A and trailingIcon B, B is drawn at the start and A
    // at the end.
    val endIcon = if (!isActive) trailingIcon else leadingIcon

    // A disabled leading icon is drawn light gray whatever the error or focus state.
    val leadingContent: (@Composable () -> Unit)? = if (startIcon == null) {
        null
    } else {
        {
            Icon(
                painter = startIcon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (!leadingIconEnabled) Color.LightGray else tint
            )
        }
    }

    // customTrailing is used only when useCustomTrailing is also true. Otherwise extraIcon (20dp)
    // is used, and endIcon (24dp) only as a last resort, so an extraIcon hides endIcon when both
    // are set.
    val trailingContent: (@Composable () -> Unit)? = if (useCustomTrailing && customTrailing != null) {
        customTrailing
    } else if (extraIcon != null) {
        {
            Icon(
                painter = extraIcon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (!extraIconEnabled) {
                    Color.LightGray
                } else if (isError) {
                    appColors.error
                } else if (isFocused) {
                    appColors.primary
                } else {
                    appColors.border
                }
            )
        }
    } else if (endIcon != null) {
        {
            Icon(
                painter = endIcon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (!trailingIconEnabled) Color.LightGray else tint
            )
        }
    } else {
        null
    }

    // The caller's modifier comes first in the chain, with fillMaxWidth and the focus listener
    // appended after it.
    val fieldModifier = modifier
        .fillMaxWidth()
        .onFocusChanged { focusState -> hasFocus = focusState.isFocused }

    val keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction)

    val supportingContent: (@Composable () -> Unit)? = if (supportingText == null) {
        null
    } else {
        {
            // Unlike supportingTextColor below, this explicit color has a disabled branch that
            // uses disabledText.
            Text(
                text = supportingText,
                modifier = Modifier.fillMaxWidth(),
                color = if (!enabled) {
                    appColors.disabledText
                } else if (isError) {
                    appColors.error
                } else if (isFocused) {
                    appColors.primary
                } else {
                    appColors.border
                },
                textAlign = textAlign,
                style = typography.bodySmall
            )
        }
    }

    // Passed to the TextField's focused and unfocused supporting-text colors.
    val supportingTextColor = if (isError) {
        appColors.error
    } else if (isFocused) {
        appColors.primary
    } else {
        appColors.border
    }

    // Focused and unfocused entries get the same tint, so any visible focus change comes from
    // isFocused through tint, not from the TextField tracking its own focus.
    val colors = TextFieldDefaults.colors(
        focusedTextColor = appColors.text,
        unfocusedTextColor = appColors.text,
        disabledTextColor = appColors.disabledText,
        focusedContainerColor = MaterialTheme.colorScheme.surface,
        unfocusedContainerColor = MaterialTheme.colorScheme.surface,
        disabledContainerColor = MaterialTheme.colorScheme.surface,
        focusedIndicatorColor = tint,
        unfocusedIndicatorColor = tint,
        disabledIndicatorColor = appColors.disabledBorder,
        errorIndicatorColor = appColors.error,
        focusedLabelColor = tint,
        unfocusedLabelColor = tint,
        disabledLabelColor = appColors.disabledText,
        errorLabelColor = appColors.error,
        focusedSupportingTextColor = supportingTextColor,
        unfocusedSupportingTextColor = supportingTextColor,
        errorSupportingTextColor = appColors.error,
    )

    // Typed text aligns by textAlign, while the placeholder aligns by inputAlign. With the
    // defaults, entered text starts at the start edge and the placeholder sits at the end.
    val textStyle = typography.bodyLarge.copy(
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = textAlign,
        textDirection = textDirection
    )

    // Drops edits that would exceed maxLength.
    val limitedOnValueChange: (String) -> Unit = remember(maxLength, onValueChange) {
        { it: String ->
            if (maxLength == null || it.length <= maxLength) {
                // Example: with maxLength 5 and value "abcde", typing one more character gives a
                // 6-character string, which is dropped, so the field keeps "abcde". A paste past
                // the limit is rejected whole, not truncated. Keying remember on both inputs
                // rebuilds the lambda when either changes.
                onValueChange(it)
            }
        }
    }

    // labelText is shown only as the placeholder, so it disappears once value is non-empty.
    val placeholderContent: @Composable () -> Unit = {
        Text(
            text = labelText,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(
                    when (inputAlign) {
                        // wrapContentWidth places the text inside the full width. Any alignment
                        // other than Start, End or Center, such as Justify, falls back to Start.
                        TextAlign.Start -> Alignment.Start
                        TextAlign.End -> Alignment.End
                        TextAlign.Center -> Alignment.CenterHorizontally
                        else -> Alignment.Start
                    }
                ),
            color = tint,
            textAlign = inputAlign,
            style = typography.labelMedium
        )
    }

    // value is controlled here: the field changes only when the caller updates value from
    // onValueChange.
    TextField(
        value = value,
        onValueChange = limitedOnValueChange,
        modifier = fieldModifier,
        enabled = enabled,
        textStyle = textStyle,
        placeholder = placeholderContent,
        leadingIcon = leadingContent,
        trailingIcon = trailingContent,
        supportingText = supportingContent,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        shape = MaterialTheme.shapes.medium,
        colors = colors
    )
}
