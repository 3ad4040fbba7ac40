/*
 * Shows a list of tappable rows either as a DropdownMenu anchored to its parent or, when a window
 * point is given, as a Popup placed at that point. Both paths draw the same bordered, shadowed
 * surface, and a click on a row runs the item's action and then onDismissRequest. In the point
 * path, a position provider moves the menu left or up if it would overflow the window, then clamps
 * it inside a margin. An isOpen flag and a float animation keep the Popup composed until its
 * closing fade and scale have finished.
 */
package ui.compose.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import app.ui.theme.AppDimens

@Composable
fun PopupMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    items: List<PopupMenuItem>,
    textStyle: TextStyle = MaterialTheme.typography.titleSmall,
    positionProvider: IntOffset? = null,
    offset: Dp = AppDimens.verticalPadding,
    modifier: Modifier = Modifier,
) {
    // With no point, DropdownMenu handles anchoring and show/hide itself. Its container is
    // transparent, with zero elevation and no border, so only PopupMenuSurface's own shadow,
    // border and background are visible.
    if (positionProvider == null) {
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismissRequest,
            modifier = modifier,
            shape = RoundedCornerShape(8.dp),
            containerColor = Color.Transparent,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = null,
        ) {
            // Each click runs the item's action first and only then asks the caller to dismiss.
            PopupMenuSurface(
                items = items,
                textStyle = textStyle,
                onClick = { item ->
                    item.onClick()
                    onDismissRequest()
                },
            )
        }
        // Returning here keeps the point-based Popup below from also being composed.
        return
    }

    val density = LocalDensity.current
    // The margin in pixels serves two roles: it is the minimum distance from the window edges, and
    // it is the threshold for deciding to flip.
    val popupMarginPx = remember(offset, density) { with(density) { offset.roundToPx() } }
    // The provider is rebuilt only when the point or the margin changes, not on each animation
    // frame.
    val popupPositionProvider = remember(positionProvider, popupMarginPx) {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize,
            ): IntOffset {
                val windowWidth = windowSize.width
                val windowHeight = windowSize.height
                val popupWidth = popupContentSize.width
                val popupHeight = popupContentSize.height
                // The coerceAtLeast keeps the coerceIn range valid when the popup is larger than
                // the window minus one margin. Example: window 1000, margin 16, popup 300 gives
                // maxX 684, but popup 990 gives -6, which is raised to 16 and pins x at 16.
                val maxX = (windowWidth - popupWidth - popupMarginPx).coerceAtLeast(popupMarginPx)
                val maxY = (windowHeight - popupHeight - popupMarginPx).coerceAtLeast(popupMarginPx)
                val positionX = positionProvider.x
                val positionY = positionProvider.y
                // Flip to the other side of the anchor point when the popup would overflow the window,
                // then keep it inside the margin.
                val shouldOpenUpward = positionY + popupHeight > windowHeight - popupMarginPx
                // Example: window width 1000, margin 16, popup width 300, point x 800. Since 1100
                // > 984, popupX becomes 500 and the popup's right edge sits at the point. With x
                // 100, the sum 400 fits, so popupX stays 100.
                val shouldAlignRightEdge = positionX + popupWidth > windowWidth - popupMarginPx
                val popupX = if (shouldAlignRightEdge) positionX - popupWidth else positionX
                val popupY = if (shouldOpenUpward) positionY - popupHeight else positionY
                // Clamping runs after the flip, so a flip that overshoots still lands inside the
                // margin. Example: window height 500, popup height 400, y 200. Since 600 > 484, y
                // flips to -200, maxY is 84, and the result is clamped to 16.
                return IntOffset(
                    popupX.coerceIn(popupMarginPx, maxX),
                    popupY.coerceIn(popupMarginPx, maxY),
                )
            }
        }
    }
    // Keeps the popup shown until the closing animation has finished.
    var isOpen by remember { mutableStateOf(false) }
    // This is set during composition whenever expanded is true, so the Popup appears at once. Only
    // the finished listener below ever clears it.
    if (expanded) isOpen = true
    // openProgress runs from 0 to 1 in 180 ms when opening and back to 0 in 150 ms when closing.
    // It drives both alpha and scale.
    val openProgress by animateFloatAsState(
        targetValue = if (expanded) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (expanded) 180 else 150,
        ),
        label = "AcmePopupMenuAnimation",
        finishedListener = { value ->
            if (value <= 0.001f) {
                isOpen = false
            }
        },
    )

    // After expanded turns false, isOpen stays true until openProgress reaches 0, so the popup
    // stays on screen while it fades out.
    if (isOpen) {
        Popup(
            popupPositionProvider = popupPositionProvider,
            onDismissRequest = onDismissRequest,
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                clippingEnabled = true,
            ),
        ) {
            Box(
                modifier = Modifier.graphicsLayer {
                    alpha = openProgress
                    // The scale goes linearly from 0.82 at progress 0 to 1.0 at progress 1. For
                    // example, progress 0.5 gives 0.91.
                    val popupScale = 0.82f + openProgress * 0.18f
                    scaleX = popupScale
                    scaleY = popupScale
                    // The pivot is the top-right corner, so the menu grows out of and shrinks back
                    // into that corner.
                    transformOrigin = TransformOrigin(1f, 0f)
                },
                contentAlignment = Alignment.TopStart,
            ) {
                // Here the caller's modifier lands on the surface inside the animated Box, whereas
                // in the dropdown path it goes on DropdownMenu.
                PopupMenuSurface(
                    items = items,
                    textStyle = textStyle,
                    onClick = { item ->
                        item.onClick()
                        onDismissRequest()
                    },
                    modifier = modifier,
                )
            }
        }
    }
}

