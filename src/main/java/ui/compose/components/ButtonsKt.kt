/*
 * Builds a set of Compose buttons that share one colour and sizing scheme: outlined, text-style,
 * icon-only, filled, a filled variant with a loading spinner, and a fixed medium text-style
 * preset. Each button first turns its StyleType into a TypeTone of soft, base and strong colours
 * from the current theme. It turns its SizeType into a height, text size and weight, and its
 * enabled flag plus an optional explicit state into a ButtonVisualState. That state then picks the
 * container, border and label colours through when expressions, and the results are passed to the
 * matching Material 3 button. Only resolveTypeTone must run inside composition, because it reads
 * MaterialTheme; the other resolvers are plain functions.
 */
package ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.melvono.baham.ui.base.compose.components.ButtonVisualState
import ir.melvono.baham.ui.base.compose.components.SizeType
import ir.melvono.baham.ui.base.compose.components.StyleType
import app.ui.theme.AppColors
import app.ui.theme.colors
import app.ui.theme.onSecondary

/**
 * Maps a StyleType to three tones taken from the given AppColors. Soft becomes the pressed
 * background of outlined, borderless and icon buttons, base is the default colour and strong is
 * the pressed colour. Because colors is a parameter, this can be called outside composition.
 */
internal fun resolveTypeColors(
    type: StyleType,
    colors: AppColors,
): TypeTone {
    return when (type) {
        StyleType.Primary -> TypeTone(
            soft = colors.primarySoft,
            base = colors.primaryBase,
            strong = colors.primaryStrong,
        )

        // Unlike the other types, Secondary's strong tone comes from the top-level onSecondary
        // value rather than from the colors argument, so passing a different AppColors does not
        // change it.
        StyleType.Secondary -> TypeTone(
            soft = colors.secondarySoft,
            base = colors.secondaryBase,
            strong = onSecondary,
        )

        StyleType.Neutral -> TypeTone(
            soft = colors.neutralSoft,
            base = colors.neutralBase,
            strong = colors.neutralStrong,
        )

        StyleType.Success -> TypeTone(
            soft = colors.successSoft,
            base = colors.successBase,
            strong = colors.successStrong,
        )

        StyleType.Danger -> TypeTone(
            soft = colors.dangerSoft,
            base = colors.dangerBase,
            strong = colors.dangerStrong,
        )

        StyleType.Info -> TypeTone(
            soft = colors.infoSoft,
            base = colors.infoBase,
            strong = colors.infoStrong,
        )
    }
}

/**
 * Supplies the theme's current AppColors to resolveTypeColors, so tones follow theme changes on
 * recomposition.
 */
@Composable
internal fun resolveTypeTone(
    type: StyleType,
): TypeTone {
    return resolveTypeColors(
        type = type,
        colors = MaterialTheme.colors
    )
}

/**
 * Gives the foreground colour for filled buttons: disabledContent when Disabled, otherwise white
 * for every StyleType. Pressed and Default therefore share one content colour, and only the
 * container differs between them.
 */
internal fun resolveContentColor(
    type: StyleType,
    state: ButtonVisualState,
    colors: AppColors,
): Color {
    return when (state) {
        ButtonVisualState.Disabled -> colors.disabledContent
        ButtonVisualState.Pressed,
        ButtonVisualState.Default,
            -> {
            // This when is exhaustive over StyleType, so adding a new type will not compile until
            // a branch is added here.
            when (type) {
                StyleType.Primary -> Color.White
                StyleType.Secondary -> Color.White
                StyleType.Neutral -> Color.White
                StyleType.Success -> Color.White
                StyleType.Danger -> Color.White
                StyleType.Info -> Color.White
            }
        }
    }
}

/**
 * An explicit state always wins over enabled; only when state is null does enabled choose between
 * Default and Disabled, so Pressed appears only when a caller passes it. For example, enabled =
 * false with state = Pressed yields Pressed. Every button here enables itself whenever the state
 * is not Disabled, so that button stays clickable.
 */
internal fun resolveVisualState(
    enabled: Boolean,
    state: ButtonVisualState?,
): ButtonVisualState {
    return state ?: if (enabled) ButtonVisualState.Default else ButtonVisualState.Disabled
}

/**
 * Heights step down by 8.dp per size (48, 40, 32). The text size is also the basis of
 * FilledButton's loading spinner, where Large's 15.sp becomes an 18.dp spinner.
 */
