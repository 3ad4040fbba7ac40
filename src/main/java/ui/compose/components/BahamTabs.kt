/*
 * Draws a row of selectable tabs, each with an animated text colour and an optional count badge,
 * under a short rounded indicator bar. BahamTabRow turns each BahamTabItem into a BahamTab and
 * wires that tab's click to onTabSelected with its index. It then picks either a scrollable or a
 * fixed Material3 row, and both variants get the same indicator, divider and tab content lambdas.
 * Nothing here stores the selection, so a tab only looks selected once the caller passes the new
 * index back in as selectedTabIndex.
 */
package ui.compose.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.theme.AppDimens
import app.ui.theme.appColors

/**
 * 现代化 TabBar 组件，支持动态主题、圆角、徽标等
 */
@Composable
fun BahamTab(
    selected: Boolean,
    onClick: () -> Unit,
    tab: BahamTabItem,
    modifier: Modifier = Modifier,
) {
    // 动态主题色
    val tabTextColor by animateColorAsState(
        targetValue = if (selected)
            MaterialTheme.appColors.primary
        else MaterialTheme.colorScheme.onSurface,
        animationSpec = tween(200),
        label = "tabTextColor"
    )
    // Remembered so the selectable modifier and its ripple keep the same interaction source across
    // recompositions instead of getting a new one each time.
    val interactionSource = remember { MutableInteractionSource() }

    // 圆角和内边距
    val shape = RoundedCornerShape(AppDimens.tabCornerRadius)
    // A null badge counts as zero, so a null, zero or negative badge shows no badge and leaves the
    // title centred on its own.
    val hasBadge = (tab.badge ?: 0) > 0

    // With a badge, the title and badge are spaced apart by the horizontal padding and centred as
    // a pair; without one, the lone title is simply centred.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                indication = ripple(bounded = true, color = MaterialTheme.appColors.primary),
                enabled = true,
                role = Role.Tab,
                onClick = onClick
            )
            .padding(horizontal = AppDimens.tabHorizontalPadding, vertical = AppDimens.tabVerticalPadding),
        horizontalArrangement = if (hasBadge)
            Arrangement.spacedBy(AppDimens.tabHorizontalPadding, Alignment.CenterHorizontally)
        else Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The selected tab uses titleSmall and the others use bodyMedium; titles stay on one line
        // and are ellipsized when too long.
        Text(
            text = tab.title,
            color = tabTextColor,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = if (selected)
                MaterialTheme.typography.titleSmall
            else MaterialTheme.typography.bodyMedium
        )
        // 可选：徽标
        if ((tab.badge ?: 0) > 0) {
            Box(
                modifier = Modifier
                    .size(AppDimens.tabBadgeSize)
                    .background(MaterialTheme.appColors.primary, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // Counts above 99 are capped in the text, so 150 shows "99+" and 42 shows "42".
                // The enclosing check has already ruled out a null badge before the non-null
                // assertion runs.
                Text(
                    text = if (tab.badge!! > 99) "99+" else tab.badge.toString(),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * TabRow 组件，支持滚动、可配置
 */
@Composable
fun BahamTabRow(
    selectedTabIndex: Int,
    tabs: List<BahamTabItem>,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    scrollable: Boolean = true,
) {
    // The bar is drawn only when selectedTabIndex is below the number of tab positions, so an
    // index of 5 with three tabs draws no indicator. It is 50dp wide and 3dp tall, centred under
    // the selected tab, and rounded only on its top corners.
    val indicator: @Composable (List<TabPosition>) -> Unit = { tabPositions ->
        if (selectedTabIndex < tabPositions.size) {
            Box(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selectedTabIndex])
                    .wrapContentWidth(Alignment.CenterHorizontally)
                    .width(50.dp)
                    .height(3.dp)
                    .clip(RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp))
                    .background(MaterialTheme.appColors.primary)
            )
        }
    }
    // An empty lambda replaces the row's default divider, so no line is drawn under the tabs.
    val divider: @Composable () -> Unit = { }
    // Each tab closes over its own index, so tapping the third tab calls onTabSelected(2).
    val tabContent: @Composable () -> Unit = {
        tabs.forEachIndexed { index, tab ->
            BahamTab(
                selected = selectedTabIndex == index,
                onClick = { onTabSelected(index) },
                tab = tab
            )
        }
    }

    // 标签超过 4 个时使用可滚动的 TabRow
    if (scrollable && tabs.size > 4) {
        // Both conditions must hold: five tabs with scrollable left true give this scrolling row
        // with edge padding, while four tabs, or scrollable set to false, fall through to the
        // fixed row.
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex,
            modifier = modifier
                .fillMaxWidth(),
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.appColors.primary,
            edgePadding = AppDimens.tabRowEdgePadding,
            indicator = indicator,
            divider = divider,
            tabs = tabContent
        )
    } else {
        // The fixed row shares its width among all tabs and takes no edge padding.
        TabRow(
            selectedTabIndex = selectedTabIndex,
            modifier = modifier
                .fillMaxWidth(),
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.appColors.primary,
            indicator = indicator,
            divider = divider,
            tabs = tabContent
        )
    }
}
