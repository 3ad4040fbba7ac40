/*
 * Holds two prebuilt composable lambdas for loading placeholders. One is a spinner row for a lazy
 * list item. The other is a circular skeleton that fills whatever space its caller gives it.
 */
package app.chatprofile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.AppDimens
import ui.compose.components.Shape
import ui.compose.components.Skeleton
import ui.compose.components.SkeletonConfig

object ChatMemberComposables {

    /**
     * Stored as a val, so every use shares one lambda instance. It draws a 24dp progress indicator
     * centred in a full-width box with the default padding.
     */
    val itemContentLambda: @Composable LazyItemScope.() -> Unit = {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(AppDimens.defaultPadding),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(Modifier.size(24.dp))
        }
    }

    /**
     * The base colour is onSurface at 7% alpha and the highlight is the surface colour, both read
     * from the current MaterialTheme.
     */
    val headerContentLambda: @Composable () -> Unit = {
        Skeleton(
            Modifier.fillMaxSize(),
            Shape.Circle,
            config = SkeletonConfig(
                baseColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f),
                highlightColor = MaterialTheme.colorScheme.surface,
            ),
        )
    }
}
