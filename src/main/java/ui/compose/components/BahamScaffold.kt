/*
 * Wraps a Material 3 Scaffold so screens get a snackbar host and one-time event handling in one
 * place. A remembered SnackbarHostState is shared by two users: an EffectHandler, built from the
 * current navigator and a composition-scoped coroutine scope, and the host shown in the Scaffold's
 * snackbar slot. Events from the optional flow go first to the caller's callback and then, if they
 * are UiEffect values, to that handler. The same handler is also given to content through a
 * composition local.
 */
package ui.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.viewmodel.EffectHandler
import app.viewmodel.LocalCommonEffectHandler
import app.viewmodel.UiEffect
import kotlinx.coroutines.flow.Flow
import navigation.LocalNavigator

/**
 * Scaffold with a snackbar host. Collects one-time [events], passes each one to
 * [onOneTimeEvent] and lets the effect handler handle UI effects.
 */
@Composable
fun BahamScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    contentWindowInsets: WindowInsets = ScaffoldDefaults.contentWindowInsets,
    events: Flow<Any?>? = null,
    onOneTimeEvent: (suspend (Any?) -> Unit)? = null,
    content: @Composable (PaddingValues) -> Unit
) {
    // Remembered once for the composable's lifetime, so the handler and the snackbar host keep
    // using the same state across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    val navigator = LocalNavigator.current
    // Rebuilt only when the navigator or scope changes; the host state needs no key because it is
    // never replaced.
    val processor = remember(navigator, scope) {
        EffectHandler(navigator, snackbarHostState, scope)
    }

    // ── Automatic event collection ────────────────────────────────────────
    LaunchedEffect(events) {
        // Restarts only when the events instance changes, so the running collector keeps the
        // onOneTimeEvent, context and handler it captured when it started; with null events
        // nothing is collected.
        events?.collect { event ->
            onOneTimeEvent?.invoke(event)
            if (event is UiEffect) {
                // Non-UiEffect values reach only onOneTimeEvent. Each event is handled after
                // onOneTimeEvent returns, since both run in order inside the collector.
                processor.handle(event, context)
            }
        }
    }

    // Content can read the same handler through LocalCommonEffectHandler, so its events share this
    // scaffold's snackbar host.
    CompositionLocalProvider(LocalCommonEffectHandler provides processor) {
        Scaffold(
            modifier = modifier,
            topBar = topBar,
            bottomBar = bottomBar,
            snackbarHost = {
                SnackbarHostContent(snackbarHostState = snackbarHostState)
            },
            floatingActionButton = floatingActionButton,
            contentWindowInsets = contentWindowInsets,
            content = content
        )
    }
}

// ── Extracted helpers ────────────────────────────────────────────────────────

@Composable
private fun SnackbarHostContent(snackbarHostState: SnackbarHostState) {
    // IME insets lift the snackbar above the on-screen keyboard while it is open, and BottomCenter
    // keeps it centred at the bottom edge.
    androidx.compose.foundation.layout.Box(
        modifier = Modifier.windowInsetsPadding(WindowInsets.ime),
        contentAlignment = androidx.compose.ui.Alignment.BottomCenter
    ) {
        SnackbarHost(
            hostState = snackbarHostState,
            snackbar = { BahamSnackbar(it) }
        )
    }
}
