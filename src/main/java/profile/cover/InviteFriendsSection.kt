/*
 * Draws a full-width rounded card that invites the user to invite friends. It has an icon and a
 * bold label at the start and a small primary button at the end. The card's own click and the
 * button both call onInviteClick, so either tap leads to the same action. The function holds no
 * state apart from a remembered interaction source.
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

@Composable
internal fun InviteFriendsSection(
    onInviteClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // SpaceBetween pushes the icon-and-label group to the start and the button to the end. The
    // leftover width of the row stays empty between them.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(AppDimens.spacingSmall))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = MaterialTheme.appColors.ripple),
                onClick = { onInviteClick() }
            )
            .padding(AppDimens.paddingMedium),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This inner row keeps the icon, the spacer and the label together as one block, so
        // SpaceBetween treats them as a single start item.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // tint = Color.Unspecified draws the drawable in its own colors. The null
            // contentDescription leaves the icon out of accessibility, so the label beside it is
            // what gets announced.
            Icon(
                painter = painterResource(id = R.drawable.baselineacunote24),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified
            )

            // The gap between icon and label reuses spacingSmall, the same value used for the
            // card's corner radius.
            Spacer(modifier = Modifier.width(AppDimens.spacingSmall))
            Text(
                text = stringResource(id = R.string.invite_your_friends),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // The button receives onInviteClick itself, not a wrapper, so it fires the same callback
        // as the card's own click.
        BorderlessButton(
            text = stringResource(id = R.string.send_invite_code),
            leadingIcon = R.drawable.baseline_person_add_alt_24,
            onClick = onInviteClick,
            type = StyleType.Primary,
            size = SizeType.Small,
        )
    }
}
