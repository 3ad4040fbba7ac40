/*
 * Draws the body of an error-report sheet in Compose: a red circular error icon, a bold title, two
 * centred explanation texts and a row with cancel and report buttons. The screenshot path is only
 * passed through. Cancel calls onDismiss directly, while report starts ReportErrorActivity with
 * the path and then calls onDismiss. The composable draws just the sheet's surface, so the host
 * that shows it must hide it when onDismiss runs.
 */
package ui.report

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.melvono.baham.R
import ir.melvono.baham.ui.base.compose.components.StyleType
import ir.melvono.baham.ui.extra.ReportErrorActivity
import ui.compose.components.FilledButton
import app.ui.theme.Dimens

@Composable
fun ReportErrorBottomSheet(
    screenShotPath: String,
    onDismiss: () -> Unit,
) {
    // The context is captured during composition because the report button's click lambda runs
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // Only the top corners are rounded, to suit a sheet anchored at the bottom. Padding comes
    // after background in the chain, so the surface colour fills the padded area too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                MaterialTheme.colorScheme.surface,
                RoundedCornerShape(topStart = Dimens.medium, topEnd = Dimens.medium),
            )
            .padding(Dimens.medium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 60 dp circle in the theme's error colour. The centred 32 dp icon leaves a 14 dp ring
        // on every side: (60 − 32) / 2.
        Box(
            modifier = Modifier
                .size(60.dp)
                .background(MaterialTheme.colorScheme.error, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription makes accessibility services skip the icon, leaving the
            // title text to convey the error.
            Icon(
                painter = painterResource(id = R.drawable.ic_error116_vup),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = Color.White,
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = stringResource(id = R.string.there_is_someThing_wrong),
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = stringResource(id = R.string.result_can_be_for_one_behavior),
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(id = R.string.description_how_this_way),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Both buttons have weight 1f, so they split the width left after the 12 dp spacer
        // equally. For example, a 300 dp row gives each button 144 dp.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
        ) {
            FilledButton(
                text = stringResource(id = R.string.cancel),
                onClick = onDismiss,
                type = StyleType.Neutral,
                modifier = Modifier.weight(1f),
            )

            Spacer(modifier = Modifier.width(12.dp))

            // The report button uses FilledButton's default style type, so it stands out from the
            // Neutral cancel button.
            FilledButton(
                text = stringResource(id = R.string.Report_codition),
                onClick = {
                    context.reportAndDismiss(screenShotPath, onDismiss)
                },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * The activity is started first and the sheet dismissed second. If startActivity throws, onDismiss
 * is never reached and the sheet stays open.
 */
private fun Context.reportAndDismiss(
    screenShotPath: String,
    onDismiss: () -> Unit,
) {
    startActivity(ReportErrorActivity.createIntent(this, screenShotPath))
    onDismiss()
}