@Composable
private fun PopupMenuSurface(
    items: List<PopupMenuItem>,
    textStyle: TextStyle,
    onClick: (PopupMenuItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shadow, border and background share one shape so their rounded corners line up.
    val shape = RoundedCornerShape(8.dp)
    // The shadow is drawn behind everything else. Because border wraps background in this chain,
    // the outline is painted over the filled surface.
    Box(
        modifier = modifier
            .dropShadow(
                shape = shape,
                shadow = Shadow(
                    radius = AppDimens.iconSize,
                    color = Color.Black.copy(alpha = 0.08f),
                    offset = DpOffset(0.dp, 4.dp),
                ),
            )
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, shape)
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = shape,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Rows can differ in width between 140 and 200 dp, so End alignment lines them up on the
        // column's end edge.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = AppDimens.horizontalPadding,
                    vertical = AppDimens.verticalPadding,
                ),
            verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
            horizontalAlignment = Alignment.End,
        ) {
            // Rows are drawn in list order. An empty list leaves only the padded, bordered
            // surface.
            for (item in items) {
                PopupMenuItem(
                    item = item,
                    textStyle = textStyle,
                    onClick = { onClick(item) },
                )
            }
        }
    }
}

@Composable
private fun PopupMenuItem(
    item: PopupMenuItem,
    textStyle: TextStyle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Color.Unspecified on an item means the theme's onSurface is used instead. The chosen colour
    // tints both the icon and the title.
    val color = if (item.color != Color.Unspecified) {
        item.color
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    // Under Rtl the Row places its children right to left: the icon goes at the right edge, then
    // the spacer, then the title. TextAlign.Start inside also resolves to the right.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl,
    ) {
        // Because clickable comes after padding, only the area inside the vertical padding
        // responds to taps. A null indication means no ripple is shown.
        Row(
            modifier = modifier
                .widthIn(
                    min = 140.dp,
                    max = 200.dp,
                )
                .heightIn(min = AppDimens.iconSize)
                .padding(
                    vertical = AppDimens.verticalPadding,
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // iconRes takes precedence over icon. If neither is set, no icon is drawn, but the
            // spacer below still leaves a gap.
            if (item.iconRes != null) {
                Icon(
                    painter = painterResource(item.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(AppDimens.iconSize),
                    tint = color,
                )
            } else if (item.icon != null) {
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    modifier = Modifier.size(AppDimens.iconSize),
                    tint = color,
                )
            }
            Spacer(Modifier.width(AppDimens.iconSpacing))
            Text(
                text = item.title,
                color = color,
                textAlign = TextAlign.Start,
                style = textStyle,
            )
        }
    }
}
