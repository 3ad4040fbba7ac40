/*
 * Draws a full-width rounded card for support, with a fire icon, a caller-supplied bold title and
 * a small primary button. Unlike a single-action card, it splits two actions. A tap on the card
 * body calls onSupportClick, and the button calls onShowSupportersClick. The only state is a
 * remembered interaction source for the press ripple.
 */
package profile.cover

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.melvono.baham.R
import ir.melvono.baham.ui.base.compose.components.SizeType
import ir.melvono.baham.ui.base.compose.components.StyleType
import app.ui.theme.AppDimens
import app.ui.theme.appColors
import ui.compose.components.BorderlessButton

/**
 * title is shown as given, with no resource lookup. The caller decides its text and any
 * localization.
 */
@Composable
internal fun SupportSection(
    title: String,
    onSupportClick: () -> Unit,
    onShowSupportersClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here. The clip comes before the background and the clickable, so both
    // the fill and the ripple follow the rounded corners.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppDimens.spacingSmall))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = MaterialTheme.appColors.ripple),
                onClick = { onSupportClick() }
            )
            .padding(AppDimens.paddingMedium),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Grouping icon, spacer and title in their own row lets SpaceBetween place them together
        // at the start and the button at the end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Color.Unspecified keeps the drawable's own colors. The null contentDescription means
            // only the title text is announced.
            Icon(
                painter = painterResource(id = R.drawable.outline_local_fire_department_24),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified
            )

            // The icon-to-title gap uses spacingSmall, the same value as the corner radius.
            Spacer(modifier = Modifier.width(AppDimens.spacingSmall))
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        // This button has its own callback, separate from the card click, so showing supporters
        // and the card action stay distinct.
        BorderlessButton(
            text = stringResource(id = R.string.show_supporters),
            leadingIcon = R.drawable.baseline_person_add_alt_24,
            onClick = onShowSupportersClick,
            type = StyleType.Primary,
            size = SizeType.Small,
        )
    }
}
