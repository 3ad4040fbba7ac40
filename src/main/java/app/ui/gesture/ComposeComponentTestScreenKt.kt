package app.ui.gesture

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ui.compose.components.BadgeItem
import ui.compose.components.BorderButton
import ui.compose.components.BorderlessButton
import ui.compose.components.FilledButton
import ui.compose.components.FilledFab
import ui.compose.components.GhostMediumButton
import ui.compose.components.OutlinedFab
import ui.compose.components.StoryCircle
import components.radioButtonSingleSelection
import app.ui.theme.AppDimens
import ir.melvono.baham.R
import ir.melvono.baham.ui.base.compose.components.SizeType
import ir.melvono.baham.ui.base.compose.components.StyleType

/**
 * Lambda for [titleItem].
 */
val titleLambda: @Composable (LazyItemScope.() -> Unit) = { titleItem() }

/**
 * Lambda for [persianPopupItem].
 */
val persianPopupLambda: @Composable (LazyItemScope.() -> Unit) = { persianPopupItem() }

/**
 * Lambda for [buttonsCard] renders the button samples.
 */
val buttonsCardLambda: @Composable (ColumnScope.() -> Unit) = { buttonsCard() }

/**
 * Lambda for [buttonsItem].
 */
val buttonsHeaderLambda: @Composable (LazyItemScope.() -> Unit) = { buttonsItem() }

/**
 * Lambda for [stylesCard].
 */
val stylesLambda: @Composable (ColumnScope.() -> Unit) = { stylesCard() }

/**
 * Lambda for [badgeItem].
 */
val badgeLambda: @Composable (LazyItemScope.() -> Unit) = { badgeItem() }

/**
 * Lambda for [radioTabsCard] renders sample RadioButton items.
 */
val radioButtonsContentLambda: @Composable (ColumnScope.() -> Unit) = { radioTabsCard() }

/**
 * Lambda for [radioButtonsItem].
 */
val radioButtonsHeaderLambda: @Composable (LazyItemScope.() -> Unit) = { radioButtonsItem() }

/**
 * Lambda for [storyFabCard] renders StoryCircle and FAB items.
 */
val storyFabContentLambda: @Composable (ColumnScope.() -> Unit) = { storyFabCard() }

/**
 * Lambda for [storyFabItem].
 */
val storyFabHeaderLambda: @Composable (LazyItemScope.() -> Unit) = { storyFabItem() }

/**
 * Lambda for [progressContentCard].
 */
val mireDexContentLambda: @Composable (ColumnScope.() -> Unit) = { progressContentCard() }

/**
 * Lambda for [mireDexItem].
 */
val mireDexHeaderLambda: @Composable (LazyItemScope.() -> Unit) = { mireDexItem() }

/**
 * Lambda for [spacerItem].
 */
val spacerLambda: @Composable (LazyItemScope.() -> Unit) = { spacerItem() }

/**
 * Lambda for [defaultContent].
 */
val defaultContentLambda: @Composable () -> Unit = { defaultContent() }

/**
 * Section items and card contents for the component test screen.
 */

/** Screen title. */
@Composable
private fun LazyItemScope.titleItem() {
    Text(
        text = "Compose Component Test",
        style = MaterialTheme.typography.q(),
        fontWeight = FontWeight.a()
    )
}

/** Subtitle listing the components of the profile phase. */
@Composable
private fun LazyItemScope.persianPopupItem() {
    Text(
        text = "کامپوننت\u200cهای فعلی فاز پروفایل: PopupMenu، Switch، BottomSheet، Tabs",
        style = MaterialTheme.typography.c(),
        color = MaterialTheme.colorScheme.z()
    )
}

/** Section: Buttons. */
@Composable
private fun LazyItemScope.buttonsItem() {
    // The content is passed as the prebuilt top-level lambda, so every recomposition hands
    // renderSectionCard the same instance rather than a fresh one.
    renderSectionCard(title = "Buttons", content = buttonsCardLambda)
}

/** Section: RadioButtons. */
@Composable
private fun LazyItemScope.radioButtonsItem() {
    renderSectionCard(title = "Radio Buttons (RTL)", content = radioButtonsContentLambda)
}