internal fun resolveSizeSpec(
    size: SizeType,
): ButtonSpec {
    return when (size) {
        SizeType.Large -> ButtonSpec(
            height = 48.dp,
            textSize = 15.sp,
            weight = FontWeight.Bold,
        )

        SizeType.Medium -> ButtonSpec(
            height = 40.dp,
            textSize = 13.sp,
            weight = FontWeight.Medium,
        )

        SizeType.Small -> ButtonSpec(
            height = 32.dp,
            textSize = 11.sp,
            weight = FontWeight.Medium,
        )
    }
}

/**
 * Outlined button whose border, label and icons follow the visual state: base tone by default,
 * strong tone over a soft background when Pressed, and the disabled border and label colours when
 * Disabled.
 */
@Composable
internal fun BorderButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    onClick: () -> Unit,
    maxLines: Int = 1,
    type: StyleType = StyleType.Primary,
    size: SizeType = SizeType.Large,
    state: ButtonVisualState? = null,
) {
    val colors = MaterialTheme.colors
    val typeTone = resolveTypeTone(type = type)
    val sizeSpec = resolveSizeSpec(size = size)
    val visualState = resolveVisualState(
        enabled = enabled,
        state = state,
    )
    // Despite its name, this value is used only for the BorderStroke colour; labelColor drives the
    // text and icons.
    val contentColor = when (visualState) {
        ButtonVisualState.Disabled -> colors.disabledBorder
        ButtonVisualState.Default -> typeTone.base
        ButtonVisualState.Pressed -> typeTone.strong
    }
    val labelColor = when (visualState) {
        ButtonVisualState.Disabled -> colors.disabledLabel
        ButtonVisualState.Default -> typeTone.base
        ButtonVisualState.Pressed -> typeTone.strong
    }
    val containerColor = when (visualState) {
        ButtonVisualState.Default -> Color.Transparent
        ButtonVisualState.Disabled -> Color.Transparent
        ButtonVisualState.Pressed -> {
            typeTone.soft
        }
    }
    // Text and icons receive labelColor directly, so the colours passed here mainly set the
    // background. disabledContentColor matches disabledLabel, so any content not coloured
    // explicitly agrees with the label.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier
            .height(sizeSpec.height),
        enabled = visualState != ButtonVisualState.Disabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = containerColor,
            contentColor = labelColor,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = colors.disabledLabel,
        ),
        border = BorderStroke(
            width = 1.dp,
            color = contentColor,
        ),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 3.dp
        )
    ) {
        // The leading icon, label and trailing icon sit in a vertically centred row. Each 6.dp gap
        // is added only together with its icon, so a text-only button has no extra space.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            /* Leading Icon */
            if (leadingIcon != null) {
                Icon(
                    painter = painterResource(leadingIcon),
                    contentDescription = null,
                    tint = labelColor
                )
                Spacer(Modifier.width(6.dp))
            }

            // maxLines defaults to 1 here, so a long label stays on one line unless the caller
            // raises the limit.
            Text(
                text = text,
                color = labelColor,
                fontSize = sizeSpec.textSize,
                fontWeight = sizeSpec.weight,
                maxLines = maxLines
            )

            /* Trailing Icon */
            if (trailingIcon != null) {
                Spacer(Modifier.width(6.dp))
                Icon(
                    painter = painterResource(trailingIcon),
                    contentDescription = null,
                    tint = labelColor
                )
            }
        }
    }
}

/**
 * Text-style button with a transparent background except when Pressed, when the soft tone fills
 * it. customColor, when given, replaces the state colour for the text and icons but not for the
 * background, so a disabled button with customColor keeps that colour.
 */
