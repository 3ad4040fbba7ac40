package app.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * CompositionLocal for [EffectHandler].
 * Typically provided by a navigation container such as ComposeNavHost.
 */
val LocalCommonEffectHandler = staticCompositionLocalOf<EffectHandler> {
    // Fails fast at first read when no provider wraps the composition, instead of silently
    // dropping effects.
    error("CommonEffectHandler not provided. Make sure your content is wrapped with ComposeNavHost or CompositionLocalProvider(LocalCommonEffectHandler provides handler)")
}

/**
 * Collects effects and passes every [UiEffect] (e.g. NavigateBack,
 * ShowSnackbar, ShowDialog) to the common [EffectHandler].
 *
 * [onEffect] is called for every effect after the common handling.
 */
@Composable
fun CollectEffects(
    effectFlow: Flow<Effect>,
    onEffect: suspend (Effect) -> Unit
) {
    val commonHandler = LocalCommonEffectHandler.current
    val context = LocalContext.current

    // Keyed on the flow, so a new flow instance cancels the old collector and starts a new one.
    LaunchedEffect(effectFlow) {
        effectFlow.collect(EffectCollector(commonHandler, context, onEffect))
    }
}

private class EffectCollector(
    private val commonHandler: EffectHandler,
    private val context: android.content.Context,
    private val onEffect: suspend (Effect) -> Unit
) : FlowCollector<Effect> {

    override suspend fun emit(value: Effect) {
        collect(value)
    }

    /**
     * Common handling runs first, then onEffect gets every effect, UiEffect or not, so screens may
     * add behaviour on top.
     */
    private suspend fun collect(value: Effect) {
        if (value is UiEffect) {
            commonHandler.handle(value, context)
        }
        onEffect(value)
    }
}
