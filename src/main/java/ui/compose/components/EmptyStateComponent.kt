/*
 * Fills the available space with a centered placeholder: an 84dp raw animation, a 16dp gap, then
 * the message text in the bodyLarge style, centered and tinted onSurfaceVariant.
 */
package ui.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText
import androidx.compose.foundation.layout.fillMaxSize

@Composable
fun EmptyState(
    message: UiText,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, then fillMaxSize and a 24dp inset on every side.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BahamAnimationRaw(
            R.raw.empty,
            Modifier.size(84.dp)
        )
        Spacer(Modifier.height(16.dp))
        // The UiText is turned into a String here, inside composition, each time EmptyState
        // recomposes.
        Text(
            text = message.asString(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