@Composable
internal fun BorderlessButton(
    text: String,
    enabled: Boolean = true,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    onClick: () -> Unit,
    type: StyleType = StyleType.Primary,
    size: SizeType = SizeType.Large,
    state: ButtonVisualState? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    textAlign: TextAlign? = null,
    customColor: Color? = null,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colors
    val sizeSpec = resolveSizeSpec(size)
    val typeTone = resolveTypeTone(type = type)
    val visualState = resolveVisualState(
        enabled = enabled,
        state = state,
    )
    // Uses the same state-to-colour rule as BorderButton's label, but there is no border colour,
    // since no border is set here.
    val labelColor = when (visualState) {
        ButtonVisualState.Disabled -> colors.disabledLabel
        ButtonVisualState.Default -> typeTone.base
        ButtonVisualState.Pressed -> typeTone.strong
    }
    val containerColor = when (visualState) {
        ButtonVisualState.Default -> Color.Transparent
        ButtonVisualState.Disabled -> Color.Transparent
        ButtonVisualState.Pressed -> {
            typeTone.soft
        }
    }
    // The content is placed directly in TextButton's row-shaped content slot rather than in a
    // nested Row.
    TextButton(
        onClick = onClick,
        modifier = modifier.height(sizeSpec.height),
        enabled = visualState != ButtonVisualState.Disabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.textButtonColors(
            containerColor = containerColor,
            contentColor = labelColor,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = colors.disabledLabel,
        ),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 6.dp
        )
    ) {
        /* Trailing Icon */
        if (trailingIcon != null) {
            Icon(
                painter = painterResource(trailingIcon),
                contentDescription = null,
                tint = customColor ?: labelColor,
            )
        }

        // This 6.dp gap is placed before the text whether or not an icon precedes it. The gap
        // after the text appears only together with leadingIcon.
        Spacer(Modifier.width(6.dp))
        // Unlike the other buttons, this text takes overflow, maxLines and textAlign from the
        // caller. With the defaults, Clip and Int.MAX_VALUE, the label may wrap freely, and any
        // excess is clipped rather than ellipsized.
        Text(
            text = text,
            color = customColor ?: labelColor,
            fontSize = sizeSpec.textSize,
            fontWeight = sizeSpec.weight,
            textAlign = textAlign,
            overflow = overflow,
            maxLines = maxLines,
        )

        /* Leading Icon */
        if (leadingIcon != null) {
            Icon(
                painter = painterResource(leadingIcon),
                contentDescription = null,
                tint = customColor ?: labelColor
            )
            Spacer(Modifier.width(6.dp))
        }
    }
}

/**
 * Square icon-only button whose size is fixed by SizeType, with Medium as the default. It takes no
 * modifier, so callers cannot resize or pad it directly.
 */
@Composable
internal fun BorderlessIconButton(
    enabled: Boolean = true,
    @DrawableRes icon: Int,
    onClick: () -> Unit,
    type: StyleType = StyleType.Primary,
    size: SizeType = SizeType.Medium,
    state: ButtonVisualState? = null,
) {
    val colors = MaterialTheme.colors
    val typeTone = resolveTypeTone(type = type)
    val visualState = resolveVisualState(
        enabled = enabled,
        state = state,
    )
    val contentColor = when (visualState) {
        ButtonVisualState.Disabled -> colors.disabledLabel
        ButtonVisualState.Default -> typeTone.base
        ButtonVisualState.Pressed -> typeTone.strong
    }
    val containerColor = when (visualState) {
        ButtonVisualState.Default -> Color.Transparent
        ButtonVisualState.Disabled -> Color.Transparent
        ButtonVisualState.Pressed -> typeTone.soft
    }
    // Each branch of the exhaustive when assigns both values exactly once, which lets these vals
    // be declared without initialisers. The margin around the icon is 20, 16 and 12 dp in total
    // (48 vs 28, 40 vs 24, 32 vs 20), that is 10, 8 or 6 dp per side.
    val buttonSize: Dp
    val iconSize: Dp
    when (size) {
        SizeType.Large -> {
            buttonSize = 48.dp
            iconSize = 28.dp
        }

        SizeType.Medium -> {
            buttonSize = 40.dp
            iconSize = 24.dp
        }

        SizeType.Small -> {
            buttonSize = 32.dp
            iconSize = 20.dp
        }
    }
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(buttonSize),
        enabled = visualState != ButtonVisualState.Disabled,
        colors = IconButtonDefaults.iconButtonColors(
            contentColor = contentColor,
            disabledContentColor = colors.disabledLabel,
            containerColor = containerColor,
            disabledContainerColor = Color.Transparent,
        ),
        shape = RoundedCornerShape(8.dp),
    ) {
        // The tint is set from contentColor itself, so a Disabled button uses disabledLabel, which
        // matches the IconButton's disabled content colour.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(iconSize),
            tint = contentColor
        )
    }
}

/**
 * Filled button without a loading flag. The container takes the base tone, the strong tone when
 * Pressed and disabledContainer when Disabled, while text and icons take their colour from
 * resolveContentColor.
 */
