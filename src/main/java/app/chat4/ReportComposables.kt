/*
 * Exposes two composable lambdas as plain fields: one draws the report icon flipped left to right,
 * the other a full-width padded row holding a small spinner, for use as a lazy list item. The
 * private composables behind them take no arguments, so each use draws the same content.
 */
package app.chat4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.theme.AppDimens
import ir.melvono.baham.R

object ReportComposables {
    val iconContent: @Composable () -> Unit = { ReportIcon() }

    val itemContent: @Composable LazyItemScope.() -> Unit = { ReportItem() }

    @Composable
    private fun ReportIcon() {
        Icon(
            modifier = Modifier.graphicsLayer { hideLayer(this) },
            painter = painterResource(R.drawable.ic_report),
            contentDescription = null
        )
    }

    private fun hideLayer(layer: GraphicsLayerScope) {
        // A scale of -1 on the x axis mirrors the icon around its centre without changing its
        // size.
        layer.scaleX = -1f
    }

    @Composable
    private fun LazyItemScope.ReportItem() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppDimens.contentPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // A fixed 24dp spinner, kept at the top start corner by the box alignment.
            CircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
    }
}