/**
 * Buttons card: one sample for each button variant.
 */
@Composable
private fun ColumnScope.buttonsCard() {
    // Only the filled sample stretches to full width; the others keep their own width for
    // comparison.
    FilledButton(
        label = "Filled / Primary",
        onClick = {},
        type = StyleType.Primary,
        modifier = Modifier.fillMaxWidth()
    )

    // Border and borderless samples set SizeType.Medium explicitly so their sizes match the ghost
    // medium variant.
    BorderButton(
        label = "Border / Info",
        onClick = {},
        type = StyleType.Info,
        size = SizeType.Medium
    )

    BorderlessButton(
        label = "Borderless / Danger",
        onClick = {},
        type = StyleType.Danger,
        size = SizeType.Medium
    )

    GhostMediumButton(
        label = "Ghost / Neutral",
        onClick = {},
        type = StyleType.Neutral
    )
}

/** Radio button group with sample labels. */
@Composable
private fun ColumnScope.radioTabsCard() {
    // The same non-joiner appears in the third label; the labels are Persian so the group can be
    // checked in right-to-left layout, as the section title says.
    radioButtonSingleSelection(items = listOf("همه", "مدیا", "فایل\u200cها"))
}

/** Renders the screen content. */
@Composable
private fun defaultContent() {
    // Kept as a separate function so defaultContentLambda can wrap it as a top-level value.
    ComposeScreenContent()
}

/** Section: the download card demo inside a spaced column. */
@Composable
private fun ColumnScope.progressContentCard() {
    // The demo is wrapped in its own column so AppDimens.itemSpacing applies between its children
    // under this column's alignment.
    Column(
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
        horizontalAlignment = Alignment.k()
    ) {
        DownloadCardDemo()
    }
}

/** Section: StoryCircle & Fab items. */
@Composable
private fun LazyItemScope.storyFabItem() {
    renderSectionCard(title = "Story & FAB", content = storyFabContentLambda)
}

/** Story circle next to a row of filled and outlined FABs. */
@Composable
private fun ColumnScope.storyFabCard() {
    // The outer row holds two children: the story circle and the inner FAB row, placed by this
    // row's horizontal arrangement.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.f(),
        verticalAlignment = Alignment.i()
    ) {
        // viewed is fixed to true, so only the viewed ring style is shown here.
        StoryCircle(
            imageRes = R.drawable.app_logo,
            viewed = true,
            ringSize = 56.dp
        )

        // The inner row spaces the two FABs with AppDimens.itemSpacing, apart from the outer row's
        // spacing.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
            verticalAlignment = Alignment.l()
        ) {
            FilledFab(
                imageRes = R.drawable.app_logo,
                onClick = {},
                size = SizeType.Medium
            )
            OutlinedFab(
                imageRes = R.drawable.app_logo,
                onClick = {},
                type = StyleType.Info,
                size = SizeType.Medium
            )
        }
    }
}

/** Section: Radial progress item renderer. */
@Composable
private fun LazyItemScope.mireDexItem() {
    renderSectionCard(title = "Radial Progress", content = mireDexContentLambda)
}

/** Vertical spacer between sections. */
@Composable
private fun LazyItemScope.spacerItem() {
    // Placed between sections as its own list item so section spacing comes from
    // AppDimens.sectionSpacing.
    Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))
}

/** Horizontally scrollable row with a badge for each [StyleType]. */
@Composable
private fun ColumnScope.stylesCard() {
    // horizontalScroll lets the six badges overflow the card width instead of being squeezed or
    // clipped; rememberScrollState keeps the scroll offset across recompositions.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.badgeSpacing),
        verticalAlignment = Alignment.l()
    ) {
        // The badge list is fixed here rather than taken from StyleType's own entries, so a new
        // StyleType shows no badge until it is added to this list.
        listOf(
            StyleType.Primary,
            StyleType.Secondary,
            StyleType.Neutral,
            StyleType.Success,
            StyleType.Info,
            StyleType.Danger
        ).forEach { type ->
            BadgeItem(type.name, Modifier, true, type)
        }
    }
}

/** Section: Badge. */
@Composable
private fun LazyItemScope.badgeItem() {
    renderSectionCard(title = "Badge", content = stylesLambda)
}