@Composable
internal fun FilledButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    onClick: () -> Unit,
    type: StyleType = StyleType.Primary,
    size: SizeType = SizeType.Large,
    state: ButtonVisualState? = null,
) {
    val colors = MaterialTheme.colors
    val typeTone = resolveTypeTone(type = type)
    val sizeSpec = resolveSizeSpec(size = size)
    val visualState = resolveVisualState(
        enabled = enabled,
        state = state,
    )
    val containerColor = when (visualState) {
        ButtonVisualState.Default -> typeTone.base
        ButtonVisualState.Disabled -> colors.disabledContainer
        ButtonVisualState.Pressed -> typeTone.strong
    }
    val contentColor = resolveContentColor(
        type = type,
        state = visualState,
        colors = colors
    )
    // disabledContainer is used both in the Disabled branch above and as disabledContainerColor,
    // so an explicitly Disabled state and a disabled Button show the same background.
    Button(
        onClick = onClick,
        modifier = modifier.height(sizeSpec.height),
        enabled = visualState != ButtonVisualState.Disabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = colors.disabledContainer,
            disabledContentColor = colors.disabledContent,
        ),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 3.dp
        )
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            /* Trailing Icon */
            if (trailingIcon != null) {
                Spacer(Modifier.width(6.dp))
                Icon(
                    painter = painterResource(trailingIcon),
                    contentDescription = null,
                    tint = contentColor
                )
            }
            Text(
                text = text,
                color = contentColor,
                fontSize = sizeSpec.textSize,
                fontWeight = sizeSpec.weight,
                textAlign = TextAlign.Center
            )

            /* Leading Icon */
            if (leadingIcon != null) {
                Icon(
                    painter = painterResource(leadingIcon),
                    contentDescription = null,
                    tint = contentColor
                )
                Spacer(Modifier.width(6.dp))
            }
        }
    }
}

/**
 * Filled button with a loading flag. While loading is true, the label and icons are replaced by a
 * spinner, and the button is disabled and shown in disabled colours.
 */
@Composable
internal fun FilledButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    onClick: () -> Unit,
    type: StyleType = StyleType.Primary,
    size: SizeType = SizeType.Large,
    state: ButtonVisualState? = null,
    loading: Boolean = false
) {
    val colors = MaterialTheme.colors
    val typeTone = resolveTypeTone(type = type)
    val sizeSpec = resolveSizeSpec(size = size)
    // Loading is checked before resolveVisualState, so not even an explicit Pressed or Default
    // state can re-enable the button during loading.
    val visualState = if (loading)
        ButtonVisualState.Disabled
    else resolveVisualState(
        enabled = enabled,
        state = state,
    )
    val containerColor = when (visualState) {
        ButtonVisualState.Default -> typeTone.base
        ButtonVisualState.Disabled -> colors.disabledContainer
        ButtonVisualState.Pressed -> typeTone.strong
    }
    // While loading, visualState is Disabled, so this returns disabledContent. The spinner does
    // not use this value; it takes its own colour.
    val contentColor = resolveContentColor(
        type = type,
        state = visualState,
        colors = colors
    )
    Button(
        onClick = onClick,
        modifier = modifier.height(sizeSpec.height),
        enabled = visualState != ButtonVisualState.Disabled,
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = colors.disabledContainer,
            disabledContentColor = colors.disabledContent,
        ),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 3.dp
        )
    ) {
        // The spinner diameter reuses the label's sp value as dp, times 1.2: Large 15 gives 18.dp,
        // Medium 13 gives 15.6.dp and Small 11 gives 13.2.dp. Its colour comes from the colour
        // scheme's primary rather than from the type tone, and it is drawn over the
        // disabledContainer background.
        if (loading) {
            // Spinner slightly larger than the label text
            CircularProgressIndicator(
                modifier = Modifier.size(sizeSpec.textSize.value.dp * 1.2f),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 2.dp
            )
        } else {
            // When not loading, the row is ordered as leading icon and gap, then the label, then
            // gap and trailing icon, matching BorderButton.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                /* Leading Icon */
                if (leadingIcon != null) {
                    Icon(
                        painter = painterResource(leadingIcon),
                        contentDescription = null,
                        tint = contentColor
                    )
                    Spacer(Modifier.width(6.dp))
                }
                Text(
                    text = text,
                    color = contentColor,
                    fontSize = sizeSpec.textSize,
                    fontWeight = sizeSpec.weight,
                    textAlign = TextAlign.Center
                )

                /* Trailing Icon */
                if (trailingIcon != null) {
                    Spacer(Modifier.width(6.dp))
                    Icon(
                        painter = painterResource(trailingIcon),
                        contentDescription = null,
                        tint = contentColor
                    )
                }
            }
        }
    }
}

/**
 * Forwards to BorderlessButton with the size fixed at Medium, which gives a 40.dp height and 13.sp
 * text. BorderlessButton's customColor, overflow, maxLines and textAlign are not exposed here, so
 * they keep their defaults.
 */
@Composable
internal fun GhostMediumButton(
    text: String,
    enabled: Boolean = true,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    onClick: () -> Unit,
    type: StyleType = StyleType.Primary,
    state: ButtonVisualState? = null,
    modifier: Modifier = Modifier,
) {
    BorderlessButton(
        text = text,
        enabled = enabled,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        onClick = onClick,
        type = type,
        size = SizeType.Medium,
        state = state,
        modifier = modifier,
    )
}
